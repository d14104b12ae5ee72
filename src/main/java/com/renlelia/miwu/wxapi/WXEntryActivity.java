/*
 * Handles the WeChat SDK callback sent to this activity. onCreate builds an IWXAPI and passes the
 * launching intent to handleIntent, which calls back onReq or onResp on this handler. An approved
 * auth response carries a code that is posted on RxBus as a bind or login event, chosen by the
 * shared static flag MyApplication.wechatBindMode; a refused one shows a bind or login failure
 * toast. The flag is reset after every response, so it must be set again before each bind request.
 */
package com.renlelia.miwu.wxapi;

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

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    IWXAPI wxApi;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID"); //初始化
        wxApi.handleIntent(getIntent(), this);

    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.e("hhhhh", resp.errStr + resp.errCode);
        // Cancel is checked first for every response type, so a cancelled auth or share closes
        // without a toast.
        if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {//用户点击取消
            finish();
        } else if (resp instanceof SendAuth.Resp) {
            SendAuth.Resp newResp = (SendAuth.Resp) resp;
            Log.d("WxEntryActivity", "auth resp errCode=" + newResp.errCode);

            //用户点击允许
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                // Only the auth code is forwarded; subscribers receive it inside an RxBusBean
                // tagged WECHAT_BIND or WECHAT_LOGIN.
                String code = newResp.code;
                if (MyApplication.wechatBindMode) {
                    RxBus.getDefault().post(new RxBusBean(AppConstants.WECHAT_BIND, code));
                } else {
                    RxBus.getDefault().post(new RxBusBean(AppConstants.WECHAT_LOGIN, code));
                }
                finish();
            } else {
                // Any auth result that is neither OK nor cancel, such as a denial, lands here.
                if (MyApplication.wechatBindMode) {
                    ToastUtils.show(getString(R.string.bind_fail));
                } else {
                    ToastUtils.show(getString(R.string.login_fail));
                }
                finish();
            }
        }
        // Runs for every response, including cancel, so a later plain login is not taken for a
        // bind.
        MyApplication.wechatBindMode = false;
        if (resp instanceof SendMessageToWX.Resp) {
            finish();
        }

    }
}
