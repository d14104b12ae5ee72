/*
 * Starts a WeChat authorization request with the userinfo scope and returns whether the SDK
 * accepted it for sending, not whether the login succeeded. Each call creates and registers a new
 * API instance.
 */
package com.renlelia.miwu.wechat;

import android.content.Context;

import com.renlelia.miwu.common.constant.AppConstants;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 描述：微信登录授权请求，结果由 wxapi.WXEntryActivity 经 RxBus 发出
 */
public class WxLoginHelper {

    public static boolean login(Context context) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, AppConstants.WX_APP_ID, true);
        api.registerApp(AppConstants.WX_APP_ID);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The SDK returns the state value with the authorization response, so the receiver can
        // match it to this request.
        req.state = "miwu_login";
        return api.sendReq(req);
    }
}
