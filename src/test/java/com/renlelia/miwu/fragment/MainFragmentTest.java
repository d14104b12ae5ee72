/*
 * Tests MainFragment, the step screen, inside MainActivity against the stub server, with a real
 * StepService and a shadowed step counter. setUp logs a new random user in through the SMS stub
 * and rewrites server.json so the first tab is the step screen. It then reloads the config and
 * binds the service. tearDown undoes each change: conf.json edits saved by conf, the time zone,
 * the RxJava scheduler hook, the ads flag and the server address. Tests feed values to the counter
 * and advance either the main looper or a TestScheduler. They then check the screen against server
 * answers fetched with call. Server files are rewritten in place, so these restores must run after
 * every test, including failed ones.
 */
package com.renlelia.miwu.fragment;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.view.TextureView;
import android.content.ComponentName;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.demo.hjj.library.utils.JsonUtils;
import com.renlelia.miwu.AppServer;
import com.renlelia.miwu.MyApplication;
import com.renlelia.miwu.R;
import com.renlelia.miwu.activity.MainActivity;
import com.renlelia.miwu.model.ConfigBean;
import com.renlelia.miwu.model.UserModel;
import com.renlelia.miwu.service.StepService;
import com.renlelia.miwu.view.CoinView;
import com.elrevia.mobads.plugin.sdkimpl.yna.ad.reward.RewardVideoActivity;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.util.Random;
import java.util.Scanner;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest {
    private Application app;
    /**
     * The logged-in user's token, used by call; it is null until setUp has logged in.
     */
    private String token;
    /**
     * conf.json as it was before this test's first conf edit; it stays null when the test made
     * none.
     */
    private byte[] conf;
    /**
     * Captured when the test instance is built, so tearDown can undo any setDefault a test made.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @BeforeClass
    public static void server() throws Exception {
        AppServer.start();
    }

    /** Server answer to a call as the logged-in user. */
    private String call(String method, String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(AppServer.server.getBaseUrl() + path).openConnection();
        c.setRequestMethod(method);
        // The header follows this test's token field, not the app's login state.
        if (token != null) {
            c.setRequestProperty("Authorization", "Bearer " + token);
        }
        if (form != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        // Error statuses are read from the error stream, so refused calls return their body
        // instead of throwing.
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    private void homeTab(String alias) throws Exception {
        // Edits the stub's server.json on disk, so the next config fetch carries the new tab.
        File server = new File(AppServer.data, "server.json");
        String text = new String(Files.readAllBytes(server.toPath()), StandardCharsets.UTF_8);
        // Only the first home_tab whose value is made of word characters changes; for example
        // "index" with alias step becomes "step", and a file without the key is written back
        // unchanged.
        Files.write(server.toPath(), text.replaceFirst("\"home_tab\": \"\\w+\"", "\"home_tab\": \"" + alias + "\"")
                .getBytes(StandardCharsets.UTF_8));
    }

    @Before
    public void setUp() throws Exception {
        // The application from which system services and started intents are read throughout the
        // test.
        app = RuntimeEnvironment.getApplication();
        // Frames at 16 ms steps of the looper clock: with frames run at once, the daily-ad case failed one run in three.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        // Phone login as LoginActivity does it: code sent, read from the "phone", login, user saved.
        String phone = "139" + (10000000 + new Random().nextInt(89999999));
        call("GET", "/api/verification-code?phone=" + phone, null);
        String sms = call("GET", "/stub/sms?phone=" + phone, null);
        UserModel user = JsonUtils.fromJson(call("POST", "/api/phone-app/login", "phone=" + phone
                + "&verification_key=" + JsonUtils.getFieldValue(sms, "key") + "&verification_code="
                + JsonUtils.getFieldValue(sms, "code")), UserModel.class);
        MyApplication.saveUserInfo(user);
        MyApplication.getInstance().setAuthToken(user.getAccess_token());
        token = user.getAccess_token();
        // The server's config puts the step screen on the first tab.
        homeTab("step");
        // The config is fetched after the home_tab edit, so MainActivity sees the step tab.
        MyApplication.setConfig(JsonUtils.fromJson(call("GET", "/api/app/conf", null), ConfigBean.class));
        // A phone with a step counter; the bound service is the app's StepService.
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER));
        // This instance's binder is registered for bindService, so the app binds to it instead of
        // building its own service.
        StepService service = Robolectric.buildService(StepService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, StepService.class),
                service.onBind(null));
    }

    @After
    public void tearDown() throws Exception {
        AppServer.closeActivities();
        TimeZone.setDefault(zone);
        // Puts home_tab back to index for the other test classes that share the server data.
        homeTab("index");
        // Drops any TestScheduler hook a test installed.
        RxJavaPlugins.reset();
        MyApplication.adsEnabled = false;
        // Restores the server address after a test pointed it at an unreachable port.
        System.setProperty("miwu.server", AppServer.server.getBaseUrl());
        // conf.json is written back only when conf saved the original bytes.
        if (conf != null) {
            Files.write(new File(AppServer.data, "conf.json").toPath(), conf);
        }
    }

    /** The server's config with one text replaced (the test's end puts it back). */
    private void conf(String from, String to) throws Exception {
        File file = new File(AppServer.data, "conf.json");
        byte[] text = Files.readAllBytes(file.toPath());
        // Only the first edit's bytes are kept, so two edits in one test still restore the
        // untouched file.
        conf = conf == null ? text : conf;
        // from is a regular expression, which is why callers escape braces; only the first match
        // is replaced.
        Files.write(file.toPath(), new String(text, StandardCharsets.UTF_8).replaceFirst(from, to).getBytes(StandardCharsets.UTF_8));
    }

    private MainFragment open() throws Exception {
        MainActivity main = AppServer.build(MainActivity.class).setup().get();
        MainFragment[] found = new MainFragment[1];
        // Waits only until a visible MainFragment is attached, not until its data has loaded.
        assertTrue(AppServer.await(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof MainFragment && f.isVisible()) {
                    found[0] = (MainFragment) f;
                }
            }
            return found[0] != null;
        }));
        return found[0];
    }

    /** The phone's step counter (steps since boot) reports a value. */
    private void counter(int value) {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // The value is a running total, so the screen shows differences from the first report:
        // 1000 and then 1250 shows 250.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_STEP_COUNTER)).setValues(new float[]{value}).build());
    }

    /** The showing dialog that holds the view id, or null. */
    private static Dialog dialog(int id) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // The shown-dialog list keeps dismissed dialogs too, and the isShowing check leaves
            // them out.
            if (d.isShowing() && d.findViewById(id) != null) {
                return d;
            }
        }
        return null;
    }

    /** The user's pull on the refresh layout. */
    private static void pull(View root) {
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(root.findViewById(R.id.refresh), "mListener"))
                .onRefresh();
    }

    /**
     * Text of the TextView with that id under root.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void liveStepsReachTheHeaderAndAreSavedEachMinute() throws Exception {
        View v = open().getView();
        counter(1000);
        // The first report is the baseline and is saved at once: the header shows the server's day.
        assertTrue(AppServer.await(() -> text(v, R.id.tv_distance).equals("0.00")));
        assertEquals(View.VISIBLE, v.findViewById(R.id.bga_banner).getVisibility());
        // 250 steps past the baseline of 1000.
        counter(1250);
        assertTrue(AppServer.await(() -> text(v, R.id.tv_step_num).equals("250")));
        // A minute on the looper clock triggers the periodic save, after which the distance is no
        // longer zero.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(AppServer.await(() -> !text(v, R.id.tv_distance).equals("0.00")));
        // Saving zero more steps returns the stored total, which proves the 250 were saved.
        assertEquals("250", JsonUtils.getFieldValue(call("POST", "/api/steps/save", "step_num=0"), "total_num"));
        counter(1300);
        // Counting goes on from the same baseline after the save: 1300 − 1000 = 300.
        assertTrue(AppServer.await(() -> text(v, R.id.tv_step_num).equals("300")));
    }

    /** The plugin's rewarded video (started by the app) played to its end and closed. */
    private void watchRewardVideo() throws Exception {
        Intent[] started = new Intent[1];
        assertTrue(AppServer.await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null
                && started[0].getComponent().getClassName().equals(RewardVideoActivity.class.getName())));
        // A 3000 ms video registered for the stub's URL, so the player can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(AppServer.server.getBaseUrl()
                + "/static/video.mp4")), new ShadowMediaPlayer.MediaInfo(3000, 0));
        RewardVideoActivity page = AppServer.build(RewardVideoActivity.class, started[0]).setup().get();
        ((TextureView) page.findViewById(com.elrevia.mobads.R.id.videoView)).getSurfaceTextureListener()
                .onSurfaceTextureAvailable(new SurfaceTexture(0), 100, 100);
        View close = page.findViewById(com.elrevia.mobads.R.id.adClose);
        // Polls until the close control is shown after playback, and only then taps it.
        assertTrue(AppServer.await(close::isShown));
        close.performClick();
    }

    private int gold() throws Exception {
        return Integer.parseInt(JsonUtils.getFieldValue(call("GET", "/api/user", null), "gold_amount"));
    }

    @Test
    public void floatingCoinsArePickedExchangedAfterAVideoAndTheFullStepClaimed() throws Exception {
        // 5000 steps saved on the server before opening give the step exchange and the full-step
        // reward something to pay from.
        call("POST", "/api/steps/save", "step_num=5000");
        View v = open().getView();
        counter(1000);
        CoinView coin = (CoinView) v.findViewById(R.id.coinview1);
        CoinView exchange = (CoinView) v.findViewById(R.id.coinview4);
        assertTrue(AppServer.await(() -> coin.getVisibility() == View.VISIBLE && exchange.getVisibility() == View.VISIBLE));

        // A random coin: picked, hidden, then back with its wait.
        coin.findViewById(R.id.ll_coin).performClick();
        assertTrue(AppServer.await(() -> coin.getVisibility() == View.GONE));
        assertTrue(AppServer.await(() -> coin.getVisibility() == View.VISIBLE
                && coin.findViewById(R.id.tv_coin_time).getVisibility() == View.VISIBLE));
        // The random coin's amount is not fixed, so the later balance checks are made relative to
        // it.
        int picked = gold();
        assertTrue(picked > 0);

        // The step exchange beyond the free steps needs the rewarded video.
        assertEquals("50", text(exchange, R.id.tv_coin));
        exchange.findViewById(R.id.ll_coin).performClick();
        assertTrue(AppServer.await(() -> dialog(R.id.tv_watch) != null));
        // The watch button in the exchange dialog starts the rewarded video.
        dialog(R.id.tv_watch).findViewById(R.id.tv_watch).performClick();
        watchRewardVideo();
        assertTrue(AppServer.await(() -> exchange.getVisibility() == View.GONE));
        // The exchange pays the 50 shown on its coin.
        assertEquals(picked + 50, gold());

        // The full-step coin.
        View full = v.findViewById(R.id.bt_get_coin);
        assertTrue(full.isEnabled());
        full.performClick();
        assertTrue(AppServer.await(() -> text(v, R.id.tv_des).equals("今日满步奖励已领取") && !full.isEnabled()));
        // The full-step reward adds another 50, so the total is picked + 100.
        assertEquals(picked + 100, gold());
    }

    @Test
    public void healthTasksAreListedStartedCountedDownAndClaimedInThePopup() throws Exception {
        // With the computation scheduler replaced by a TestScheduler, the countdown moves only
        // when the test advances it; tearDown removes the hook.
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        View v = open().getView();
        RecyclerView list = (RecyclerView) v.findViewById(R.id.rv_health_task);
        // The stub lists three health tasks for a new user.
        assertTrue(AppServer.await(() -> list.getChildCount() == 3));
        View row = list.getChildAt(0);
        assertEquals("喝一杯水", text(row, R.id.tv_time_task_title));
        assertEquals("去完成", text(row, R.id.bt_time_task));

        // Tapping the row opens the popup, which shows the task's duration.
        row.performClick();
        assertTrue(AppServer.await(() -> dialog(R.id.value1) != null
                && "1分钟".equals(((TextView) dialog(R.id.value1).findViewById(R.id.value1)).getText().toString())));
        Dialog popup = dialog(R.id.value1);
        TextView button = (TextView) popup.findViewById(R.id.bt_time_task);
        // Starting the task turns the row's button into a countdown from 01:00.
        button.performClick();
        assertTrue(AppServer.await(() -> text(list.getChildAt(0), R.id.bt_time_task).equals("01:00")));

        // A minute on the server and on the phone's one-second ticker.
        call("POST", "/stub/clock?advance=61", null);
        clock.advanceTimeBy(61, TimeUnit.SECONDS);
        assertTrue(AppServer.await(() -> text(list.getChildAt(0), R.id.bt_time_task).equals("00:00")));
        int before = gold();
        // The same popup button claims the task once the countdown reaches zero; the task then
        // leaves the list and pays 20.
        button.performClick();
        assertTrue(AppServer.await(() -> !popup.isShowing() && list.getChildCount() == 2));
        assertEquals(before + 20, gold());
    }


    @Test
    public void yesterdayPopupInviteMarqueeInviteShareAndTheDailyAd() throws Exception {
        // 3000 steps dated yesterday give the popup its total, while today's 5000 steps and the
        // full-step pick give the marquee its entry.
        call("POST", "/api/steps/save", "step_num=3000&req_date=" + LocalDate.now().minusDays(1));
        call("POST", "/api/steps/save", "step_num=5000");
        call("POST", "/api/pick", "type=full-step");
        String name = JsonUtils.getFieldValue(call("GET", "/api/user", null), "name");
        // The invite value is cut down to an empty string, for example "{base}/pages/invite"
        // becomes "", so the invite button shares instead of opening a page.
        conf("\\{base\\}/pages/invite\"", "\"");
        // The daily slot of type image becomes ad, so it is filled from the exchange.
        conf("\"type\": \"image\"", "\"type\": \"ad\"");
        MyApplication.adsEnabled = true;
        View v = open().getView();

        assertTrue(AppServer.await(() -> dialog(R.id.tv_total_num) != null));
        // The popup's views sit in the dialog window, so they are searched from its decor view.
        assertEquals("3000步", text(dialog(R.id.tv_total_num).getWindow().getDecorView(), R.id.tv_total_num));
        assertTrue(AppServer.await(() -> text(v, R.id.tv_invitation_loop).equals(name + " 领取了 50 金币")));
        // The exchange's ad in the daily banner slot.
        assertTrue(AppServer.await(() -> v.findViewById(R.id.rl_ad_img).getVisibility() == View.VISIBLE));
        assertTrue(text(v, R.id.tv_ad_des).startsWith("本地测试广告"));

        // With no invite page in the config, the invite button shares the server's share config.
        v.findViewById(R.id.bt_invite).performClick();
        // The share is detected through the analytics event it logs.
        assertTrue(AppServer.await(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.equals("event home_share_click"))));

        // The exchange unreachable: the Pangle banner takes the slot.
        System.setProperty("miwu.server", "http://127.0.0.1:1");
        // The refresh asks again, with the exchange now unreachable.
        pull(v);
        assertTrue(AppServer.await(() -> v.findViewById(R.id.rl_ad_2).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, v.findViewById(R.id.rl_ad_img).getVisibility());
    }

    /** Show reports the exchange has received. */
    private int shows() throws Exception {
        // Counts matches of "e":"show" in the tracking list; split with -1 keeps trailing empty
        // parts, so two matches give three parts and 3 − 1 = 2.
        return call("GET", "/track/list?kind=dsp", null).split("\"e\":\"show\"", -1).length - 1;
    }

    @Test
    public void twoQuickRefreshesShowTheDailyAdOnce() throws Exception {
        conf("\"type\": \"image\"", "\"type\": \"ad\"");
        MyApplication.adsEnabled = true;
        View v = open().getView();
        assertTrue(AppServer.await(() -> v.findViewById(R.id.rl_ad_img).getVisibility() == View.VISIBLE));
        // Lets the first ad's show report reach the server before the count is taken.
        settle();
        int shown = shows();
        // Both configs arrive before either ad answer; only the later request's ad is shown.
        pull(v);
        pull(v);
        // Real time passes so both requests can be answered.
        Thread.sleep(1000);
        settle();
        assertTrue(AppServer.await(() -> v.findViewById(R.id.rl_ad_img).getVisibility() == View.VISIBLE));
        settle();
        // Exactly one more show is reported, so the earlier request's ad was dropped.
        assertEquals(shown + 1, shows());
    }

    /** Lets the looper and the requests run for two seconds. */
    private static void settle() throws Exception {
        // Wall-clock deadline; await's result is ignored and it serves only to keep the looper
        // running until then.
        long end = System.currentTimeMillis() + 2000;
        AppServer.await(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void aDayChangeStartsANewCountAndBringsYesterdaysPopupOnce() throws Exception {
        // Phone and server 24 hours behind, then ahead: the day turns.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT-10:00"));
        // Opened on the earlier day, with the time zone set before the first report.
        View v = open().getView();
        counter(1000);
        assertTrue(AppServer.await(() -> text(v, R.id.tv_distance).equals("0.00")));
        // 400 steps past the baseline, saved by the minute on the looper below.
        counter(1400);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(AppServer.await(() -> !text(v, R.id.tv_distance).equals("0.00")));
        // On the first day there is no popup for the day before.
        assertEquals(null, dialog(R.id.tv_total_num));

        // Moving from GMT-10 to GMT+14 shifts local time by 24 hours: 12:00 UTC is 02:00 at GMT-10
        // and 02:00 the next day at GMT+14.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+14:00"));
        // The first report after the date change starts a new count at zero, with 1450 as the new
        // baseline.
        counter(1450);
        assertTrue(AppServer.await(() -> text(v, R.id.tv_distance).equals("0.00") && text(v, R.id.tv_step_num).equals("0")));
        counter(1500);
        // 1500 − 1450 = 50.
        assertTrue(AppServer.await(() -> text(v, R.id.tv_step_num).equals("50")));

        // A refresh brings the popup for the day before, showing the 400 saved steps.
        pull(v);
        assertTrue(AppServer.await(() -> dialog(R.id.tv_total_num) != null));
        assertEquals("400步", text(dialog(R.id.tv_total_num).getWindow().getDecorView(), R.id.tv_total_num));
        dialog(R.id.tv_total_num).findViewById(R.id.iv_close).performClick();
        // After the popup is closed, another refresh must not bring it back.
        pull(v);
        settle();
        assertEquals(null, dialog(R.id.tv_total_num));
    }

    @Test
    public void aFinishedHealthTaskIsClaimedOnce() throws Exception {
        // Task 1 is started on the server and the server clock is moved past its minute before the
        // app opens.
        call("POST", "/api/task/health/do", "tid=1");
        call("POST", "/stub/clock?advance=61", null);
        View v = open().getView();
        RecyclerView list = (RecyclerView) v.findViewById(R.id.rv_health_task);
        assertTrue(AppServer.await(() -> list.getChildCount() == 3));
        // The task is already finished, so the row shows 00:00 without any ticking.
        assertEquals("00:00", text(list.getChildAt(0), R.id.bt_time_task));
        list.getChildAt(0).findViewById(R.id.bt_time_task).performClick();
        assertTrue(AppServer.await(() -> list.getChildCount() == 2));
        // A new user starts with no gold, so 20 comes from this claim alone.
        assertEquals(20, gold());

        pull(v);
        settle();
        // After a refresh the claimed task stays off the list and nothing more is paid.
        assertEquals(2, list.getChildCount());
        assertEquals("午间散步", text(list.getChildAt(0), R.id.tv_time_task_title));
        assertEquals(20, gold());
    }
}
