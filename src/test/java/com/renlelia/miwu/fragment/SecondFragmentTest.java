/*
 * Checks SecondFragment, whose WebView page and native code call each other through a JavaScript
 * interface, against the local AppServer. open logs in, shows the second tab, checks that the
 * configured page was loaded and sends the page's init call. The tests then call native methods
 * the way the page script would through pageCalls, and read through pageGot what native code
 * evaluated back in the page. The refresh test rewrites conf.json and restores it in finally.
 */
package com.renlelia.miwu.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.webkit.WebView;

import com.renlelia.miwu.AppServer;
import com.renlelia.miwu.MyApplication;
import com.renlelia.miwu.R;
import com.renlelia.miwu.activity.MainActivity;
import com.renlelia.miwu.activity.SplashActivity;
import com.renlelia.miwu.common.constant.AppConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SecondFragmentTest {

    @After
    public void closeActivities() {
        AppServer.closeActivities();
    }

    @BeforeClass
    public static void server() throws Exception {
        AppServer.start();
    }

    /** The page's dsbridge.js calling native code: window._dsbridge.call(name, '{"data":arg}'). */
    public static String pageCalls(WebView web, String name, String arg) throws Exception {
        Object bridge = shadowOf(web).getJavascriptInterface("_dsbridge");
        Method call = bridge.getClass().getMethod("call", String.class, String.class);
        call.setAccessible(true);
        // arg is inserted as raw JSON, so a string argument must carry its own quotes, while
        // "null" gives {"data":null}. The returned string is native code's answer as the page
        // would receive it.
        return (String) call.invoke(bridge, name, "{\"data\":" + arg + "}");
    }

    /** The last call from native code to the page's handlers. */
    public static String pageGot(WebView web) {
        String js = shadowOf(web).getLastEvaluatedJavascript();
        // Empty instead of null before any evaluation, so contains checks inside waits never
        // throw.
        return js == null ? "" : js;
    }

    private MainActivity main;
    private WebView web;

    @Before
    public void open() throws Exception {
        MineFragmentTest.login("13800138030");
        main = AppServer.build(MainActivity.class).setup().get();
        main.findViewById(R.id.rl_second).performClick();
        assertTrue(AppServer.await(() -> second() != null));
        web = (WebView) second().getView().findViewById(R.id.web);
        assertEquals(AppServer.server.getBaseUrl() + "/pages/web", shadowOf(web).getLastLoadedUrl());
        // Sends the page's init call before any test makes its own calls.
        pageCalls(web, "_dsb.dsinit", "null");
    }

    private SecondFragment second() {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof SecondFragment && f.isVisible()) {
                return (SecondFragment) f;
            }
        }
        return null;
    }

    @Test
    public void pageAndNativeCallEachOther() throws Exception {
        // With a logged-in user, login answers code 0 at once, and native code then calls the
        // page's otherLogin handler.
        assertEquals("{\"code\":0}", pageCalls(web, "login", "null"));
        assertTrue(AppServer.await(() -> pageGot(web).contains("\"method\":\"otherLogin\"")));

        main.findViewById(R.id.rl_main).performClick();
        assertTrue(AppServer.await(() -> second() == null));
        main.findViewById(R.id.rl_second).performClick();
        assertTrue(AppServer.await(() -> pageGot(web).contains("\"method\":\"refreshSnatchData\"")));

        MyApplication.clearUserInfo();
        pageCalls(web, "login", "null");
        // Without a user, login starts an activity with KEY_SHOW_LOGIN set. Each poll takes one
        // started intent off the queue, so intents started earlier are skipped.
        assertTrue(AppServer.await(() -> {
            Intent login = shadowOf(main).getNextStartedActivity();
            return login != null && login.getBooleanExtra(AppConstants.KEY_SHOW_LOGIN, false);
        }));

        pageCalls(web, "restart", "null");
        assertTrue(AppServer.await(() -> main.isFinishing()));
        assertEquals(SplashActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pullToRefreshReloadsTheConfiguredPageAndApkLinksGoToTheDownload() throws Exception {
        File conf = new File(AppServer.data, "conf.json");
        String text = new String(Files.readAllBytes(conf.toPath()), StandardCharsets.UTF_8);
        Files.write(conf.toPath(), text.replace("{base}/pages/web", "{base}/pages/today").getBytes(StandardCharsets.UTF_8));
        try {
            SwipeRefreshLayout refresh = (SwipeRefreshLayout) second().getView().findViewById(R.id.refresh);
            // The support library keeps the listener in the private field mListener, and calling
            // its onRefresh does what a finished pull would. Loading /pages/today shows that the
            // fragment reads the config again on refresh.
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
            assertTrue(AppServer.await(() -> shadowOf(web).getLastLoadedUrl().endsWith("/pages/today")));
        } finally {
            Files.write(conf.toPath(), text.getBytes(StandardCharsets.UTF_8));
        }

        String apk = AppServer.server.getBaseUrl() + "/files/miwu-1.0.2.apk";
        // An .apk link is handed to an ACTION_VIEW intent with the same URL, started from
        // MainActivity; this check runs after the restore and does not depend on the edited
        // config.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, apk);
        Intent download = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(apk, download.getDataString());
    }
}
