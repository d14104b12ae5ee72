/*
 * Runs Robolectric tests of the main screen against the AppServer. They cover bottom tabs built
 * from the config, the login header with start and heartbeat reports, the upgrade dialog's
 * download and checks, the privacy dialog, bus events and double back to exit. server.json decides
 * what the server answers; its text is read once into rules, tests rewrite it through rules(from,
 * to), and tearDown writes it back. tearDown also resets RxJava plugins and the app config, so
 * every test starts from the same server and scheduler state. get and stats poll the server over
 * HTTP, while shownDialog and shown look up what is on screen.
 */
package com.renlelia.miwu.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.demo.hjj.library.http.RxBus;
import com.demo.hjj.library.utils.CacheUtils;
import com.demo.hjj.library.utils.JsonUtils;
import com.renlelia.miwu.AppServer;
import com.renlelia.miwu.MyApplication;
import com.renlelia.miwu.R;
import com.renlelia.miwu.common.constant.AppConstants;
import com.renlelia.miwu.common.utils.Md5Utils;
import com.renlelia.miwu.dialog.CoinRewardDialog;
import com.renlelia.miwu.dialog.UpdateDialog;
import com.renlelia.miwu.dialog.YinSiXieYiDialog;
import com.renlelia.miwu.fragment.HomeFragment;
import com.renlelia.miwu.fragment.MineFragment;
import com.renlelia.miwu.fragment.SecondFragment;
import com.renlelia.miwu.model.ConfigBean;
import com.renlelia.miwu.model.RxBusBean;
import com.renlelia.miwu.model.VersionBean;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Original server.json text, used both for the restore in tearDown and as the base of every
     * rules edit, so edits never accumulate across calls.
     */
    private static String rules;

    @BeforeClass
    public static void server() throws Exception {
        AppServer.start();
        rules = new String(Files.readAllBytes(new File(AppServer.data, "server.json").toPath()), StandardCharsets.UTF_8);
    }

    @After
    public void tearDown() throws Exception {
        AppServer.closeActivities();
        // Undoes the computation scheduler swap made by the heartbeat test; without it later tests
        // would run on a TestScheduler that only moves when told.
        RxJavaPlugins.reset();
        MyApplication.setConfig(null);
        Files.write(new File(AppServer.data, "server.json").toPath(), rules.getBytes(StandardCharsets.UTF_8));
    }

    private static String get(String path) throws Exception {
        try (InputStream in = new URL(AppServer.server.getBaseUrl() + path).openStream()) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // response body as one token; an empty body makes Scanner throw
            // NoSuchElementException.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    private static void rules(String from, String to) throws Exception {
        // Every occurrence of from is replaced in the original text; if from is absent the file is
        // written back unchanged with no error.
        Files.write(new File(AppServer.data, "server.json").toPath(), rules.replace(from, to).getBytes(StandardCharsets.UTF_8));
    }

    private MainActivity main() {
        return AppServer.build(MainActivity.class).setup().get();
    }

    /**
     * Returns the first dialog of the type that is still showing, skipping dismissed ones of the
     * same type, or null when none is up.
     */
    private static <T extends Dialog> T shownDialog(Class<T> type) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(d) && d.isShowing()) {
                return type.cast(d);
            }
        }
        return null;
    }

    /**
     * Relies on the tabs that are not selected reporting isVisible false, so the first visible
     * fragment is the selected tab.
     */
    private static Fragment shown(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void showsTheConfigTabsAndSwitchesBetweenThem() throws Exception {
        // The config must be set before the activity is built, since the tab titles are compared
        // to it right after creation.
        MyApplication.setConfig(JsonUtils.fromJson(get("/api/app/conf"), ConfigBean.class));
        MainActivity main = main();
        ConfigBean config = MyApplication.getConfig();
        assertEquals(config.getMenu().get(0).getTitle(), ((TextView) main.findViewById(R.id.tv_main)).getText().toString());
        assertEquals(config.getMenu().get(1).getTitle(), ((TextView) main.findViewById(R.id.tv_second)).getText().toString());
        assertEquals(config.getMenu().get(2).getTitle(), ((TextView) main.findViewById(R.id.tv_third)).getText().toString());
        assertTrue(AppServer.await(() -> shown(main) instanceof HomeFragment));
        ImageView icon = main.findViewById(R.id.iv_main);
        // A BitmapDrawable here means the icon was replaced by one downloaded through the config.
        assertTrue(AppServer.await(() -> icon.getDrawable() instanceof BitmapDrawable));

        main.findViewById(R.id.rl_second).performClick();
        assertTrue(AppServer.await(() -> shown(main) instanceof SecondFragment));
        main.findViewById(R.id.rl_third).performClick();
        assertTrue(AppServer.await(() -> shown(main) instanceof MineFragment));
        main.findViewById(R.id.rl_main).performClick();
        assertTrue(AppServer.await(() -> shown(main) instanceof HomeFragment));
    }

    @Test
    public void configWithoutIconsKeepsLocalOnesAndCanHideTheSecondTab() throws Exception {
        // Three titles without icon fields, plus a fourth entry with is_show false; the expected
        // result is a hidden second tab and a first icon that stays the local GradientDrawable.
        MyApplication.setConfig(JsonUtils.fromJson("{\"menu\":[{\"title\":\"一\"},{\"title\":\"二\"},{\"title\":\"三\"},"
                + "{\"is_show\":false}]}", ConfigBean.class));
        MainActivity main = main();
        assertEquals(View.GONE, main.findViewById(R.id.rl_second).getVisibility());
        assertEquals("三", ((TextView) main.findViewById(R.id.tv_third)).getText().toString());
        ImageView icon = main.findViewById(R.id.iv_main);
        assertTrue(AppServer.await(() -> icon.getDrawable() instanceof GradientDrawable));
    }

    @Test
    public void wechatLoginFillsTheTokenThenReportsStartAndHeartbeat() throws Exception {
        TestScheduler clock = new TestScheduler();
        // Every computation scheduler becomes the TestScheduler, so the heartbeat interval
        // advances only through triggerActions and advanceTimeBy.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        // The permission and IMEI are set before main() because the imei-real header is checked
        // right after creation.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setImei("861234567890123");
        main();
        assertEquals("861234567890123", MyApplication.getInstance().getHeaders().get("imei-real"));
        // Before login the token is empty, so Authorization is just the prefix.
        assertEquals("Bearer ", MyApplication.getInstance().getHeaders().get("Authorization"));

        // The WECHAT_LOGIN event with its payload makes the app sign in against the server, which
        // fills the token and user name awaited below.
        RxBus.getDefault().post(new RxBusBean(AppConstants.WECHAT_LOGIN, "main.1"));
        assertTrue(AppServer.await(() -> MyApplication.isLoggedIn() && !MyApplication.getUserName().isEmpty()));
        assertEquals("Bearer " + MyApplication.getToken(), MyApplication.getInstance().getHeaders().get("Authorization"));
        // the awards and the start report are answered only for the signed-in user
        assertTrue(AppServer.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_coin) != null));
        // The login award dialog shows 200 coins as answered by the server.
        assertEquals("200", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_coin)).getText().toString());
        assertTrue(AppServer.await(() -> stats().contains("/api/app/start")));

        // triggerActions runs only tasks due at virtual time zero, giving the first online report;
        // the 30 further virtual seconds then bring the count from 1 to 2.
        clock.triggerActions();
        assertTrue(AppServer.await(() -> count(stats(), "/api/statistic/online") == 1));
        clock.advanceTimeBy(29, TimeUnit.SECONDS);
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        assertTrue(AppServer.await(() -> count(stats(), "/api/statistic/online") == 2));
        // The online reports carry the position index.
        assertTrue(stats().contains("\"position\":\"index\""));

        // Clearing user info drops the token, and the header falls back to the bare prefix.
        MyApplication.clearUserInfo();
        assertFalse(MyApplication.isLoggedIn());
        assertEquals("Bearer ", MyApplication.getInstance().getHeaders().get("Authorization"));
    }

    /**
     * Reads the server's log of stat requests; any failure yields an empty string, so an await
     * keeps polling instead of failing.
     */
    private static String stats() {
        try {
            return get("/track/list?kind=stat");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Counts non-overlapping literal occurrences: Pattern.quote makes slashes and dots literal,
     * and limit -1 keeps trailing empty pieces, so "a/b/b" split on "/b" gives three pieces and a
     * count of 2.
     */
    private static int count(String text, String part) {
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    @Test
    public void upgradeDownloadsThePackageAndChecksItBeforeInstalling() throws Exception {
        VersionBean version = JsonUtils.fromJson(get("/api/upgrading"), VersionBean.class);
        main();
        assertTrue(AppServer.await(() -> shownDialog(UpdateDialog.class) != null));
        UpdateDialog dialog = shownDialog(UpdateDialog.class);
        dialog.findViewById(R.id.bt_update).performClick();

        // The dialog saves the package in APK_DIR under its MD5 name.
        File apk = new File(AppConstants.APK_DIR, version.getFile_md5() + ".apk");
        assertTrue(AppServer.await(() -> !dialog.isShowing()));
        assertEquals(version.getFile_md5(), Md5Utils.getFileMd5(apk.getPath()));
        // the server's package is a plain zip, not signed like the app: the dialog's check keeps it from the installer
        assertTrue(logged("签名"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void upgradeWithWrongMd5IsRefused() throws Exception {
        VersionBean version = JsonUtils.fromJson(get("/api/upgrading"), VersionBean.class);
        // Removes a package left by the download test, so this run has to fetch it again and check
        // the new bytes.
        new File(AppConstants.APK_DIR, version.getFile_md5() + ".apk").delete();
        main();
        assertTrue(AppServer.await(() -> shownDialog(UpdateDialog.class) != null));
        // the package served from now on differs from the one whose MD5 the dialog holds
        rules("\"versionCode\": 102", "\"versionCode\": 103");
        UpdateDialog dialog = shownDialog(UpdateDialog.class);
        dialog.findViewById(R.id.bt_update).performClick();
        assertTrue(AppServer.await(() -> !dialog.isShowing()));
        assertTrue(logged("md5"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /**
     * A log line counts only if it holds both the given part and 不安装.
     */
    private static boolean logged(String part) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg != null && item.msg.contains(part) && item.msg.contains("不安装")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void upgradeIsSkippedForTheSameVersion() throws Exception {
        rules("\"versionCode\": 102", "\"versionCode\": 101");
        main();
        // The cached version string shows the version check has finished; the 500 ms idle then
        // gives any dialog time to appear before its absence is asserted.
        assertTrue(AppServer.await(() -> CacheUtils.get(RuntimeEnvironment.getApplication()).getAsString("version") != null));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNull(shownDialog(UpdateDialog.class));
    }

    @Test
    public void privacyDialogShowsUntilAgreed() {
        main();
        YinSiXieYiDialog privacy = shownDialog(YinSiXieYiDialog.class);
        privacy.findViewById(R.id.tv_agree).performClick();
        assertFalse(privacy.isShowing());

        // ShadowDialog.reset clears the record of shown dialogs, so the second lookup sees only
        // what the new activity opened; agreeing must have been saved for it to stay away.
        ShadowDialog.reset();
        main();
        assertNull(shownDialog(YinSiXieYiDialog.class));
    }

    @Test
    public void busEventsOpenTheCoinDialogAndRestartFromSplash() throws Exception {
        MainActivity main = main();
        // The showCoin event's payload is the coin count shown in the dialog.
        RxBus.getDefault().post(new RxBusBean("showCoin", "30"));
        assertTrue(AppServer.await(() -> shownDialog(CoinRewardDialog.class) != null));
        assertTrue(((TextView) shownDialog(CoinRewardDialog.class).findViewById(R.id.tv_coin)).getText().toString().contains("30"));

        // An onResume bus event makes the main screen finish and restart from SplashActivity.
        RxBus.getDefault().post(new RxBusBean("onResume", ""));
        assertTrue(main.isFinishing());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        MainActivity main = main();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(main.getString(R.string.exit_application), ShadowToast.getTextOfLatestToast());
        // Waiting 2.1 seconds lets the first press expire, so the next press only repeats the
        // toast and the third, within two seconds of it, finishes.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }
}
