/*
 * Shares a web page to WeChat through one static IWXAPI. The api is created on first use with the
 * application context and registered with WX_APP_ID. share initialises lazily through with, builds
 * a WXWebpageObject message from the ShareBean's url, title and description, and sends it to the
 * default scene. The returned boolean is whatever IWXAPI.sendReq returns.
 */
package com.renlelia.miwu.common.utils;

import android.content.Context;

import com.renlelia.miwu.common.constant.AppConstants;
import com.renlelia.miwu.model.ShareBean;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 描述：微信分享
 */
public class ShareUtils {
    /**
     * 默认分享到微信好友
     */
    public static final int DEFAULT_CHANNEL = SendMessageToWX.Req.WXSceneSession;
    private static IWXAPI api;

    public static void init(Context context) {
        api = WXAPIFactory.createWXAPI(context, AppConstants.WX_APP_ID, true);
        api.registerApp(AppConstants.WX_APP_ID);
    }

    public static ShareUtils with(Context context) {
        // Initialised lazily with the application context, so the static api never holds on to the
        // calling activity.
        if (api == null) {
            init(context.getApplicationContext());
        }
        return new ShareUtils();
    }

    public static boolean share(Context context, ShareBean bean) {
        with(context);
        return send(bean, DEFAULT_CHANNEL);
    }

    private static boolean send(ShareBean bean, int channel) {
        WXWebpageObject page = new WXWebpageObject();
        page.webpageUrl = bean.getUrl();
        WXMediaMessage msg = new WXMediaMessage(page);
        msg.title = bean.getTitle();
        msg.description = bean.getDescription();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // "share" followed by the current milliseconds gives each request its own transaction
        // string.
        req.transaction = "share" + System.currentTimeMillis();
        req.message = msg;
        req.scene = channel;
        return api.sendReq(req);
    }
}
