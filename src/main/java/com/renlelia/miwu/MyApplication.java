/*
 * Sets up the app process and holds the session state. onCreate starts the push, crash-report,
 * one-key-login, ad and sharing libraries, and builds a header map that network code gets through
 * getHeaders. User data is kept in SPUtils under fixed keys: saveUserInfo writes them, the static
 * getters read them, and clearUserInfo removes them and blanks the Authorization header. The
 * singleton is assigned at the start of onCreate, so getInstance, clearUserInfo and the shared
 * headers depend on onCreate having run. The crash reporter reads the invite code once during
 * onCreate, so it only sees a value stored by an earlier session.
 */
package com.renlelia.miwu;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.demo.hjj.library.base.BaseApplication;
import com.demo.hjj.library.utils.LogUtils;
import com.demo.hjj.library.utils.NetworkUtils;
import com.demo.hjj.library.utils.SPUtils;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.renlelia.miwu.ad.AdManagerHolder;
import com.renlelia.miwu.common.utils.ShareUtils;
import com.renlelia.miwu.model.ConfigBean;
import com.renlelia.miwu.model.UserModel;
import com.elrevia.mobads.stub.SCAdSDK;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.zzhoujay.richtext.RichText;

import java.util.HashMap;
import java.util.Map;

public class MyApplication extends BaseApplication {
    public static int unreadMsgCount;
    public static boolean adsEnabled;
    public static String inviteUrl;
    public static boolean wechatBindMode;
    private static MyApplication instance;
    /**
     * Null until a presenter that loads /api/app/conf calls setConfig; getConfig returns whatever
     * was set last.
     */
    private static ConfigBean appConfig;
    /**
     * Built once in initHeaders. getHeaders returns this same mutable map, so later changes from
     * setAuthToken, refreshDeviceIds and getHeaders reach every holder of the reference.
     */
    private HashMap<String, String> headers;


    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before any init call, because ShareUtils.init below receives getInstance() and
        // would otherwise get null.
        instance = this;
        initUmengPush();
        initCrashReport();
        initOneKeyLogin();
        // Reads the token stored by an earlier login. When none is stored, the header becomes
        // "Bearer ", which getHeaders later fills in.
        initHeaders();
        AdManagerHolder.init(getApplicationContext());
        RichText.initCacheDir(this);
        // Runs before SCAdSDK.init on the next lines, so the ad plugin finds these URLs already in
        // its preferences when it starts.
        initAdPluginServer();
        SCAdSDK.getINS().setLogEnable(true);
        SCAdSDK.getINS().init(this);
        ShareUtils.init(getInstance());
        // Passes the number chosen by getChannelId, e.g. a "vivo" build sends 7.
        GlobalSetting.setChannel(getChannelId());
    }

    // Maps the build channel to the ad SDK's channel id
    private int getChannelId() {
        // Compares exact lowercase names. For example "xiaomi" gives 10, while "Xiaomi" or any
        // channel not listed falls through to 999.
        String channel = NetworkUtils.getChannel(this);
        switch (channel) {
            case "oppo":
                return 6;
            case "vivo":
                return 7;
            case "huawei":
                return 8;
            case "tencent":
                return 9;
            case "xiaomi":
                return 10;
            case "baidu":
                return 12;
            default:
                return 999;
        }
    }

    private void initHeaders() {
        headers = new HashMap<>();
        headers.put("Accept", "application/json");
        // The token is read only at startup. Later token changes reach the header only through
        // setAuthToken or the "Bearer " check in getHeaders.
        headers.put("Authorization", "Bearer " + SPUtils.get("token", ""));
        headers.put("imei", NetworkUtils.getImei(this));
        headers.put("android_id", Settings.Secure.getString(this.getContentResolver(),
                Settings.Secure.ANDROID_ID));

        headers.put("imei-real", NetworkUtils.getRealImei(this));
        headers.put("imeis", NetworkUtils.getImeis(this));
        headers.put("X-Package-Name", "com.renlelia.miwu");
        headers.put("channel", NetworkUtils.getChannel(this));
        headers.put("app-version", "101");
        headers.put("app-sdk", "" + android.os.Build.VERSION.RELEASE);
        headers.put("isRoot", "" + NetworkUtils.isRoot());
        headers.put("platform", "Android");
    }

    public Map<String, String> getHeaders() {
        // Fill in values that were still empty or placeholders when the headers were built
        if (TextUtils.equals(headers.get("Authorization"), "Bearer ")) {
            headers.put("Authorization", "Bearer " + getToken());

        }
        // The device ids are looked up again on every call while they still hold exactly these
        // values. Once any other value is stored, it is kept.
        if (TextUtils.equals("0000", headers.get("imei-real"))) {
            headers.put("imei-real", NetworkUtils.getRealImei(this));
        }
        if (TextUtils.equals(",0000", headers.get("imeis"))) {
            headers.put("imeis", NetworkUtils.getImeis(this));
        }

        return headers;
    }

    /**
     * Overwrites both ids unconditionally, unlike getHeaders, which only replaces the exact values
     * it checks for.
     */
    public void refreshDeviceIds() {
        headers.put("imei-real", NetworkUtils.getRealImei(this));
        headers.put("imeis", NetworkUtils.getImeis(this));
    }

    public void setAuthToken(String token) {
        // An empty token yields "Bearer ", which getHeaders treats as missing and replaces with
        // the stored token.
        headers.put("Authorization", "Bearer " + token);
    }

    private void initOneKeyLogin() {
        // The init result is only logged; a failure code does not stop the rest of onCreate.
        OneKeyLoginManager.getInstance().init(this, "YOUR_SHANYAN_APP_ID", new InitListener() {
            @Override
            public void getInitStatus(int code, String message) {
                Log.d("闪验状态", "code=" + code + "  ,,message=" + message + " appID=" + "YOUR_SHANYAN_APP_ID");
            }
        });
    }

    private void initUmengPush() {
        // Uses the same channel name that the headers send, so push statistics are grouped by
        // build channel.
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", NetworkUtils.getChannel(this),
                UMConfigure.DEVICE_TYPE_PHONE,
                "YOUR_UMENG_MESSAGE_SECRET"
        );
        UMConfigure.setLogEnabled(true);
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.setResourcePackageName("com.renlelia.miwu");
        // The device token is only logged, not stored, so nothing else in this file can read it
        // later.
        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                LogUtils.log("deviceToken:" + deviceToken);
            }

            @Override
            public void onFailure(String errCode, String errDesc) {
                LogUtils.log("onFailure:" + errCode + "---" + errDesc);

            }
        });
        mPushAgent.setDisplayNotificationNumber(3);
        mPushAgent.setNotificationPlaySound(0);
        mPushAgent.setNotificationChannelName("推送消息");
    }


    private void initCrashReport() {
        Context context = getApplicationContext();
        String packageName = context.getPackageName();
        String processName = NetworkUtils.getProcessName(android.os.Process.myPid());
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        // Only the main process uploads crash reports
        strategy.setUploadProcess(processName == null || processName.equals
                (packageName));
        // Reports go to the server of AppConstants, never to a host off this machine.
        CrashReport.setServerUrl(com.renlelia.miwu.common.constant.AppConstants.serverUrl() + "bugly");
        CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", false, strategy);
        // Read once at startup and empty when no user is stored. A login later in the same run
        // doesn't update the crash-report user here.
        CrashReport.putUserData(context, "userkey", getInviteCode());
        CrashReport.setUserId(getInviteCode());
    }

    public static void saveUserInfo(UserModel userModel) {
        // Expects an access token and a non-null user. The token is trimmed before storing, so
        // stray spaces never reach the Bearer header built from it.
        SPUtils.put("token", userModel.getAccess_token().trim());
        SPUtils.put("yqm", userModel.getUser().getInvite_code());
        SPUtils.put("headimgurl", userModel.getUser().getHeadimgurl());
        SPUtils.put("name", userModel.getUser().getName());
        SPUtils.put("user_create_time", userModel.getUser().getCreated_at());
        SPUtils.put("phone", userModel.getUser().getPhone());
    }

    public static String getToken() {
        return SPUtils.get("token", "");
    }

    public static String getUserName() {
        return SPUtils.get("name", "");
    }

    public static String getHeadImageUrl() {
        return SPUtils.get("headimgurl", "");
    }

    public static String getInviteCode() {
        return SPUtils.get("yqm", "");
    }

    public static boolean isLoggedIn() {
        // "Logged in" here means only that a non-empty token is stored. The presenters check this
        // before sending user-specific requests.
        return !TextUtils.isEmpty(SPUtils.get("token", ""));
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public static void setConfig(ConfigBean config) {
        appConfig = config;
    }

    public static ConfigBean getConfig() {
        return appConfig;
    }

    /**
     * Removes the stored keys and empties the Authorization header, which getHeaders fills in again
     * from the next stored token.
     */
    public static void clearUserInfo() {
        // Blanks the header to "Bearer " before removing the stored token. This order leaves
        // getHeaders nothing to copy back until a new token is saved.
        instance.setAuthToken("");
        SPUtils.remove("token");
        SPUtils.remove("yqm");
        SPUtils.remove("headimgurl");
        SPUtils.remove("name");
        SPUtils.remove("user_create_time");
        SPUtils.remove("phone");
    }

    /**
     * Defaults to true when never stored, so only acceptAgreement makes it false.
     */
    public static boolean isAgreementPending() {
        return SPUtils.get("YSXY", true);
    }

    public static void acceptAgreement() {
        SPUtils.put("YSXY", false);
    }

    /**
     * 应用是否在后台（没有前台界面）
     */
    public boolean isInBackground() {
        android.app.ActivityManager.RunningAppProcessInfo info = new android.app.ActivityManager.RunningAppProcessInfo();
        // Fills info with this process's importance. Any level other than IMPORTANCE_FOREGROUND,
        // including merely visible, counts as background here.
        android.app.ActivityManager.getMyMemoryState(info);
        return info.importance != android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }

    /**
     * 广告插件的配置/广告服务与上报地址（插件初始化时读取），指向 AppConstants 的服务
     */
    private void initAdPluginServer() {
        // apply() writes to disk asynchronously, but the in-memory preferences change at once. A
        // read later in this process, such as the ad SDK init just after, therefore sees both
        // URLs.
        getSharedPreferences(com.elrevia.mobads.stub.util.SpConstants.AD_SP, MODE_PRIVATE).edit()
                .putString(com.elrevia.mobads.stub.util.SpConstants.FETCH_AD_API_URL,
                        com.renlelia.miwu.common.constant.AppConstants.serverUrl() + "yna")
                .putString(com.elrevia.mobads.stub.util.SpConstants.TRACK_API_URL,
                        com.renlelia.miwu.common.constant.AppConstants.serverUrl() + "yna/track")
                .apply();
    }
}
