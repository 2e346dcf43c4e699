/*
 * Receives callbacks from the WeChat open SDK and routes them. Incoming requests either open the
 * welcome route or pass a shown message's extra data to the passport client, and responses split
 * into login and share handling. onCreate sends the launch intent through onNewIntent, where a
 * per-instance flag lets only the first intent reach handleIntent, which then calls onReq or
 * onResp. A login response either broadcasts the auth code when the current call's from is 2, or
 * goes through the subclass's handleLoginResp. On code 0 it then starts ThirdpartyApi.weixinLogin
 * with the subclass's callback.
 */
package com.velreren.video.wxapi;

import android.content.Intent;
import android.os.Bundle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.iqiyi.passportsdk.PL;
import com.iqiyi.passportsdk.login.LoginFlow;
import com.iqiyi.passportsdk.thirdparty.ThirdpartyApi;
import com.iqiyi.passportsdk.thirdparty.ThirdpartyLoginCallback;
import com.iqiyi.passportsdk.utils.PassportLog;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.velreren.android.video.ui.account.base.AccountBaseActivity;
import org.velreren.android.video.ui.account.util.PassportHelper;
import org.velreren.video.router.intent.QYIntent;
import org.velreren.video.router.router.ActivityRouter;

public abstract class WXEntryActivityAbstract extends AccountBaseActivity implements IWXAPIEventHandler {
    /**
     * Set on the first onNewIntent and never cleared, so later intents delivered to this instance
     * are ignored.
     */
    private boolean hasShown = false;

    private static final String TAG = "WXEntryActivityAbstract: ";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Routes the launch intent through the same once-only path that later intents take.
        onNewIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (hasShown) {
            PassportLog.d(TAG, "weixin callback twice, so return");
            return;
        }
        hasShown = true;

        String weixinAppid = PL.client().sdkLogin().getWeixinAppid();
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(this, weixinAppid, true);
        iwxapi.registerApp(weixinAppid); // 将应用的appId注册到微信
        try {
            // A false result or any exception ends the activity at once.
            if (!iwxapi.handleIntent(getIntent(), this)) {
                finish();
            }
        } catch (Exception e) {
            finish();
        }
    }


    @Override
    public void onReq(BaseReq baseReq) {
        PassportHelper.hideSoftkeyboard(WXEntryActivityAbstract.this);
        // type 4: show message from WeChat
        if (baseReq.getType() != 4) {
            QYIntent intent = new QYIntent("iqiyi://router/welcome");
            ActivityRouter.getInstance().start(WXEntryActivityAbstract.this, intent);
        } else {
            goToShowMsg((ShowMessageFromWX.Req) baseReq);
        }
        // Both branches hand off elsewhere, so the activity finishes after every request.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        PassportHelper.hideSoftkeyboard(WXEntryActivityAbstract.this);
        // type 1: send auth (login)
        if (resp.getType() == 1) {
            handleWeixinLoginResp(resp);
        } else {
            handleWeixinShareResp(resp);
        }
    }

    private void goToShowMsg(ShowMessageFromWX.Req showReq) {
        WXMediaMessage wxMsg = showReq.message;
        PL.client().handleWeixinShareReq(this, wxMsg.messageExt);
    }

    private void handleWeixinLoginResp(BaseResp resp) {
        if (resp == null) {
            return;
        }
        // Reached only for type 1, which this cast takes to be a SendAuth response.
        SendAuth.Resp authResp = (SendAuth.Resp) resp;

        PassportLog.d(TAG, "[errCode] = %s , [errStr] = %s , [state] = %s , [code] = %s , [openId] = %s,  [transaction] = %s , [type] = %s",
                authResp.errCode, authResp.errStr, authResp.state, authResp.code, authResp.openId, authResp.transaction, authResp.getType());
        LoginFlow.WXLoginCall wxLoginCall = LoginFlow.get().getWxLoginCall();
        // With from 2 only the code is wanted, so it is broadcast and the server login is skipped.
        if (wxLoginCall != null && wxLoginCall.from == 2) {
            Intent intent = new Intent("IPassportAction.BroadCast.GET_WX_CODE");
            intent.putExtra("code", authResp.code);
            LocalBroadcastManager.getInstance(PL.app()).sendBroadcast(intent);
            finish();
        } else {
            handleLoginResp(authResp.errCode);
            // handleLoginResp runs first for every code. Only 0 goes on to show the loading bar
            // and exchange the code.
            if (authResp.errCode == 0) {
                getThirdpartyLoginCallback().beforeLogin();
                ThirdpartyApi.weixinLogin(authResp.code, getThirdpartyLoginCallback());
            }
        }
    }

    private void handleWeixinShareResp(BaseResp resp) {
        if (resp == null) {
            return;
        }

        // Only the error code is passed on before the activity finishes.
        PL.client().handleWeixinShareResp(resp.errCode);
        finish();
    }

    protected abstract ThirdpartyLoginCallback getThirdpartyLoginCallback();

    protected abstract void handleLoginResp(int errCode);

}
