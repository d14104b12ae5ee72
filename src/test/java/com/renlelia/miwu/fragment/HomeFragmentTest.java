/*
 * Tests HomeFragment inside MainActivity against the stub server. Each test logs in a new random
 * phone user, opens MainActivity, and waits until the coin field and the balance have loaded. It
 * then taps coins, banners and links, and compares the screen with the server's own answers. call
 * makes raw HTTP requests as the logged-in user. The tests use it both to read the balance and to
 * take coins as another phone would, which sets up server state the app has not seen. Rewarded
 * videos are played through the ad plugin's RewardVideoActivity by watchVideo, with MainActivity
 * paused behind it. After each test the activities are closed and the static adsEnabled flag is
 * cleared, so ads stay off for the tests that follow.
 */
package com.renlelia.miwu.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;
import android.widget.TextView;

import com.demo.hjj.library.utils.JsonUtils;
import com.renlelia.miwu.AppServer;
import com.renlelia.miwu.MyApplication;
import com.renlelia.miwu.R;
import com.renlelia.miwu.activity.MainActivity;
import com.renlelia.miwu.activity.WebViewActivity;
import com.renlelia.miwu.model.UserModel;
import com.demo.hjj.library.http.RxBus;
import com.renlelia.miwu.dialog.CoinRewardDialog;
import com.renlelia.miwu.model.CoinModel;
import com.renlelia.miwu.model.RxBusBean;
import com.renlelia.miwu.view.MyCoinView;
import com.renlelia.miwu.view.PickSuccessDialog;
import com.elrevia.mobads.plugin.sdkimpl.yna.ad.reward.RewardVideoActivity;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import cn.bingoogolapple.bgabanner.BGABanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab against the stub server, with the ad plugin's own rewarded video. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    /**
     * The stub server is started once for the class; setUp and every helper below build their URLs
     * from its base URL.
     */
    @BeforeClass
    public static void server() throws Exception {
        AppServer.start();
    }

    /**
     * Package-private and static, so other classes in the package can call it; it returns the
     * response body whatever the status.
     */
    static String call(String method, String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(AppServer.server.getBaseUrl() + path).openConnection();
        c.setRequestMethod(method);
        // The token is sent only when MyApplication holds a user, so the same helper also serves
        // calls made without a login.
        if (MyApplication.isLoggedIn()) {
            c.setRequestProperty("Authorization", "Bearer " + MyApplication.getToken());
        }
        if (form != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        // Statuses of 400 and above are read from the error stream, so a refused pick returns its
        // JSON body instead of throwing.
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            // The \A delimiter makes next() read the whole stream as one token; an empty body
            // would throw NoSuchElementException.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    /** Logs a new phone user in as the app does (code from the stub's sms box), stores the user and token. */
    @Before
    public void login() throws Exception {
        // The number runs from 13910000000 to 13999999998, so each test gets a new user and no
        // picks or balance from earlier tests carry over.
        UserModel user = MineFragmentTest.login("139" + (10000000 + (int) (Math.random() * 89999999)));
        MyApplication.getInstance().setAuthToken(user.getAccess_token());
    }

    @After
    public void adsOff() {
        // Activities from this test are closed before the next one builds its own MainActivity.
        AppServer.closeActivities();
        // adsEnabled is static, so a test that turned ads on would otherwise leave them on for
        // every later test.
        MyApplication.adsEnabled = false;
    }

    private static String gold() throws Exception {
        // The balance as the server holds it, kept as a string so it compares directly with the
        // text shown on screen.
        return JsonUtils.getFieldValue(call("GET", "/api/user", null), "gold_amount");
    }

    private HomeFragment home(MainActivity main) throws Exception {
        // A one-element array lets the polled lambda hand the fragment back out.
        HomeFragment[] home = new HomeFragment[1];
        assertTrue(AppServer.await(() -> {
            for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
                // Only a visible HomeFragment counts, since the manager can also hold the
                // fragments of other tabs.
                if (f instanceof HomeFragment && f.isVisible()) {
                    home[0] = (HomeFragment) f;
                }
            }
            // The wait also covers the first load: the coin field must have children and the
            // balance must have text before a test goes on.
            return home[0] != null && home[0].myCoinview.getChildCount() > 0
                    && home[0].balanceTv.getText().length() > 0;
        }));
        return home[0];
    }

    @Test
    public void showsBalanceBannerLinksAndTheCoinField() throws Exception {
        MainActivity main = AppServer.build(MainActivity.class).setup().get();
        HomeFragment home = home(main);
        assertEquals(gold(), home.balanceTv.getText().toString());
        MyCoinView field = home.myCoinview;
        // One coin view for each ball in the server's list.
        assertEquals(new com.google.gson.JsonParser().parse(call("GET", "/api/award-ball/list", null)).getAsJsonArray()
                .size(), field.getChildCount());
        // The fragment's coinList holds exactly one model per view in the field.
        assertEquals(field.getChildCount(), home.coinList.size());

        BGABanner banner = home.bgaBanner;
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The first banner image opens the URL of the first banner in the config.
        banner.getItemImageView(0).performClick();
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MyApplication.getConfig().getIndex_banner().get(0).getUrl(), web.getStringExtra("url"));

        // The how-to-play image opens WebViewActivity with the config's strategy URL and its
        // title.
        home.howPlayImg.performClick();
        web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(MyApplication.getConfig().getStrategy(), web.getStringExtra("url"));
        assertEquals("怎么玩", web.getStringExtra("title"));
        shadowOf(Looper.getMainLooper()).idle(); // one tap per frame (ButterKnife)
        // The withdraw text opens the config's withdraw path.
        home.withdrawTv.performClick();
        web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MyApplication.getConfig().getWithdraw_path(), web.getStringExtra("url"));
    }

    /**
     * Plays the plugin's rewarded video that the app has just asked for, while MainActivity waits behind it: to its
     * end, or skipped as soon as the skip shows; then the user closes the end card.
     */
    static void watchVideo(ActivityController<? extends android.app.Activity> behind, boolean toTheEnd) throws Exception {
        Intent[] started = new Intent[1];
        assertTrue(AppServer.await(() ->
                (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null));
        // Only the plugin's player is accepted here; its rewardAdJson extra holds the video URL
        // under rewardvideo.
        assertEquals(RewardVideoActivity.class.getName(), started[0].getComponent().getClassName());
        String video = new JSONObject(started[0].getStringExtra("rewardAdJson")).getJSONObject("rewardvideo")
                .getString("video");
        // ShadowMediaPlayer needs media info registered for the exact data source before it can
        // prepare; this one is 10000 ms long with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(video)),
                new ShadowMediaPlayer.MediaInfo(10000, 0));
        // MainActivity is paused first, as it would be when another activity covers it, so its
        // later resume runs as on a real return.
        behind.pause();
        ActivityController<RewardVideoActivity> player = AppServer.build(RewardVideoActivity.class,
                started[0]).setup();
        TextureView surface = (TextureView) player.get().findViewById(com.elrevia.mobads.R.id.videoView);
        // Robolectric never creates the surface on its own, so the listener is called by hand; the
        // player goes on only once it has one.
        surface.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 100, 100);
        // 11 seconds runs past the 10-second video, while 1 second only reaches the point where
        // skip is shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(toTheEnd ? 11 : 1));
        View adClose = player.get().findViewById(com.elrevia.mobads.R.id.adClose);
        if (!toTheEnd) {
            View skip = player.get().findViewById(com.elrevia.mobads.R.id.videoClose);
            assertEquals(View.VISIBLE, skip.getVisibility()); // shown once the app's close delay (the screen width, ms) ran out
            skip.performClick();
        }
        // Both paths end on the end card, which the user closes with adClose.
        assertEquals(View.VISIBLE, player.get().findViewById(com.elrevia.mobads.R.id.adLayout).getVisibility());
        adClose.performClick();
        assertTrue(player.get().isFinishing());
        // The finished player still has to be driven through pause, stop and destroy by its
        // controller, and MainActivity resumes only after that.
        player.pause().stop().destroy();
        behind.resume();
    }

    /** The n-th PickSuccessDialog shown (from 1), once it is there; null for none. */
    private static Dialog pickDialog(int n) throws Exception {
        List<Dialog> shown = new ArrayList<>();
        // The result of await is ignored: when no dialog appears in time the method returns null
        // instead of failing, and the tests use that to assert that none was shown.
        AppServer.await(() -> {
            // The list is rebuilt on every poll, so earlier polls leave no duplicates behind.
            shown.clear();
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof PickSuccessDialog) {
                    shown.add(d);
                }
            }
            return shown.size() >= n;
        });
        // n counts from 1 over every PickSuccessDialog shown in the test, closed ones included, so
        // pickDialog(2) is the second one.
        return shown.size() >= n ? shown.get(n - 1) : null;
    }

    private static void tapCoin(HomeFragment home, int i) {
        // Runs the main looper first, so the work pending from a previous tap is done and this
        // click is not dropped.
        shadowOf(Looper.getMainLooper()).idle();
        home.myCoinview.getChildAt(i).performClick();
    }

    private static String pickedBefore(String coinId) throws Exception {
        // Takes the coin on the server directly with is_watched=0, as another phone would, while
        // the app's field still shows it.
        return call("POST", "/api/award-ball/pick", "red_pack_id=" + coinId + "&is_watched=0");
    }

    @Test
    public void coinAfterTheFreeOnesPaysAfterTheVideoAndDoublesAfterASecond() throws Exception {
        ActivityController<MainActivity> main = AppServer.build(MainActivity.class).setup();
        HomeFragment home = home(main.get());
        for (int i = 1; i <= 3; i++) { // the free picks of the day, taken on another phone
            pickedBefore(((CoinModel) home.myCoinview.getChildAt(i).getTag()).id);
        }
        // Coin 0 is the one tapped; with the three free picks already used, it pays only after a
        // video.
        CoinModel coin = (CoinModel) home.myCoinview.getChildAt(0).getTag();
        int before = Integer.parseInt(gold());
        tapCoin(home, 0);
        // Played to the end, so the pick goes through.
        watchVideo(main, true);
        Dialog won = pickDialog(1);
        assertEquals(coin.golds, ((TextView) won.findViewById(R.id.gold_tv)).getText().toString());
        // For example, a balance of 100 and a coin of 30 golds must read 130 on the server and on
        // screen.
        int after = before + Integer.parseInt(coin.golds);
        assertEquals("" + after, gold());
        // The reloaded field no longer holds the three coins taken elsewhere nor this one, which
        // leaves two views.
        assertTrue(AppServer.await(() -> home.balanceTv.getText().toString().equals("" + after)
                && home.myCoinview.getChildCount() == 2));

        // pick_img on the win dialog asks for the double; it closes the dialog and needs another
        // full video.
        won.findViewById(R.id.pick_img).performClick();
        assertFalse(won.isShowing());
        watchVideo(main, true);
        Dialog doubled = pickDialog(2);
        // The second win pays the same golds again and hides pick_img, so a coin can be doubled
        // only once.
        assertEquals(coin.golds, ((TextView) doubled.findViewById(R.id.gold_tv)).getText().toString());
        assertEquals(View.GONE, doubled.findViewById(R.id.pick_img).getVisibility());
        int twice = after + Integer.parseInt(coin.golds);
        assertEquals("" + twice, gold());
        assertTrue(AppServer.await(() -> home.balanceTv.getText().toString().equals("" + twice)));
    }

    @Test
    public void freeCoinPaysWithoutAVideo() throws Exception {
        ActivityController<MainActivity> main = AppServer.build(MainActivity.class).setup();
        HomeFragment home = home(main.get());
        // Coin 2 with no earlier picks is among the day's free ones.
        CoinModel coin = (CoinModel) home.myCoinview.getChildAt(2).getTag();
        String after = "" + (Integer.parseInt(gold()) + Integer.parseInt(coin.golds));
        tapCoin(home, 2);
        Dialog won = pickDialog(1);
        // No activity was started, so the pick needed no video.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(coin.golds, ((TextView) won.findViewById(R.id.gold_tv)).getText().toString());
        assertEquals(after, gold());
        // After the reload the field holds one coin fewer.
        assertTrue(AppServer.await(() -> home.balanceTv.getText().toString().equals(after)
                && home.myCoinview.getChildCount() == 5));
    }

    @Test
    public void videoClosedEarlyPicksNothing() throws Exception {
        ActivityController<MainActivity> main = AppServer.build(MainActivity.class).setup();
        HomeFragment home = home(main.get());
        for (int i = 1; i <= 3; i++) {
            pickedBefore(((CoinModel) home.myCoinview.getChildAt(i).getTag()).id);
        }
        String before = gold();
        tapCoin(home, 0);
        // Skipped at the first second, so the video earns no reward.
        watchVideo(main, false);
        assertTrue(AppServer.await(() -> home.myCoinview.getChildCount() == 3)); // the field reloads on return
        // null means that no win dialog appeared within the await's wait.
        assertNull(pickDialog(1));
        assertEquals(before, gold());
    }

    @Test
    public void failedPickLeavesTheBalance() throws Exception {
        ActivityController<MainActivity> main = AppServer.build(MainActivity.class).setup();
        HomeFragment home = home(main.get());
        CoinModel coin = (CoinModel) home.myCoinview.getChildAt(0).getTag();
        pickedBefore(coin.id); // already taken on another phone
        String before = gold();
        // The balance shown before the tap, kept to prove the refused pick leaves the screen
        // unchanged.
        String shown = home.balanceTv.getText().toString();
        tapCoin(home, 0);
        // The refused pick is reported only by this toast text.
        assertTrue(AppServer.await(() -> "红包已领取".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(pickDialog(1));
        assertEquals(before, gold());
        assertEquals(shown, home.balanceTv.getText().toString());
    }

    private static int weChatSends() {
        int n = 0;
        // Counts the sendReq lines logged under the SDK's tag; ShadowLog holds every log line of
        // the test.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10")) {
            n += item.msg.startsWith("sendReq") ? 1 : 0;
        }
        return n;
    }

    @Test
    public void coinRewardDialogShowsRateAndAdThenDoublesThroughAVideoAndShares() throws Exception {
        MyApplication.adsEnabled = true; // the server's show_ads switch
        ActivityController<MainActivity> main = AppServer.build(MainActivity.class).setup();
        HomeFragment home = home(main.get());
        // The award comes from a real server pick, so the gold and gid posted below are values the
        // server knows.
        String award = pickedBefore(((CoinModel) home.myCoinview.getChildAt(0).getTag()).id);
        String coins = JsonUtils.getFieldValue(award, "gold");
        int before = Integer.parseInt(gold());
        // The showCoin event opens the reward dialog without any tap on the field.
        RxBus.getDefault().post(new RxBusBean("showCoin", coins, JsonUtils.getFieldValue(award, "gid")));

        Dialog[] dialog = new Dialog[1];
        assertTrue(AppServer.await(() -> (dialog[0] = ShadowDialog.getLatestDialog()) instanceof CoinRewardDialog));
        TextView share = (TextView) dialog[0].findViewById(R.id.tv_share);
        TextView rate = (TextView) dialog[0].findViewById(R.id.tv_all_coin);
        TextView adText = (TextView) dialog[0].findViewById(R.id.tv_ad_des);
        View close = dialog[0].findViewById(R.id.iv_close);
        assertEquals("恭喜您获得" + coins + "金币", ((TextView) dialog[0].findViewById(R.id.tv_coin)).getText().toString());
        assertEquals("看视频金币翻倍", share.getText().toString());
        // The rate and the ad text load after the dialog is shown, so both are polled.
        assertTrue(AppServer.await(() -> rate.getText().toString().startsWith("昨日汇率")));
        assertTrue(AppServer.await(() -> adText.getText().toString().startsWith("本地测试广告 zk_coin_dialog")
                && dialog[0].findViewById(R.id.rl).getVisibility() == View.VISIBLE));
        // Close starts hidden and shows only once tv_time has gone.
        assertEquals(View.GONE, close.getVisibility());
        assertTrue(AppServer.await(() -> close.getVisibility() == View.VISIBLE
                && dialog[0].findViewById(R.id.tv_time).getVisibility() == View.GONE));

        // The first tap on this button plays the doubling video; after that the same button
        // shares.
        share.performClick();
        watchVideo(main, true);
        assertTrue(AppServer.await(() -> "分享给好友".equals(share.getText().toString())));
        // before was read after the server pick, so the video adds the award once more, for
        // example 50 + 10 = 60.
        assertEquals("" + (before + Integer.parseInt(coins)), gold());
        assertTrue(dialog[0].isShowing());
        share.performClick(); // the share config goes to WeChat (not installed here: its SDK refuses)
        // One sendReq in the log means the share request reached the SDK.
        assertTrue(AppServer.await(() -> weChatSends() == 1));
        RxBus.getDefault().post(new RxBusBean("showCoin", "8", null)); // the next reward shows without a share
        assertTrue(AppServer.await(() -> "恭喜您获得8金币".equals(
                ((TextView) dialog[0].findViewById(R.id.tv_coin)).getText().toString())));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // After the new reward was shown, the send count stays at one, so showing it did not share
        // again.
        assertEquals(1, weChatSends());
        close.performClick();
        assertFalse(dialog[0].isShowing());
    }

    @Test
    @Config(qualifiers = "xhdpi") // the express ad is asked for in dp
    public void coinRewardDialogFallsBackToAPangleAdAsWideAsTheScreenWhenTheExchangeIsDown() throws Exception {
        MyApplication.adsEnabled = true;
        ActivityController<MainActivity> main = AppServer.build(MainActivity.class).setup();
        home(main.get());
        // Saved so that finally can restore the real server address for the tests that follow.
        String server = System.getProperty("miwu.server");
        System.setProperty("miwu.server", "http://127.0.0.1:9"); // nothing listens: the exchange request fails
        try {
            RxBus.getDefault().post(new RxBusBean("showCoin", "8", null));
            Dialog[] dialog = new Dialog[1];
            assertTrue(AppServer.await(() -> (dialog[0] = ShadowDialog.getLatestDialog()) instanceof CoinRewardDialog
                    && ((android.view.ViewGroup) dialog[0].findViewById(R.id.rl_ad)).getChildCount() > 0));
            View ad = ((android.view.ViewGroup) dialog[0].findViewById(R.id.rl_ad)).getChildAt(0);
            // Pixels: at xhdpi 50 dp is 100 px, so for example a 720 px wide screen gives an ad
            // 620 px wide.
            int screen = main.get().getResources().getDisplayMetrics().widthPixels;
            assertEquals(screen - 100, ad.getLayoutParams().width); // 50 dp short of the screen, as its frame
            // The ad's container is exactly as wide as the ad.
            assertEquals(dialog[0].findViewById(R.id.rl_ad).getLayoutParams().width, ad.getLayoutParams().width);
        } finally {
            System.setProperty("miwu.server", server);
        }
    }
}
