package com.renlelia.miwu.activity;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import com.demo.hjj.library.utils.SpUtils;
import com.elrevia.mobads.stub.SCAdSDK;
import com.elrevia.mobads.stub.util.SpConstants;
import com.renlelia.miwu.AppServer;
import com.renlelia.miwu.MyApplication;
import com.renlelia.miwu.R;
import com.renlelia.miwu.ad.AdManagerHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        AppServer.start();
    }

    @Before
    public void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MyApplication.setConfig(null);
    }

    @After
    public void restoreConfig() {
        new File(AppServer.data, "conf.json.off").renameTo(new File(AppServer.data, "conf.json"));
    }

    private SplashActivity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
        return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    }

    @Test
    public void startsSdksLoadsConfigShowsExchangeAdThenOpensMain() throws Exception {
        assertNotNull(SCAdSDK.Internal.getContext());
        assertNotNull(AdManagerHolder.getAdManager());
        assertEquals(AppServer.server.getBaseUrl() + "/yna", RuntimeEnvironment.getApplication()
                .getSharedPreferences(SpConstants.AD_SP, 0).getString(SpConstants.FETCH_AD_API_URL, null));

        SplashActivity splash = launch();
        View ad = splash.findViewById(R.id.iv_img);
        View countDown = splash.findViewById(R.id.count_down_view);
        assertTrue(AppServer.await(() -> ad.getVisibility() == View.VISIBLE && countDown.getVisibility() == View.VISIBLE));
        assertEquals("首页", MyApplication.getConfig().getMenu().get(0).getTitle());

        assertTrue(AppServer.await(() -> splash.isFinishing()));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void failedConfigFallsBackToCachedOne() throws Exception {
        SpUtils.put("config", "{\"menu\":[{\"title\":\"缓存\"}]}");
        new File(AppServer.data, "conf.json").renameTo(new File(AppServer.data, "conf.json.off"));

        launch();
        assertTrue(AppServer.await(() -> MyApplication.getConfig() != null));
        assertEquals("缓存", MyApplication.getConfig().getMenu().get(0).getTitle());
    }
}
