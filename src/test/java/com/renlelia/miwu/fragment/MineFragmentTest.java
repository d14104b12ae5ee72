/*
 * Checks MineFragment against the local AppServer: each test logs a fresh user in over HTTP, opens
 * MainActivity, switches to the third tab and waits until the fragment has filled its header, menu
 * list and ad slot from the server's answers. login and call talk to the server with whatever
 * token MyApplication holds at that moment. find and row locate shown views by their text, and
 * openMine returns the visible fragment once it exists. Tests that rewrite the server's conf.json
 * put the original text back in finally.
 */
package com.renlelia.miwu.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.demo.hjj.library.utils.JsonUtils;
import com.renlelia.miwu.AppServer;
import com.renlelia.miwu.MyApplication;
import com.renlelia.miwu.R;
import com.renlelia.miwu.activity.MainActivity;
import com.renlelia.miwu.activity.SettingActivity;
import com.renlelia.miwu.activity.SplashActivity;
import com.renlelia.miwu.activity.SplashActivityTest;
import com.renlelia.miwu.activity.WebViewActivity;
import com.renlelia.miwu.common.constant.AppConstants;
import com.renlelia.miwu.model.ConfigBean;
import com.renlelia.miwu.model.UserModel;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class MineFragmentTest {

    @After
    public void closeActivities() {
        AppServer.closeActivities();
    }

    @BeforeClass
    public static void server() throws Exception {
        AppServer.start();
    }

    /** Phone login as the app does it: code sent, read from the stub's SMS box, login, user saved. */
    public static UserModel login(String phone) throws Exception {
        // Order matters: the code request makes the server put a key and code into the SMS box for
        // that phone, and the login form sends both back.
        call("POST", "/api/verification-code", "phone=" + phone);
        String sms = call("GET", "/stub/sms?phone=" + phone, null);
        UserModel user = JsonUtils.fromJson(call("POST", "/api/phone-app/login", "phone=" + phone
                + "&verification_key=" + JsonUtils.getFieldValue(sms, "key")
                + "&verification_code=" + JsonUtils.getFieldValue(sms, "code")), UserModel.class);
        // The user is saved before the config request so that call, which reads
        // MyApplication.getToken() on every request, sends this user's token.
        MyApplication.saveUserInfo(user);
        MyApplication.setConfig(JsonUtils.fromJson(call("GET", "/api/app/conf", null), ConfigBean.class));
        return user;
    }

    public static String call(String method, String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(AppServer.server.getBaseUrl() + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Authorization", "Bearer " + MyApplication.getToken());
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        // The \\A delimiter only matches at the start of input, so next() returns the whole body
        // as one token. An empty body makes next() throw and an error status makes getInputStream
        // throw, so failures come out as exceptions.
        try (InputStream in = c.getInputStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    /** The visible view whose text is (or starts with) the given text. */
    public static View find(View root, String text) {
        // Depth-first with the parent before its children, and the first match wins. Matching by
        // prefix means "消息 1" would also match "消息 12", and an empty text matches the first shown
        // TextView. isShown is false if the view or any ancestor is hidden.
        if (root instanceof TextView && ((TextView) root).getText().toString().startsWith(text)
                && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** The row of the list that holds the text. */
    public static View row(RecyclerView list, String text) {
        // Returns the list's direct child, the whole item view rather than the TextView inside it,
        // so clicks go to the row. Only attached rows are searched.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private UserModel user;

    @Before
    public void setUp() throws Exception {
        user = login("13800138010");
    }

    private MineFragment openMine(MainActivity main) throws Exception {
        main.findViewById(R.id.rl_third).performClick();
        // One-slot array because the lambda cannot assign a local variable; the wait polls until a
        // visible MineFragment appears after the tab click.
        MineFragment[] mine = new MineFragment[1];
        assertTrue(AppServer.await(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof MineFragment && f.isVisible()) {
                    mine[0] = (MineFragment) f;
                }
            }
            return mine[0] != null;
        }));
        return mine[0];
    }

    @Test
    public void showsUserMenuAdAndOpensItems() throws Exception {
        MyApplication.adsEnabled = false; // the server's ads switch comes in through the splash, as the app starts
        // Reset before launch, so the wait below shows that start-up raised the unread count from
        // 0.
        MyApplication.unreadMsgCount = 0;
        SplashActivityTest.grant();
        SplashActivity splash = SplashActivityTest.launch();
        assertTrue(AppServer.await(() -> splash.isFinishing()));
        // MainActivity is built from the intent the splash started, so this test runs the app's
        // start-up path, which the other tests skip.
        MainActivity main = AppServer.build(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        assertTrue(AppServer.await(() -> MyApplication.unreadMsgCount > 0));
        MineFragment mine = openMine(main);
        View root = mine.getView();
        RecyclerView list = (RecyclerView) root.findViewById(R.id.rv_list);
        assertTrue(AppServer.await(() -> find(root, user.getUser().getName()) != null
                && row(list, "设置") != null));
        assertTrue(find(root, "邀请码：" + user.getUser().getInvite_code()) != null);
        assertTrue(find(root, "消息 1") != null);
        assertTrue(row(list, "我的成就") != null);
        assertTrue(row(list, "用户协议") == null);
        View ad = root.findViewById(R.id.rl_ad_img);
        assertTrue(AppServer.await(() -> ad.isShown()));
        assertTrue(((TextView) root.findViewById(R.id.tv_ad_des)).getText().toString().startsWith("本地测试广告"));

        row(list, "设置").performClick();
        // getNextStartedActivity takes the intent off the queue, so each click's intent is read
        // exactly once and in order; otherwise the help check would get the settings intent.
        Intent setting = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), setting.getComponent().getClassName());
        assertEquals("设置", setting.getStringExtra("title"));
        assertEquals("4", setting.getStringExtra("fid"));
        row(list, "常见问题").performClick();
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // conf.json holds the link as {base}/pages/help, and the intent carries it with the
        // server's base URL in place of {base}.
        assertEquals(AppServer.server.getBaseUrl() + "/pages/help", web.getStringExtra("url"));
    }

    @Test
    public void exchangeAdFallsBackToPangle() throws Exception {
        MyApplication.adsEnabled = false;
        MineFragment mine = openMine(AppServer.build(MainActivity.class).setup().get());
        ViewGroup ad = (ViewGroup) mine.getView().findViewById(R.id.rl);
        RecyclerView list = (RecyclerView) mine.getView().findViewById(R.id.rv_list);
        assertTrue(AppServer.await(() -> row(list, "设置") != null)); // the config shown hides the footer first
        // loadTtAd is called directly, and the wait needs the container R.id.rl to be shown with
        // exactly one child view.
        mine.loadTtAd();
        assertTrue(AppServer.await(() -> ad.isShown() && ad.getChildCount() == 1));
        // The report reaches the track list asynchronously, and a failing call counts as not yet,
        // so the wait keeps polling instead of throwing.
        assertTrue(AppServer.await(() -> {
            try {
                return call("GET", "/track/list?kind=ad-report", null).contains(AppConstants.AD_POSITION_USER_CENTER);
            } catch (Exception e) {
                return false;
            }
        }));
    }

    @Test
    public void imageBannerWithoutAdAndMenuItemWithoutLinkOpensNothing() throws Exception {
        File conf = new File(AppServer.data, "conf.json");
        String text = new String(Files.readAllBytes(conf.toPath()), StandardCharsets.UTF_8);
        // The help link is emptied and the ad banner is turned into an image banner. Restoring the
        // file in finally keeps a failed assertion from leaving the change for later tests.
        Files.write(conf.toPath(), text.replace("{base}/pages/help", "").replace("\"type\": \"ad\"", "\"type\": \"image\"")
                .getBytes(StandardCharsets.UTF_8));
        try {
            // setUp already stored the unedited config, so these checks rely on the main screen
            // fetching conf again after the rewrite.
            MineFragment mine = openMine(AppServer.build(MainActivity.class).setup().get());
            RecyclerView list = (RecyclerView) mine.getView().findViewById(R.id.rv_list);
            assertTrue(AppServer.await(() -> row(list, "常见问题") != null));
            assertTrue(AppServer.await(() -> mine.getView().findViewById(R.id.bga_banner).isShown()));
            assertFalse(mine.getView().findViewById(R.id.rl_ad_img).isShown());
            // Earlier intents are dropped first, so a null below means the click on the row
            // without a link started nothing.
            shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
            row(list, "常见问题").performClick();
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        } finally {
            Files.write(conf.toPath(), text.getBytes(StandardCharsets.UTF_8));
        }
    }
}
