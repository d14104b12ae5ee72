/*
 * Runs Robolectric tests of the splash flow: SDK setup at application start, the permission
 * request, and config loading with fallback to the cached copy. They also cover the splash ad and
 * its countdown, and the hand-off to MainActivity exactly once. Tests steer the run by editing
 * server.json, hiding conf.json, changing the miwu.server property and clearing the app metadata.
 * restore undoes these after each test, and noConfig clears the config before each so a newly
 * loaded one can be seen. grant and launch are public so other tests can reuse them.
 */
package com.renlelia.miwu.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.demo.hjj.library.utils.SPUtils;
import com.elrevia.mobads.stub.SCAdSDK;
import com.elrevia.mobads.stub.util.SpConstants;
import com.renlelia.miwu.AppServer;
import com.renlelia.miwu.MyApplication;
import com.renlelia.miwu.R;
import com.renlelia.miwu.ad.AdManagerHolder;
import com.umeng.commonsdk.UMConfigure;
import com.yanzhenjie.permission.PermissionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * The permission request is expected to cover exactly these five.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static String rules;
    private static String server;

    @BeforeClass
    public static void server() throws Exception {
        AppServer.start();
        server = System.getProperty("miwu.server");
        rules = new String(Files.readAllBytes(new File(AppServer.data, "server.json").toPath()), StandardCharsets.UTF_8);
    }

    @Before
    public void noConfig() {
        MyApplication.setConfig(null);
    }

    @After
    public void restore() throws Exception {
        AppServer.closeActivities();
        // Brings back conf.json hidden by the cached-config test; when there is no .off file
        // renameTo returns false and nothing changes.
        new File(AppServer.data, "conf.json.off").renameTo(new File(AppServer.data, "conf.json"));
        Files.write(new File(AppServer.data, "server.json").toPath(), rules.getBytes(StandardCharsets.UTF_8));
        System.setProperty("miwu.server", server);
    }

    public static void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
    }

    public static SplashActivity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
        return AppServer.build(SplashActivity.class, intent).setup().get();
    }

    /** The next screen opened, and no other one after the splash's 5-second countdown would have ended. */
    private static void opensMainOnce(SplashActivity splash) throws Exception {
        // Idling ten virtual seconds runs well past the countdown, so any second start of
        // MainActivity would show up here.
        assertTrue(AppServer.await(() -> splash.isFinishing()));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void startsSdksAsksPermissionsLoadsConfigShowsExchangeAdThenOpensMain() throws Exception {
        // These are set up at application creation, before any activity is launched.
        assertTrue(UMConfigure.isInit());
        assertTrue(new File(RuntimeEnvironment.getApplication().getCacheDir(), "richText").isDirectory());
        assertNotNull(SCAdSDK.Internal.getContext());
        assertNotNull(AdManagerHolder.getAdManager());
        // The ad fetch URL is pointed at the test server's /yna path.
        assertEquals(AppServer.server.getBaseUrl() + "/yna", RuntimeEnvironment.getApplication()
                .getSharedPreferences(SpConstants.AD_SP, 0).getString(SpConstants.FETCH_AD_API_URL, null));

        SplashActivity splash = launch();
        // Without granted permissions the splash first starts the library's PermissionActivity.
        Intent ask = shadowOf(splash).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), ask.getComponent().getClassName());
        PermissionActivity permissions = AppServer.build(PermissionActivity.class, ask).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(permissions).getLastRequestedPermission();
        assertEquals(PERMISSIONS.length, asked.requestedPermissions.length);
        // Drains whatever the permission screen started, and the config is still unloaded until
        // the permissions are answered.
        shadowOf(permissions).getNextStartedActivity();
        assertNull(MyApplication.getConfig());
        grant();
        // An int array of length five starts all zero, and zero is PERMISSION_GRANTED, so every
        // permission is reported as granted.
        permissions.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[PERMISSIONS.length]);

        View ad = splash.findViewById(R.id.iv_img);
        View countDown = splash.findViewById(R.id.count_down_view);
        assertTrue(AppServer.await(() -> ad.getVisibility() == View.VISIBLE && countDown.getVisibility() == View.VISIBLE));
        assertEquals("首页", MyApplication.getConfig().getMenu().get(0).getTitle());
        opensMainOnce(splash);
    }

    @Test
    public void tapOnTheAdOpensMainAndTheAdsLink() throws Exception {
        grant();
        SplashActivity splash = launch();
        View ad = splash.findViewById(R.id.iv_img);
        assertTrue(AppServer.await(() -> ad.getVisibility() == View.VISIBLE));
        ad.performClick();
        assertTrue(splash.isFinishing());
        // The ad tap starts the web page first and MainActivity second.
        Intent link = shadowOf(splash).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), link.getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(link.getStringExtra("url").startsWith(AppServer.server.getBaseUrl() + "/pages/landing"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void tapOnTheCountdownSkipsToMainOnce() throws Exception {
        grant();
        SplashActivity splash = launch();
        View countDown = splash.findViewById(R.id.count_down_view);
        assertTrue(AppServer.await(() -> countDown.getVisibility() == View.VISIBLE));
        countDown.performClick();
        opensMainOnce(splash);
    }

    @Test
    public void otherChannelAsksNoSwitchAndFallsToPangleOrGdtSplashWithoutExchangeAd() throws Exception {
        grant();
        // Replacing the application's metadata with an empty Bundle removes its channel entry,
        // which selects the other-channel path.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).applicationInfo.metaData = new Bundle();
        // Repoints the server away from the test server, so the splash settings come from the
        // cached config written next.
        System.setProperty("miwu.server", "http://127.0.0.1:9");
        // With csj at 1 the splash container receives a child view; with both rates at 0 the other
        // path shows a tv_time text starting with 跳过, and neither shows iv_img.
        SPUtils.put("config", "{\"splash_ad_rate\":{\"csj\":1,\"srsc\":0}}");
        SplashActivity pangle = launch();
        ViewGroup container = pangle.findViewById(R.id.splash_container);
        assertTrue(AppServer.await(() -> container.getChildCount() > 0));
        assertEquals(View.GONE, pangle.findViewById(R.id.iv_img).getVisibility());
        opensMainOnce(pangle);

        SPUtils.put("config", "{\"splash_ad_rate\":{\"csj\":0,\"srsc\":0}}");
        SplashActivity gdt = launch();
        TextView skip = gdt.findViewById(R.id.tv_time);
        assertTrue(AppServer.await(() -> skip.getText().toString().startsWith("跳过")));
        opensMainOnce(gdt);
    }

    @Test
    public void failedConfigFallsBackToCachedOne() throws Exception {
        grant();
        SPUtils.put("config", "{\"menu\":[{\"title\":\"缓存\"}]}");
        // Hiding conf.json makes the config request fail, leaving only the cached menu to load.
        new File(AppServer.data, "conf.json").renameTo(new File(AppServer.data, "conf.json.off"));

        launch();
        assertTrue(AppServer.await(() -> MyApplication.getConfig() != null));
        assertEquals("缓存", MyApplication.getConfig().getMenu().get(0).getTitle());
    }

    @Test
    public void huaweiChannelShowsTheExchangeAdOnlyWhenTheServerSwitchIsOn() throws Exception {
        grant();
        // With show_ads false the splash skips its own ad and clears adsEnabled; writing back the
        // original rules turns both on again.
        Files.write(new File(AppServer.data, "server.json").toPath(),
                rules.replace("\"show_ads\": true", "\"show_ads\": false").getBytes(StandardCharsets.UTF_8));
        SplashActivity off = launch();
        opensMainOnce(off);
        assertEquals(View.GONE, off.findViewById(R.id.iv_img).getVisibility());
        assertFalse(MyApplication.adsEnabled);

        Files.write(new File(AppServer.data, "server.json").toPath(), rules.getBytes(StandardCharsets.UTF_8));
        SplashActivity on = launch();
        View ad = on.findViewById(R.id.iv_img);
        assertTrue(AppServer.await(() -> ad.getVisibility() == View.VISIBLE));
        assertTrue(MyApplication.adsEnabled);
    }
}
