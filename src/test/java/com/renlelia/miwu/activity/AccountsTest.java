/*
 * Robolectric tests of login and logout against the shared stub server. Each test builds real
 * activities through AppServer and drives them by clicks and typed text. It then checks
 * MyApplication's static login state, the Authorization header, started intents, toasts and
 * dialogs. WeChat is simulated by registering a package named com.tencent.mm that carries the
 * SDK's expected signature, and by sending the SDK's own response message to WXEntryActivity. The
 * http helper calls the stub server from outside to read values the app never shows and to check
 * effects on the server side. Because login state and the server are shared across tests, the
 * config is reset before each test, and teardown resets RxJava hooks and destroys every built
 * activity.
 */
package com.renlelia.miwu.activity;

import android.app.Application;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.demo.hjj.library.utils.JsonUtils;
import com.renlelia.miwu.AppServer;
import com.renlelia.miwu.MyApplication;
import com.renlelia.miwu.R;
import com.renlelia.miwu.common.constant.AppConstants;
import com.renlelia.miwu.dialog.LoginDialog;
import com.renlelia.miwu.model.UserModel;
import com.renlelia.miwu.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Accounts: the login dialog, WeChat login and bind, phone login, logout.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void server() throws Exception {
        // AppServer.start returns early once a server exists, so every test class can call it.
        AppServer.start();
    }

    @Before
    public void noConfig() {
        // Runs before every test, so no config set by an earlier test carries into this one.
        MyApplication.setConfig(null);
    }

    @After
    public void destroy() {
        // Undoes the TestScheduler swap made in the phone-login test. Otherwise later tests would
        // run their timers on a scheduler that nobody advances.
        RxJavaHooks.reset();
        AppServer.closeActivities();
    }

    private <T extends android.app.Activity> T start(Class<T> cls, Intent intent) {
        // setup takes the activity through create, start, resume and visible before it is
        // returned.
        return AppServer.build(cls, intent).setup().get();
    }

    private MainActivity main() {
        return start(MainActivity.class, null);
    }

    /** A call to the stub server from outside the app: "status body". */
    private static String http(String method, String path, String form, String token) throws Exception {
        // The token is always sent, so an empty one becomes the bare header "Bearer ".
        HttpURLConnection c = (HttpURLConnection) new URL(AppServer.server.getBaseUrl() + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Authorization", "Bearer " + token);
        if (form != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes("UTF-8"));
            }
        }
        // Codes of 400 and above are read from the error stream, so a 401 or 404 comes back as
        // text rather than an exception. The \A delimiter makes Scanner return the whole body as
        // one token, giving for example "404 " followed by the body.
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return c.getResponseCode() + " " + new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    private static LoginDialog loginDialog() {
        // Searches every dialog shown during the test, not just the latest one. A null result is
        // how tests assert the login dialog is gone.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof LoginDialog && d.isShowing()) {
                return (LoginDialog) d;
            }
        }
        return null;
    }

    private Intent next() {
        // Takes intents from the application's queue in the order they were started and removes
        // each one, so consecutive calls see successive intents. It returns null when none is
        // left.
        return shadowOf(app).getNextStartedActivity();
    }

    private void clip(String text) {
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", text));
    }

    /** WeChat answers the app: its SDK's channel with the SendAuth.Resp bundle, to the app's WXEntryActivity. */
    private void wechatAnswers(String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        // errCode 0 is the SDK's success code; a nonzero value would report a failed or cancelled
        // authorization.
        resp.errCode = 0;
        resp.code = code;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.content = "weixin://sendresp?appid=" + AppConstants.WX_APP_ID;
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        // MMessageActV2.send returns false if the args are not accepted, which this assert
        // catches.
        assertTrue(MMessageActV2.send(app, args));
        // Under Robolectric the send only records the started intent. That intent is taken with
        // next() and WXEntryActivity is built from it, so the app's entry activity handles the
        // response.
        start(WXEntryActivity.class, next());
    }

    /** WeChat installed: a package com.tencent.mm signed as the SDK expects. */
    private void installWechat() throws Exception {
        // Reads the signature value the SDK compares against from its private field, so the
        // registered package carries exactly that value.
        Field f = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        f.setAccessible(true);
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        info.signatures = new Signature[]{new Signature((String) f.get(null))};
        // Registering the package in Robolectric's package manager is what lets the SDK treat
        // WeChat as installed.
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void loggedOutMainShowsLoginDialogWhoseChoicesOpenPhoneLoginAndTerms() {
        main();
        // The dialog appears without any click, because the test starts with nobody logged in.
        LoginDialog dialog = loginDialog();
        assertNotNull(dialog);
        dialog.findView(R.id.tv_login).performClick();
        // Each click starts one activity, and next() returns them in click order.
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        dialog.findView(R.id.tv_user).performClick();
        Intent page = next();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(AppConstants.USER_AGREEMENT_URL, page.getStringExtra("url"));
        dialog.findView(R.id.tv_privacy).performClick();
        assertEquals(AppConstants.PRIVACY_POLICY_URL, next().getStringExtra("url"));
    }

    @Test
    public void wechatLoginSavesUserSetsHeaderAndShowsNewUserAwards() throws Exception {
        installWechat();
        main();
        loginDialog().findView(R.id.rl_wxLogin).performClick();
        // Only the outgoing request is checked, with its target package and snsapi_userinfo scope.
        // The test then answers as WeChat would.
        Intent req = next();
        assertEquals("com.tencent.mm", req.getComponent().getPackageName());
        assertEquals("snsapi_userinfo", req.getStringExtra("_wxapi_sendauth_req_scope"));

        wechatAnswers("alice.1");
        // After the answer the app works on its own threads, so each later check waits with await
        // instead of asserting at once.
        assertTrue(AppServer.await(MyApplication::isLoggedIn));
        assertEquals("Bearer " + MyApplication.getToken(), MyApplication.getInstance().getHeaders().get("Authorization"));
        // Waits for a dialog that contains tv_coin, then checks that its text is 200.
        assertTrue(AppServer.await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_coin) != null));
        assertEquals("200", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_coin)).getText().toString());
        assertTrue(loginDialog() == null);
        // Proves that the server accepts the token the app saved.
        assertTrue(http("GET", "/api/user", null, MyApplication.getToken()).startsWith("200"));
    }

    @Test
    public void wechatBindFromWebPageHandsTheCodeToThePage() throws Exception {
        installWechat();
        Intent intent = new Intent(app, WebViewActivity.class).putExtra("url", AppConstants.USER_AGREEMENT_URL);
        WebViewActivity web = start(WebViewActivity.class, intent);
        android.webkit.WebView view = web.findViewById(R.id.web);
        // Gets the object registered as the WebView's _dsbridge JavaScript interface and invokes
        // its call method as page script would, passing a method name and a JSON argument string.
        Object bridge = shadowOf(view).getJavascriptInterface("_dsbridge");
        java.lang.reflect.Method call = bridge.getClass().getMethod("call", String.class, String.class);
        call.setAccessible(true);
        // The bridge's init call is made first, and then wxBind.
        call.invoke(bridge, "_dsb.dsinit", "{}");
        call.invoke(bridge, "wxBind", "{}");
        assertEquals("com.tencent.mm", next().getComponent().getPackageName());

        wechatAnswers("bind.1");
        // The bind answer reaches the page as evaluated JavaScript naming wx_bind and carrying the
        // code. The next assertion shows it does not log the user in.
        assertTrue(shadowOf(view).getLastEvaluatedJavascript().contains("wx_bind"));
        assertTrue(shadowOf(view).getLastEvaluatedJavascript().contains("bind.1"));
        assertFalse(MyApplication.isLoggedIn());
    }

    @Test
    public void phoneLoginRequestsCodeCountsDownLogsInAndCloses() throws Exception {
        TestScheduler clock = new TestScheduler();
        // Computation-scheduler timers now run only when the test advances virtual time, so the 60
        // s countdown takes no real time.
        RxJavaHooks.setOnComputationScheduler(s -> clock);
        main();
        loginDialog().findView(R.id.tv_login).performClick();
        LoginActivity login = start(LoginActivity.class, next());
        TextView getCode = login.findViewById(R.id.tv_get_authCode);
        ((EditText) login.findViewById(R.id.edt_phone)).setText("13800000001");
        getCode.performClick();
        assertTrue(AppServer.await(() -> {
            // triggerActions runs work already due at virtual time 0, such as the countdown's
            // first value. Meanwhile await lets the code request finish on its thread.
            clock.triggerActions();
            return getCode.getText().toString().equals("60s后获取");
        }));
        assertFalse(getCode.isClickable());
        // For example, after 1 s the label reads 59s and after 59 s it reads 1s. At 60 s it
        // returns to its original text and is clickable again.
        for (int second = 1; second <= 60; second++) {
            clock.advanceTimeBy(1, TimeUnit.SECONDS);
            // idle runs what each virtual tick posted to the main looper before the label is read.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertEquals(second == 60 ? "获取验证码" : (60 - second) + "s后获取", getCode.getText().toString());
        }
        assertTrue(getCode.isClickable());

        // The stub server reports the sent code. The regex keeps only the digits of its code
        // field, so a body containing "code":"1234" yields 1234.
        String code = http("GET", "/stub/sms?phone=13800000001", null, "").replaceAll(".*\"code\":\"(\\d+)\".*", "$1");
        ((EditText) login.findViewById(R.id.edt_authCode)).setText(code);
        login.findViewById(R.id.tv_login).performClick();
        // A successful login finishes the login screen, which is what the wait checks.
        assertTrue(AppServer.await(login::isFinishing));
        assertTrue(MyApplication.isLoggedIn());
        assertEquals("Bearer " + MyApplication.getToken(), MyApplication.getInstance().getHeaders().get("Authorization"));
        assertTrue(loginDialog() == null);
    }

    @Test
    public void wechatLoginFromPhoneLoginScreenClosesIt() throws Exception {
        installWechat();
        main();
        LoginActivity login = start(LoginActivity.class, null);
        login.findViewById(R.id.rl_wxLogin).performClick();
        assertEquals("com.tencent.mm", next().getComponent().getPackageName());
        // The answer goes through the same WXEntryActivity path as in the dialog login, and the
        // login screen must finish afterwards.
        wechatAnswers("phonescreen.1");
        assertTrue(AppServer.await(login::isFinishing));
        assertTrue(MyApplication.isLoggedIn());
    }

    @Test
    public void wrongCodeShowsServerMessageAndKeepsTheScreen() throws Exception {
        LoginActivity login = start(LoginActivity.class, null);
        TextView getCode = login.findViewById(R.id.tv_get_authCode);
        ((EditText) login.findViewById(R.id.edt_phone)).setText("13800000002");
        getCode.performClick();
        assertTrue(AppServer.await(() -> getCode.getText().toString().endsWith("s后获取")));
        String code = http("GET", "/stub/sms?phone=13800000002", null, "").replaceAll(".*\"code\":\"(\\d+)\".*", "$1");
        ((EditText) login.findViewById(R.id.edt_authCode)).setText(code.equals("0000") ? "1111" : "0000");
        login.findViewById(R.id.tv_login).performClick();
        // The server's message is shown as a toast, while the screen stays open and the user stays
        // logged out.
        assertTrue(AppServer.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(login.isFinishing());
        assertFalse(MyApplication.isLoggedIn());
    }

    @Test
    public void wrongPhoneNumberIsRefusedBeforeAnyRequest() throws Exception {
        LoginActivity login = start(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.edt_phone)).setText("12000000000");
        login.findViewById(R.id.tv_get_authCode).performClick();
        assertEquals("手机号错误，请核对", ShadowToast.getTextOfLatestToast());
        // A real-time pause plus an idle gives a request every chance to start. The label still
        // shows its initial text, and the server has recorded no code for the number (404).
        Thread.sleep(500);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("获取验证码", ((TextView) login.findViewById(R.id.tv_get_authCode)).getText().toString());
        assertTrue(http("GET", "/stub/sms?phone=12000000000", null, "").startsWith("404"));
    }

    @Test
    public void logoutClearsUserResetsHeaderAndShowsLoginOnHomeTab() throws Exception {
        // Logs in through the server instead of the UI. substring(4) drops the "200 " prefix that
        // http adds, leaving only the JSON.
        String body = http("POST", "/api/wechat-app/login", "code=logout.1", "");
        UserModel user = JsonUtils.fromJson(body.substring(4), UserModel.class);
        // Saved before MainActivity is built, so it starts logged in and the login dialog never
        // appears.
        MyApplication.saveUserInfo(user);
        ActivityController<MainActivity> mc = AppServer.build(MainActivity.class).setup();
        MainActivity main = mc.get();
        assertTrue(loginDialog() == null);
        main.findViewById(R.id.rl_third).performClick();
        assertEquals("Bearer " + user.getAccess_token(), MyApplication.getInstance().getHeaders().get("Authorization"));

        SettingActivity setting = start(SettingActivity.class, new Intent(app, SettingActivity.class));
        android.view.ViewGroup root = setting.findViewById(android.R.id.content);
        // The logout entry is found by its displayed text.
        clickText(root, "退出登录");
        // Confirms the logout in the dialog it opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertTrue(AppServer.await(() -> !MyApplication.isLoggedIn()));
        assertEquals("Bearer ", MyApplication.getInstance().getHeaders().get("Authorization"));
        Intent back = shadowOf(setting).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // The intent back to MainActivity is delivered to the running instance through newIntent,
        // not to a newly built one.
        mc.newIntent(back);
        assertTrue(AppServer.await(() -> homeShown(main)));
        assertNotNull(loginDialog());
        // After logout the server rejects the old token.
        assertTrue(http("GET", "/api/user", null, user.getAccess_token()).startsWith("401"));
    }

    /**
     * Looks only at the first visible fragment: it is true if that one is HomeFragment, and false
     * for any other fragment or when none is visible.
     */
    private static boolean homeShown(MainActivity main) {
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                return f instanceof com.renlelia.miwu.fragment.HomeFragment;
            }
        }
        return false;
    }

    /**
     * Depth first, it clicks every TextView whose whole text equals the label, including hidden
     * ones, and keeps searching after a match.
     */
    private static void clickText(android.view.View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            v.performClick();
        } else if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                clickText(((android.view.ViewGroup) v).getChildAt(i), text);
            }
        }
    }

    @Test
    public void failedWechatLoginKeepsLoggedOutStateAndDialog() throws Exception {
        // Spends the code on the server first, so the app's own login with it is expected to fail
        // with the invalid-code toast.
        http("POST", "/api/wechat-app/login", "code=used.1", "");
        main();
        wechatAnswers("used.1");
        assertTrue(AppServer.await(() -> "微信授权码无效".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(MyApplication.isLoggedIn());
        assertEquals("Bearer ", MyApplication.getInstance().getHeaders().get("Authorization"));
        assertNotNull(loginDialog());
    }

    @Test
    public void inviteIdIsTakenFromEitherClipboardForm() throws Exception {
        MainActivity main = main();
        // First form: the invite id between # marks inside share text. The second form, below, is
        // JSON with data.pid.
        clip("一起来拼步数赚金币，我的邀请码#M100077#");
        wechatAnswers("invite.1");
        // pid is checked without waiting, so it must be set while the WeChat answer is being
        // handled.
        assertEquals("M100077", main.pid);
        // The first login must complete before the second clipboard form is tried.
        assertTrue(AppServer.await(MyApplication::isLoggedIn));
        clip("{\"data\":{\"pid\":\"M100088\"}}");
        wechatAnswers("invite.2");
        assertEquals("M100088", main.pid);
    }
}
