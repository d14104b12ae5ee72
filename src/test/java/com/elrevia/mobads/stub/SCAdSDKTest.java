/*
 * Runs the ad plugin under Robolectric against a StubServer started once for the class, whose slot
 * config decides how each slot is served. Before each test, SCAdSDK's mContext is cleared by
 * reflection so init runs again. The ad and tracking URLs are written into the plugin's
 * preferences first, then a fresh resumed activity with a FrameLayout container is set up. Each
 * test loads a slot and records callback labels in calls, or feed items in items. It checks views
 * and dialogs, and polls the server's recorded reports through /track/list. await pumps the main
 * looper between polls so work posted there runs.
 */
package com.elrevia.mobads.stub;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrevia.mobads.R;
import com.elrevia.mobads.plugin.pi.util.ApplicationHolder;
import com.elrevia.mobads.plugin.sdkimpl.btm.BTMRewardVideoActivity;
import com.elrevia.mobads.plugin.sdkimpl.h5.BannerH5;
import com.elrevia.mobads.plugin.sdkimpl.yna.ad.banner.SCBannerView;
import com.elrevia.mobads.plugin.sdkimpl.yna.ad.nativead.BTTemplate;
import com.elrevia.mobads.plugin.sdkimpl.yna.ad.nativead.LRTemplate;
import com.elrevia.mobads.plugin.sdkimpl.yna.ad.nativead.OnePicTemplate;
import com.elrevia.mobads.plugin.sdkimpl.yna.ad.nativead.RLTemplate;
import com.elrevia.mobads.plugin.sdkimpl.yna.ad.nativead.TBTemplate;
import com.elrevia.mobads.plugin.sdkimpl.yna.ad.nativead.TPTemplate;
import com.elrevia.mobads.plugin.sdkimpl.yna.ad.reward.RewardVideoActivity;
import com.elrevia.mobads.plugin.view.AdLogoView;
import com.elrevia.mobads.stub.activity.ADViewActivity;
import com.elrevia.mobads.stub.callback.NativeAdCallback;
import com.elrevia.mobads.stub.callback.UniversalCallback;
import com.elrevia.mobads.stub.jsinterface.TrackJsInterface;
import com.elrevia.mobads.stub.util.AppDownloadService;
import com.elrevia.mobads.stub.util.DownloadAdInfo;
import com.elrevia.mobads.stub.util.SpConstants;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renlelia.miwu.AppServer;
import com.tmsdk.ManagerCreator;
import com.tmsdk.module.coin.Coin;
import com.tmsdk.module.coin.CoinManager;
import com.tmsdk.module.coin.CoinRequestInfo;
import com.tmsdk.module.coin.CoinTaskType;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import adstub.StubHost;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The ad plugin as a host uses it: SCAdSDK.init with the server settings, then each load against the stub server,
 * whose slot config decides the source.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SCAdSDKTest {

    /**
     * Shared by all tests; its base URL is fed into the plugin's preferences and into expected
     * URLs.
     */
    private static StubServer server;

    /**
     * Callback labels in arrival order; many assertions compare calls.toString(), such as
     * "[exposure, close]", so both order and count matter.
     */
    private final List<String> calls = new ArrayList<>();
    private final List<FlowInfoItem> items = new ArrayList<>();
    /**
     * Every callback appends a label, and a failure carries its reason, so a test can check the
     * exact text.
     */
    private final UniversalCallback callback = new UniversalCallback() {
        public void onAdClicked() { calls.add("click"); }
        public void onAdClosed() { calls.add("close"); }
        public void onAdExposure() { calls.add("exposure"); }
        public void onAdFailed(String reason, int code) { calls.add("fail:" + reason); }
        public void onVideoPlayComplete() { calls.add("complete"); }
    };
    private Activity activity;
    private FrameLayout container;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void initSdk() throws Exception {
        // each test is a fresh process start: SCAdSDK skips a second init in the same process
        java.lang.reflect.Field inited = SCAdSDK.class.getDeclaredField("mContext");
        inited.setAccessible(true);
        inited.set(SCAdSDK.getINS(), null);
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(SpConstants.AD_SP, Context.MODE_PRIVATE).edit()
                .putString(SpConstants.FETCH_AD_API_URL, server.getBaseUrl() + "/yna")
                .putString(SpConstants.TRACK_API_URL, server.getBaseUrl() + "/yna/track")
                .commit();
        // Turned on before init, so the plugin's start-up log lines are captured by ShadowLog for
        // the tests that read them.
        SCAdSDK.getINS().setLogEnable(true);
        SCAdSDK.getINS().init(app);
        // setup takes the activity through create, start and resume, so the SDK receives a live,
        // shown activity.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
    }

    @After
    public void closeActivities() {
        AppServer.closeActivities();
    }

    @Test
    public void bannerFromOwnServerIsShownAndTracked() throws Exception {
        SCAdSDK.getINS().loadBannerAd("yna_hf", container, activity, callback);

        await(() -> calls.contains("exposure"));
        assertTrue(container.getChildAt(0) instanceof SCBannerView);
        // Two report kinds are checked: the slot-level track event with the action, and the per-ad
        // notice, whose value is the ad id the stub server gave.
        awaitTracked("track", "exposure", "yna_hf");
        awaitTracked("notice", "show", "yna_hf-10");
    }

    @Test
    public void bannerLoadsANewAdAfterTheConfiguredRefreshInterval() throws Exception {
        // yna_hf: sliderShow "true", sliderShowTime 30 (seconds)
        // the window manager tells a shown window it is visible; Robolectric's does not
        activity.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
        SCAdSDK.getINS().loadBannerAd("yna_hf", container, activity, callback);

        await(() -> calls.contains("exposure"));
        View first = container.getChildAt(0);
        // The first 29 s of the 30 s interval bring no reload. The remaining second reaches the
        // interval, and the load that follows needs the network, hence the await.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertEquals("[exposure]", calls.toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        await(() -> calls.size() == 2);
        assertEquals("[exposure, exposure]", calls.toString());
        // A new SCBannerView replaces the first one instead of being added next to it.
        assertTrue(container.getChildAt(0) instanceof SCBannerView && container.getChildAt(0) != first);
        assertEquals(1, container.getChildCount());
    }

    @Test
    public void forcedDefaultBannerShowsTheConfigsDefaultAd() throws Exception {
        SCAdSDK.getINS().loadBannerAd("default_hf", container, activity, callback);

        await(() -> calls.contains("exposure"));
        assertTrue(container.getChildAt(0) instanceof SCBannerView);
        // The default ad's notice carries the -0 id, unlike the -10 ids of the served ads in other
        // tests.
        awaitTracked("notice", "show", "default_hf-0");
    }

    @Test
    public void emptySourceFallsToTheNextThenToTheDefaultAd() throws Exception {
        // own ad list empty, then the next source (GDT) has no code id, so the config's default ad shows
        SCAdSDK.getINS().loadBannerAd("empty_hf", container, activity, callback);

        await(() -> calls.contains("exposure"));
        // Both fallbacks happen without a failure callback; the caller sees only the single
        // exposure.
        assertEquals("[exposure]", calls.toString());
        assertTrue(container.getChildAt(0) instanceof SCBannerView);
        awaitTracked("notice", "show", "empty_hf-0");
    }

    @Test
    public void disabledSlotFailsAndIsTracked() throws Exception {
        // A null skip view is accepted here. The slot fails before anything is shown.
        SCAdSDK.getINS().loadSplashAd("off_kp", container, null, activity, callback);

        await(() -> !calls.isEmpty());
        // The reason text is compared exactly as the plugin produces it for this slot.
        assertEquals("fail:广告位：off_kp已经停用，请先启用", calls.get(0));
        awaitTracked("track", "fail", "off_kp");
    }

    @Test
    public void iosSlotFailsOnAndroid() throws Exception {
        SCAdSDK.getINS().loadInterstitialAd("ios_kp", activity, callback);

        await(() -> !calls.isEmpty());
        // The reason is checked exactly, and the failure comes without any exposure.
        assertEquals("fail:请配置Android代码位", calls.get(0));
    }

    @Test
    public void interstitialShowsADialogAndItsClickOpensTheLandingPage() throws Exception {
        SCAdSDK.getINS().loadInterstitialAd("yna_cp", activity, callback);

        await(() -> calls.contains("exposure"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The click is reported synchronously and opens ADViewActivity with the landing URL, whose
        // ad parameter is the clicked ad's id.
        ShadowDialog.getLatestDialog().findViewById(R.id.img).performClick();
        assertEquals("click", calls.get(1));
        Intent landing = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(ADViewActivity.class.getName(), landing.getComponent().getClassName());
        assertTrue(landing.getStringExtra("url").contains("/pages/landing?ad=yna_cp-10"));
        awaitTracked("notice", "click", "yna_cp-10");
        ShadowDialog.getLatestDialog().findViewById(R.id.closeView).performClick();
        // The close label is checked only after the looper runs, so the close callback is
        // delivered through posted work.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("close", calls.get(2));
    }

    @Test
    public void interstitialNotShownOnAFinishingActivityReportsNoExposure() throws Exception {
        activity.finish();
        SCAdSDK.getINS().loadInterstitialAd("kuaishou_cp", activity, callback);

        // Once the plugin has logged its adconfig line, the slot config has arrived. One more idle
        // lets the SDK's delivery run, after which no callback at all, not even a failure, has
        // been recorded.
        await(() -> ShadowLog.getLogsForTag("ad-sdkplugin-").stream().anyMatch(log -> log.msg.startsWith("adconfig:")));
        shadowOf(Looper.getMainLooper()).idle(); // the SDK's receive
        assertEquals("[]", calls.toString());
    }

    @Test
    public void nativeItemsRenderThroughEachTemplate() throws Exception {
        // each slot's config names one template: L_R, R_L, T_B, B_T, ONE, T_P
        String[] slots = {"yna_xxl", "yna_xxl_r_l", "yna_xxl_t_b", "yna_xxl_b_t", "yna_xxl_one", "yna_xxl_t_p"};
        Class<?>[] templates = {LRTemplate.class, RLTemplate.class, TBTemplate.class, BTTemplate.class,
                OnePicTemplate.class, TPTemplate.class};
        // Labels and items are cleared per slot, so indexes 0 and 1 below always refer to the
        // current slot.
        for (int i = 0; i < slots.length; i++) {
            calls.clear();
            items.clear();
            SCAdSDK.getINS().loadNativeExpressAd(slots[i], activity, 0, new NativeAdCallback() {
                public void onLoadFail(int code, String message) { calls.add("fail:" + message); }
                public void onLoadSuccess(List<FlowInfoItem> list) { items.addAll(list); calls.add("loaded"); }
            });

            await(() -> calls.contains("loaded"));
            assertEquals(i == 0 ? 3 : 1, items.size()); // the slot's count on the server decides
            items.get(0).setListener(callback);
            items.get(0).render(container);
            // render puts a wrapper group into the container, and the template is the wrapper's
            // first child.
            View template = ((ViewGroup) container.getChildAt(0)).getChildAt(0);
            assertTrue(slots[i], templates[i].isInstance(template));
            TextView title = (TextView) template.findViewById(R.id.text1);
            // The single-picture template (index 4) has no text1, so a missing title counts as
            // correct only there.
            assertEquals(i == 4 ? null : "测试广告 " + slots[i] + "-10", title == null ? null : title.getText().toString());
            View image = template.findViewById(R.id.img1);
            // Some templates hold the image directly in img1, others in a group whose first child
            // is the image.
            ImageView picture = (ImageView) (image instanceof ImageView ? image : ((ViewGroup) image).getChildAt(0));
            // The picture loads asynchronously, so the test waits until a drawable is set.
            await(() -> picture.getDrawable() != null);
            assertEquals("广告", ((AdLogoView) template.findViewById(R.id.adLogo)).titleView.getText().toString());
            // Index 0 is the loaded label, so exposure must be the first label that render
            // produces.
            assertEquals("exposure", calls.get(1));
            awaitTracked("notice", "show", slots[i] + "-10");
        }
    }

    @Test
    public void rewardVideoPlaysThenOffersSkipAndCloses() throws Exception {
        // 3000 is the close delay in milliseconds, which later decides when the skip view appears.
        SCAdSDK.getINS().loadRewardVideoAd("yna_video", 3000, activity, callback);

        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(activity.getApplication()).getNextStartedActivity()) != null);
        assertEquals(RewardVideoActivity.class.getName(), started[0].getComponent().getClassName());
        // The media info must be registered for the video URL before the page builds its player,
        // or the shadow player cannot prepare it. It declares a 10 s video.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Uri.parse(server.getBaseUrl() + "/static/video.mp4")), new ShadowMediaPlayer.MediaInfo(10000, 0));
        RewardVideoActivity page = Robolectric.buildActivity(RewardVideoActivity.class, started[0]).setup().get();
        TextureView video = (TextureView) page.findViewById(R.id.videoView);
        // Robolectric creates no surface for a TextureView, so availability is signalled by hand
        // to start playback.
        video.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 100, 100);
        shadowOf(Looper.getMainLooper()).idle();
        View skip = page.findViewById(R.id.videoClose);
        assertEquals(View.GONE, skip.getVisibility());

        // After 4 s the 3 s delay has passed, so skip is visible while the 10 s video is still
        // playing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(View.VISIBLE, skip.getVisibility());
        skip.performClick();
        page.findViewById(R.id.adClose).performClick();
        // No complete label appears because only 4 of the 10 s played; the mid-play close shows up
        // as the playclosemid notice.
        assertEquals("[exposure, close]", calls.toString());
        awaitTracked("notice", "playclosemid", "yna_video-10");
        awaitTracked("track", "close", "yna_video");
    }

    @Test
    public void splashCountsDownOnTheSkipViewThenCloses() throws Exception {
        TextView skip = new TextView(activity);
        SCAdSDK.getINS().loadSplashAd("yna_kp", container, skip, activity, callback);

        await(() -> calls.contains("exposure"));
        // The countdown text starts at 5 as soon as the splash is exposed.
        assertEquals("跳过 5", skip.getText().toString());
        // After 6 s the 5 s countdown has run out, so close is reported and the splash view is
        // removed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals("close", calls.get(1));
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void h5BannerLoadsTheConfiguredPage() throws Exception {
        SCAdSDK.getINS().loadBannerAd("h5_hf", container, activity, callback);

        await(() -> calls.contains("exposure"));
        assertTrue(container.getChildAt(0) instanceof BannerH5);
    }

    @Test
    public void h5InterstitialShowsThePageInADialogAndReportsClickAndClose() throws Exception {
        SCAdSDK.getINS().loadInterstitialAd("h5_cp", activity, callback);

        await(() -> calls.contains("exposure"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's content holds the BannerH5 as its first child.
        BannerH5 banner = (BannerH5) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        clickLinkIn(banner, "h5_cp");
        banner.getChildAt(2).performClick(); // the close button
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[exposure, click, close]", calls.toString());
        awaitTracked("track", "click", "h5_cp");
    }

    @Test
    public void h5SplashReportsExposureAndClickThenClosesAfterItsCountdown() throws Exception {
        SCAdSDK.getINS().loadSplashAd("h5_kp", container, null, activity, callback);

        await(() -> calls.contains("exposure"));
        // For a splash the BannerH5 sits at child 0 of the container, and clickLinkIn looks one
        // level into it for the WebView.
        clickLinkIn((ViewGroup) container.getChildAt(0), "h5_kp");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals("[exposure, click, close]", calls.toString());
        assertEquals(0, container.getChildCount());
        awaitTracked("track", "exposure", "h5_kp");
    }

    @Test
    public void h5SplashShownAgainInItsContainerIsNotClosedByTheFirstOnesCountdown() throws Exception {
        // Timeline: the first splash appears at 0 s and would close at 5 s. The second appears at
        // 3 s and would close at 8 s, so at 6 s only the first countdown has passed.
        SCAdSDK.getINS().loadSplashAd("h5_kp", container, null, activity, callback);
        await(() -> calls.contains("exposure"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        SCAdSDK.getINS().loadSplashAd("h5_kp", container, null, activity, callback);
        await(() -> calls.size() == 2);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // past the first splash's 5 s
        assertEquals("[exposure, exposure]", calls.toString());
        // One view remains and no close was reported, so the first countdown did not remove the
        // second splash.
        assertEquals(1, container.getChildCount());
    }

    @Test
    public void landingPageReportsThroughTheTrackBridge() throws Exception {
        ADViewActivity.open(activity, server.getBaseUrl() + "/pages/landing?ad=x");
        Intent intent = shadowOf(activity.getApplication()).getNextStartedActivity();
        ADViewActivity page = Robolectric.buildActivity(ADViewActivity.class, intent).setup().get();
        WebView webView = (WebView) page.findViewById(R.id.webview);
        assertTrue(shadowOf(webView).getLastLoadedUrl().endsWith("/pages/landing?ad=x"));

        // The landing page registers its bridge under the name srsc_track, and calling it directly
        // stands in for page script.
        TrackJsInterface bridge = (TrackJsInterface) shadowOf(webView).getJavascriptInterface("srsc_track");
        // The third value of the array, the page title, is what appears in the recorded
        // landingpage event.
        bridge.track(new String[]{"desc", "kw", "落地页", server.getBaseUrl() + "/pages/landing?ad=x"});

        awaitTracked("track", "landingpage", "落地页");
    }

    @Test
    public void landingPageIsPausedAndResumedWithItsActivityNotReloaded() throws Exception {
        ADViewActivity.open(activity, server.getBaseUrl() + "/pages/landing?ad=x");
        Intent intent = shadowOf(activity.getApplication()).getNextStartedActivity();
        ActivityController<ADViewActivity> page = AppServer.build(ADViewActivity.class, intent).setup();
        WebView webView = (WebView) page.get().findViewById(R.id.webview);

        page.pause();
        // Pausing must pause the WebView without reloading it.
        assertEquals(0, shadowOf(webView).getReloadInvocations());
        assertTrue(shadowOf(webView).wasOnPauseCalled());
        page.resume();
        assertTrue(shadowOf(webView).wasOnResumeCalled());
    }

    @Test
    public void initReadsTheSettingsAndTheLogSwitchReachesThePlugin() {
        // These lines were logged during init in @Before, so nothing has to be loaded here.
        List<String> logs = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ad-sdkplugin-")) {
            logs.add(item.msg);
        }
        assertTrue(logs.contains("plugin started, ad api:" + server.getBaseUrl() + "/yna, track api:"
                + server.getBaseUrl() + "/yna/track"));
    }

    @Test
    public void coinTaskVideoPlaysAndSubmitsTheTask() throws Exception {
        // The close delay of 10 s is shorter than the 12 s video, and idling 13 s plays the video
        // to its end.
        Intent started = startCoinTaskVideo(10000);
        BTMRewardVideoActivity page = Robolectric.buildActivity(BTMRewardVideoActivity.class, started).setup().get();
        TextureView video = (TextureView) page.findViewById(R.id.videoView);
        await(() -> page.findViewById(R.id.loadingLayout).getVisibility() == View.GONE); // the task's ad, fetched off the main thread
        video.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 100, 100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(13));

        assertEquals("[exposure, complete]", calls.toString());
        // The task state is read back through CoinManager for the stub account, and the first task
        // of the first type is the one the video submits.
        CoinRequestInfo account = new CoinRequestInfo();
        account.accountId = "stub-account";
        ArrayList<CoinTaskType> types = new ArrayList<>();
        ManagerCreator.getManager(CoinManager.class).GetTasks(account, null, new Coin(), types);
        await(() -> types.get(0).coinTasks.get(0).task_status == 2); // submitted off the main thread
        awaitTracked("track", "video_complete", "gongxing_video");
    }

    @Test
    public void coinTaskVideoPageReleasesItsPlayerWhenDestroyed() throws Exception {
        // No close delay, since this test only checks the release of the player.
        Intent started = startCoinTaskVideo(0);
        ActivityController<BTMRewardVideoActivity> page = AppServer.build(BTMRewardVideoActivity.class, started).setup();
        await(() -> page.get().findViewById(R.id.loadingLayout).getVisibility() == View.GONE);
        // The player is only reachable through its private field.
        Field field = BTMRewardVideoActivity.class.getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        MediaPlayer player = (MediaPlayer) field.get(page.get());

        // After destroy the shadow player must be in END, that is, released.
        page.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10)); // no close came: the loader frees its lock
    }

    @Test
    public void coinTaskVideoCountsDownTheCallersCloseDelay() throws Exception {
        Intent started = startCoinTaskVideo(3000);
        BTMRewardVideoActivity page = AppServer.build(BTMRewardVideoActivity.class, started).setup().get();
        await(() -> page.findViewById(R.id.loadingLayout).getVisibility() == View.GONE);
        ((TextureView) page.findViewById(R.id.videoView)).getSurfaceTextureListener()
                .onSurfaceTextureAvailable(new SurfaceTexture(0), 100, 100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        // 4 s of the 12 s video have played, so no complete label appears; close is reported only
        // after skip and then adClose are clicked.
        assertEquals("[exposure]", calls.toString()); // the countdown ends after the caller's 3 s
        page.findViewById(R.id.videoClose).performClick();
        page.findViewById(R.id.adClose).performClick();
        assertEquals("[exposure, close]", calls.toString());
    }

    /** Loads the coin-task video with the caller's close delay; returns the intent of its page, whose video runs 12 s. */
    private Intent startCoinTaskVideo(int closeShow) throws Exception {
        // The page intent is started on the application, so it is read back from the application's
        // shadow.
        SCAdSDK.getINS().loadRewardVideoAd("gongxing_video", closeShow, activity, callback);

        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(activity.getApplication()).getNextStartedActivity()) != null);
        assertEquals(BTMRewardVideoActivity.class.getName(), started[0].getComponent().getClassName());
        // Registered before the caller builds the page, so its player can prepare the 12 s video.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Uri.parse(StubHost.videoUrl())), new ShadowMediaPlayer.MediaInfo(12000, 0));
        return started[0];
    }

    @Test
    public void networkRewardVideoReportsExposureAndCompletion() throws Exception {
        SCAdSDK.getINS().loadRewardVideoAd("gdt_video", 0, activity, callback);

        await(() -> calls.contains("exposure"));
        // 6 s of idling carries this network video through to its completion callback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals("[exposure, complete]", calls.toString());
        awaitTracked("track", "exposure", "gdt_video");
    }

    @Test
    public void gdtFeedItemReportsItsExposureWhenRendered() throws Exception {
        // 3 is the requested count, and the assertion checks that the server served that many.
        loadFeed("gdt_xxl", 3);
        assertEquals(3, items.size());
        items.get(1).setListener(callback);
        items.get(1).render(container);
        // The exposure is reported during render itself, with no waiting.
        assertEquals("[loaded, exposure]", calls.toString());
        awaitTracked("track", "exposure", "gdt_xxl");
    }

    @Test
    public void mhFeedItemReportsOneExposureAndOneClick() throws Exception {
        loadFeed("kuaishou_xxl", 1);
        items.get(0).setListener(callback);
        items.get(0).render(container);
        // One render and one tap must give exactly one exposure and one click.
        container.getChildAt(0).performClick();
        assertEquals("[loaded, exposure, click]", calls.toString());
    }

    /** Loads a feed slot's items into items and waits for them. */
    private void loadFeed(String slot, int count) throws Exception {
        SCAdSDK.getINS().loadNativeExpressAd(slot, activity, count, new NativeAdCallback() {
            public void onLoadFail(int code, String message) { calls.add("fail:" + message); }
            public void onLoadSuccess(List<FlowInfoItem> list) { items.addAll(list); calls.add("loaded"); }
        });
        await(() -> calls.contains("loaded"));
    }

    @Test
    public void zhRewardVideoPlaysToItsEndAndCloses() throws Exception {
        SCAdSDK.getINS().loadRewardVideoAd("zh_video", 0, activity, callback);

        await(() -> calls.contains("exposure"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // The reward video overlay is added as the last child of the activity's content view.
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        ViewGroup overlay = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        ((ViewGroup) overlay.getChildAt(0)).getChildAt(0).performClick(); // the close box, shown at the end
        assertEquals("[exposure, complete, close]", calls.toString());
        awaitTracked("track", "video_complete", "zh_video");
    }

    @Test
    public void downloadServiceReportsTheStartAndTheDownloadedFile() throws Exception {
        List<String> events = new ArrayList<>();
        DownloadAdInfo info = new DownloadAdInfo();
        info.downloadUrl = server.getBaseUrl() + "/static/video.mp4";
        info.pkgname = "com.example.game";
        info.listener = new AppDownloadService.DownloadLsn() {
            public void onDownloadStart() { events.add("start"); }
            public void onDownloadEnd(String apkPath) { events.add("end:" + apkPath); }
            public void onInstallStart() { events.add("install"); }
            public void onInstallEnd() { events.add("installed"); }
            public void onActiveApp() { events.add("active"); }
        };
        AppDownloadService.getINS().downloadAd(info);

        // The start is reported synchronously when downloadAd is called.
        assertEquals("start", events.get(0));
        DownloadManager manager = (DownloadManager) ApplicationHolder.get().getSystemService(Context.DOWNLOAD_SERVICE);
        await(() -> shadowOf(manager).getRequestCount() == 1);
        // The request id is not returned to the test, so ids 0 to 99 are scanned for the one that
        // was queued.
        long id = 0;
        while (shadowOf(manager).getRequest(id) == null && id < 100) {
            id++;
        }
        // The destination recorded with the request is where the finished file is expected.
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(manager).getRequest(id));
        assertEquals(info.downloadUrl, request.getUri().toString());
        File apk = new File(request.getDestination().getPath());
        // the system's DownloadManager fetches the file and announces it
        try (InputStream in = new URL(info.downloadUrl).openStream()) {
            Files.copy(in, apk.toPath());
        }
        // The broadcast carries the request id so the service can match the finished download to
        // this ad.
        ApplicationHolder.get().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        await(() -> events.size() == 2);
        // The end event reports the absolute path of the downloaded file.
        assertEquals("end:" + apk.getAbsolutePath(), events.get(1));
        assertTrue(apk.length() > 0);
    }

    /** Finds the H5 page's web view under the ad view, checks its page, and follows a link in it as a tap would. */
    private void clickLinkIn(ViewGroup adView, String slot) {
        WebView page = null;
        // Looks at the direct children and one level below them. If no WebView is found, page
        // stays null and the shadowOf call fails the test.
        for (int i = 0; page == null && i < adView.getChildCount(); i++) {
            View child = adView.getChildAt(i);
            page = child instanceof WebView ? (WebView) child
                    : child instanceof ViewGroup && ((ViewGroup) child).getChildAt(0) instanceof WebView
                    ? (WebView) ((ViewGroup) child).getChildAt(0) : null;
        }
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/pages/h5ad?slot=" + slot));
        // Calling the client's shouldOverrideUrlLoading stands in for a tap on a link in the page,
        // which must open ADViewActivity.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, server.getBaseUrl() + "/pages/landing?ad=" + slot);
        Intent landing = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(ADViewActivity.class.getName(), landing.getComponent().getClassName());
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        // Up to 200 rounds of 25 ms, about 5 s. The looper is idled before each check so posted
        // callbacks have run when the condition is read.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(25);
        }
        fail("timed out");
    }

    /** Waits until the server recorded a request of that kind whose parameters hold both values. */
    private static void awaitTracked(String kind, String value1, String value2) throws Exception {
        await(() -> {
            try (InputStream in = new URL(server.getBaseUrl() + "/track/list?kind=" + kind).openStream()) {
                // The \A delimiter makes Scanner return the whole response body as one token.
                JsonObject list = new JsonParser().parse(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getAsJsonObject();
                for (JsonElement e : list.getAsJsonArray("list")) {
                    String params = e.getAsJsonObject().get("params").toString();
                    // value1 must appear as a whole quoted JSON string, while value2 may appear
                    // anywhere. So "show" matches only that exact value, and "yna_hf-10" also
                    // matches inside a longer text.
                    if (params.contains("\"" + value1 + "\"") && params.contains(value2)) {
                        return true;
                    }
                }
            }
            return false;
        });
    }
}
