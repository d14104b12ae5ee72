/*
 * Receives WeChat SDK callbacks, turns each response into an app event or a toast, then closes
 * itself. onCreate builds the API object and passes the launching intent to handleIntent, which
 * calls back into onReq or onResp with this activity as handler. onResp reads the static
 * MyApplication.wechatBindMode flag to choose between bind and login, then clears it. The flag
 * must therefore be set before the authorization request starts, and it applies to one response
 * only.
 */
package com.renlelia.miwu.test.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.demo.hjj.library.http.RxBus;
import com.demo.hjj.library.utils.ToastUtils;
import com.renlelia.miwu.MyApplication;
import com.renlelia.miwu.R;
import com.renlelia.miwu.common.constant.AppConstants;
import com.renlelia.miwu.model.RxBusBean;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{
      IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);

    }

    /**
     * Requests that start from the WeChat side are ignored.
     */
    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // A cancelled response only closes the screen; it skips the auth checks below.
        if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            finish();
        } else if (resp instanceof SendAuth.Resp) {
            SendAuth.Resp resLogin = (SendAuth.Resp) resp;
            // The authorization code is the payload of the RxBus event; a listener of that event
            // exchanges it.
            String code = resLogin.code;
            Log.d("WxEntryActivity", "errCode=" + resp.errCode);
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                // The flag picks the event the auth code is posted under: WECHAT_BIND when set,
                // WECHAT_LOGIN otherwise.
                if (MyApplication.wechatBindMode) {  //绑定  不需要再走 登录

                    RxBus.getDefault().post(new RxBusBean(AppConstants.WECHAT_BIND, code));
                } else {
                    RxBus.getDefault().post(new RxBusBean(AppConstants.WECHAT_LOGIN, code));
                }
                finish();
            } else {
                // On any non-OK, non-cancel auth result, the same flag chooses between the
                // bind-failure and login-failure message.
                if (MyApplication.wechatBindMode) {  //判断是登录  还是 绑定
                    ToastUtils.show(getString(R.string.bind_fail));
                } else {
                    ToastUtils.show(getString(R.string.login_fail));
                }
                finish();
            }
        }
        // The flag is reset after every response, including cancels and share results, so a later
        // plain login is not routed as a bind.
        MyApplication.wechatBindMode = false;
        // Share results that were not cancels close the screen here, since the auth branch above
        // does not match them.
        if (resp instanceof SendMessageToWX.Resp) {
            finish();
        }
    }

}
