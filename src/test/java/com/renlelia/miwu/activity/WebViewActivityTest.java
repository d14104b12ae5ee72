/*
 * Drives WebViewActivity under Robolectric against the stub AppServer. Before each test, a phone
 * user logs in and the help page is opened through LinkUtils.open, as app links open it. The
 * activity is then built from the intent that call started, and the page's bridge init call is
 * answered. Tests check messages across the JavaScript bridge with pageCalls and pageGot, the
 * download listener handing the saved file to the package installer, and the back key walking the
 * WebView history before it finishes the activity. The server starts once per class.
 */
package com.renlelia.miwu.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.demo.hjj.library.http.RxBus;
import com.renlelia.miwu.AppServer;
import com.renlelia.miwu.R;
import com.renlelia.miwu.common.constant.AppConstants;
import com.renlelia.miwu.common.utils.LinkUtils;
import com.renlelia.miwu.fragment.MineFragmentTest;
import com.renlelia.miwu.model.RxBusBean;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.net.URL;

import static com.renlelia.miwu.fragment.SecondFragmentTest.pageCalls;
import static com.renlelia.miwu.fragment.SecondFragmentTest.pageGot;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    /**
     * Runs after every test so that no live activity is left behind when the next test's open
     * builds its own page.
     */
    @After
    public void closeActivities() {
        AppServer.closeActivities();
    }

    /**
     * Starts the stub server once for the class; every URL in these tests is built from its base
     * URL.
     */
    @BeforeClass
    public static void server() throws Exception {
        AppServer.start();
    }

    /**
     * Set by open before every test; the tests reach the activity and its WebView only through
     * these two fields.
     */
    private WebViewActivity page;
    private WebView web;

    /** A help page opened as the app's links open pages; its dsbridge.js has started. */
    @Before
    public void open() throws Exception {
        // APK_DIR is fixed when AppConstants loads (in the first test of the run): that test's storage is the device's
        ShadowEnvironment.setExternalStorageDirectory(new File(AppConstants.APK_DIR).getParentFile().getParentFile().toPath());
        MineFragmentTest.login("13800138040");
        // Opening the link only starts an intent; nothing is built until the intent is read back
        // and handed to AppServer.build.
        LinkUtils.open(RuntimeEnvironment.getApplication(), AppServer.server.getBaseUrl() + "/pages/help", "常见问题");
        // getNextStartedActivity also removes the intent, so installed() later sees only the
        // activities the test itself causes.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        page = AppServer.build(WebViewActivity.class, intent).setup().get();
        web = (WebView) page.findViewById(R.id.web);
        // The URL and title reach the activity through the intent, so these checks tie what it
        // shows to what LinkUtils.open was given.
        assertEquals(AppServer.server.getBaseUrl() + "/pages/help", shadowOf(web).getLastLoadedUrl());
        assertEquals("常见问题", ((TextView) page.findViewById(R.id.tv_center)).getText().toString());
        // Answers the page's init call with null before any test sends through the bridge.
        pageCalls(web, "_dsb.dsinit", "null");
    }

    /** Waits for the installer the download hands its file to. */
    private File installed() throws Exception {
        // A one-element array lets the lambda polled by await hand the intent back out.
        Intent[] next = new Intent[1];
        // Polls rather than checking once, because the installer intent only appears after the
        // download has been written.
        assertTrue(AppServer.await(() -> (next[0] = shadowOf(page).getNextStartedActivity()) != null));
        assertEquals("application/vnd.android.package-archive", next[0].getType());
        // The file is looked up in APK_DIR under the last segment of the intent's URI, so the
        // callers' checks are made on the saved file itself.
        return new File(AppConstants.APK_DIR, next[0].getData().getLastPathSegment());
    }

    @Test
    public void bridgeCallsGoBothWays() throws Exception {
        // The activity's onResume message reaching the page shows that the native-to-page
        // direction works before the page-to-native calls are tried.
        assertTrue(AppServer.await(() -> pageGot(web).contains("\"method\":\"onResume\"")));

        pageCalls(web, "wxBind", "null");
        // The bind code arrives as a bus event after the page has called wxBind, and it must reach
        // the page inside a wx_bind call.
        RxBus.getDefault().post(new RxBusBean(AppConstants.WECHAT_BIND, "wx-code-1"));
        assertTrue(AppServer.await(() -> pageGot(web).contains("\"method\":\"wx_bind\"") && pageGot(web).contains("wx-code-1")));

        pageCalls(web, "login", "null");
        assertTrue(AppServer.await(() -> pageGot(web).contains("\"method\":\"otherLogin\"")));
    }

    @Test
    public void downloadsUnderItsOwnNameTwiceThenBackGoesBackThenCloses() throws Exception {
        // A file the stub server really serves, so the download produces bytes that can be
        // measured.
        String apk = AppServer.server.getBaseUrl() + "/files/miwu-1.0.2.apk";
        // The expected size comes from the server's Content-Length, so the saved file is compared
        // by length with what was served.
        long size = new URL(apk).openConnection().getContentLengthLong();
        // Content disposition is empty, so the saved name can only come from the URL: its last
        // segment, miwu-1.0.2.apk.
        shadowOf(web).getDownloadListener().onDownloadStart(apk, "", "", "application/vnd.android.package-archive", size);
        File first = installed();
        assertEquals("miwu-1.0.2.apk", first.getName());
        assertEquals(size, first.length());

        // the user backs out of the installer and taps the link again
        assertTrue(first.delete());
        // The same URL a second time, after the file was deleted, must produce a full-size file
        // again.
        shadowOf(web).getDownloadListener().onDownloadStart(apk, "", "", "application/vnd.android.package-archive", size);
        assertEquals(size, installed().length());

        String next = AppServer.server.getBaseUrl() + "/pages/service";
        // A link followed inside the page loads in the same WebView.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, next);
        assertEquals(next, shadowOf(web).getLastLoadedUrl());
        // the pages the platform WebView has shown (Robolectric's keeps no history of its own)
        shadowOf(web).pushEntryToHistory(AppServer.server.getBaseUrl() + "/pages/help");
        shadowOf(web).pushEntryToHistory(next);
        // With two history entries, the first back goes back one page and the activity stays open.
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(page.isFinishing());
        assertEquals(AppServer.server.getBaseUrl() + "/pages/help", web.getUrl());
        // Now on the first entry there is no page left to go back to, so back finishes the
        // activity.
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());
    }
}
