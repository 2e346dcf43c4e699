/*
 * Runs a QR-code payment that can also sign the user in. setPayInfo stores the order, then either
 * obtains or reuses a login token and builds a payment URL that carries it, or builds a URL
 * without a token for the current user id. On both paths it registers with ListenerRegistry so
 * that onEvent hears of a finished payment. When the code is shown, it starts an
 * OrderQueryPollingTask and posts pollTask five minutes later. A tick, cancelPolling or onReset
 * stops the timer. The handler receives 11 after login by auth, 12 or 9 on payment, and 6 when the
 * poll window ends.
 */
package app.pay.polling;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.iqiyi.passportsdk.PassportAccountManager;
import com.iqiyi.passportsdk.model.PassportExBean;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import app.browser.RouterUtils;
import app.dialog2.ToastHelper;
import app.log4.SpeakerLog;
import app.passport.qrlogin.QrLoginHelper;
import app.session.LoginState;
import app.speaker.playback.ListenerRegistry;
import app.vipinfo.CardItem;
import app.vipinfo.GoodsItem;
import app.vipinfo.PlayerConfig;
import login.ApiClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.QyContext;
import org.velreren.speaker.util.SpeakerConfigUtils;
import org.velreren.speaker.util.StringUtils2;
import org.velreren.video.module.icommunication.ModuleManager;
import passport.module.PassportModuleHelper;
import passport4.NetworkCallback;
import passport4.SimpleCallback;

public class QrCodePayTask2 extends QrCodePayTask implements ListenerRegistry.Listener {

    /**
     * 5 * 60 * 1000 = 300000 ms, used for the OrderQueryPollingTask interval and the pollTask delay.
     */
    private static long pollIntervalMs = 5 * 60 * 1000L;

    /**
     * The active polling timer is null while not polling. It is created under startLock in
     * onQrCodeShown and cleared under stopLock in stopTimer.
     */
    private PollingTask timer;

    public QrCodePayTask2(Context context, Handler handler) {
        super(context, handler, null);
        // The aid passed to the superclass is null, and buildQrUrl always sends an empty aid
        // value.
        qrCodeMode = true;
    }

    /**
     * Appends key=value pairs joined by '&' to the inherited base URL. Only the goods value is
     * URL-encoded; the other values are appended as they are. createPayOrder receives true exactly
     * when a token is present: token "abc" appends "&token=abc" and passes true, while a null
     * token omits the pair and passes false. The method dereferences payInfo, so setPayInfo must
     * have stored it first.
     */
    private String buildQrUrl(String token) {
        StringBuilder builder = buildPayUrl();
        builder.append("&").append("pid").append("=").append(pid);
        builder.append("&").append("aid").append("=").append("");
        builder.append("&").append("amount").append("=").append(payInfo.amount);
        builder.append("&").append("orderSeq").append("=").append(createPayOrder("1", !StringUtils2.isEmptyString(token)));
        builder.append("&").append("payAutoRenew").append("=").append(payInfo.payAutoRenew);
        builder.append("&").append("orderExt").append("=").append(payInfo.orderExt);
        if (!StringUtils2.isEmptyString(payInfo.skuId)) {
            builder.append("&").append("skuId").append("=").append(payInfo.skuId);
        }
        if (!StringUtils2.isEmptyString(payInfo.skuAmount)) {
            builder.append("&").append("skuAmount").append("=").append(payInfo.skuAmount);
        }
        if (!StringUtils2.isEmptyString(suiteGroupId)) {
            builder.append("&").append("suiteABTestGroupId").append("=").append(suiteGroupId);
        }
        PlayerConfig redPacket = payInfo.redEnvelope;
        // The three red packet pairs are added only when the envelope exists and both enabled and
        // loop are true. They map quality, language and type to code, batch code and fee.
        if (redPacket != null && redPacket.enabled && redPacket.loop) {
            builder.append("&").append("redPacketCode").append("=").append(payInfo.redEnvelope.quality);
            builder.append("&").append("redPacketBatchCode").append("=").append(payInfo.redEnvelope.language);
            builder.append("&").append("redPacketFee").append("=").append(payInfo.redEnvelope.type);
        }
        if (!StringUtils2.isEmptyString(token)) {
            builder.append("&").append("token").append("=").append(token);
        }
        appendGoods(builder);
        return builder.toString();
    }

    /**
     * Reuses a session token cached in LoginState when one exists. Otherwise it requests one and
     * caches it before starting the login check, so later calls skip the request until
     * resetPayState clears it. On failure or network error it only logs and shows the QR error,
     * and no login check starts. Debug builds also toast the failure text.
     */
    private void requestLoginToken() {
        LoginState ls = LoginState.INSTANCE;
        if (StringUtils2.isEmptyString(ls.getSessionToken())) {
            PassportAccountManager.getLoginToken("", "0", "", new NetworkCallback<String>() {
                @Override
                public void onSuccess(String token) {
                    LoginState ls = LoginState.INSTANCE;
                    ls.setSessionToken(token);
                    startLoginCheck(token);
                    String msg = "getQRCodeWithLoginToken onSuccess";
                    logMessage(msg);
                }

                @Override
                public void onFailed(String code, String msg) {
                    String message = "getQRCodeWithLoginToken onFailed code = " + code + "failMsg = " + msg;
                    logMessage(message);
                    if (DebugLog.isDebug()) {
                        ToastHelper.showTextToast(QyContext.getAppContext(), message);
                    }
                    showQrCodeError();
                }

                @Override
                public void onNetworkError(Throwable e) {
                    if (e != null) logMessage(e.toString());
                    showQrCodeError();
                }
            });
        } else {
            // 使用已生成的token
            startLoginCheck(ls.getSessionToken());
        }
    }

    private void appendGoods(StringBuilder builder) {
        List<GoodsItem> goodsList = payInfo.goods;
        // An absent or empty goods list adds no goods parameter.
        if (goodsList == null || goodsList.isEmpty()) return;
        JSONArray goodsArray = new JSONArray();
        // Each item becomes an object with productCode, autoRenew as its String.valueOf text,
        // amount, and skuId when present. An item whose put throws is left out of the array.
        for (GoodsItem goods : payInfo.goods) {
            JSONObject object = new JSONObject();
            try {
                object.put("productCode", goods.additionalProductCode);
                object.put("autoRenew", String.valueOf(goods.additionalProductAutoRenew));
                object.put("amount", goods.additionalProductAmount);
                if (!StringUtils2.isEmptyString(goods.skuId)) {
                    object.put("skuId", goods.skuId);
                }
                goodsArray.put(object);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        try {
            // The whole JSON array is UTF-8 URL-encoded, because its quotes, braces and commas
            // would otherwise break the query string.
            builder.append("&").append("goods").append("=")
                    .append(URLEncoder.encode(goodsArray.toString(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the QR image for the URL that carries the token, then waits for a scan login with
     * the same token. On success it stops waiting, logs out first if LoginState holds a logout
     * reason, and logs in with the returned cookie. Every failure path stops waiting and only
     * logs.
     */
    private void startLoginCheck(String loginToken) {
        String pollUrl = buildQrUrl(loginToken);
        requestQrCode(pollUrl, "");
        QrLoginHelper.login(loginToken, new NetworkCallback<String>() {
            @Override
            public void onSuccess(String cookie) {
                QrLoginHelper.cancelLogin();
                if (!StringUtils2.isEmptyString(LoginState.INSTANCE.getLogoutReason())) {
                    RouterUtils.logout();
                }
                ApiClient.getInstance().loginByAuth(cookie, new SimpleCallback() {
                    @Override
                    public void onFailed(String code, String msg) {
                        String msgs = "genQRCodeBitmapWithLogin#startPollingCheckLogin#loginByAuth onFailed" +
                                " code = " + code + "failMsg = " + msg;
                        logMessage(msgs);
                    }

                    @Override
                    public void onNetworkError() {
                        logMessage("genQRCodeBitmapWithLogin#startPollingCheckLogin#loginByAuth onNetworkError");
                    }

                    @Override
                    public void onSuccess() {
                        // Maps the account type: 29 sets login type 29 and stores latest 29; 5
                        // sets 5 and stores 11; 11 sets 11 and stores 11; any other value sets 0
                        // and stores 0. The mapping is skipped when user info or its login
                        // response is missing.
                        if (PassportModuleHelper.getUserInfo() != null && PassportModuleHelper.getUserInfo().getLoginResponse() != null) {
                            String accountType = PassportModuleHelper.getUserInfo().getLoginResponse().accountType;
                            DebugLog.i(tag2, "accountType == " + accountType);
                            if (String.valueOf(29).equals(accountType)) {
                                ApiClient.getInstance().setLoginType(29);
                                SpeakerConfigUtils.setLatestLoginType(29);
                            } else if (String.valueOf(5).equals(accountType)) {
                                ApiClient.getInstance().setLoginType(5);
                                SpeakerConfigUtils.setLatestLoginType(11);
                            } else if (String.valueOf(11).equals(accountType)) {
                                ApiClient.getInstance().setLoginType(11);
                                SpeakerConfigUtils.setLatestLoginType(11);
                            } else {
                                ApiClient.getInstance().setLoginType(0);
                                SpeakerConfigUtils.setLatestLoginType(0);
                            }
                        }
                        // LoginState is updated before message 11 is posted, so a handler that
                        // reads it sees loggingOut set.
                        LoginState.INSTANCE.setLoggingOut(true);
                        String msgs = "genQRCodeBitmapWithLogin#startPollingCheckLogin#loginByAuth" +
                                " onSuccess";
                        logMessage(msgs);
                        handler2.obtainMessage(11).sendToTarget();
                    }
                });
            }

            @Override
            public void onFailed(String code, String msg) {
                QrLoginHelper.cancelLogin();
                String message = "getQRCodeWithLoginToken onFailed code = " + code + "failMsg = " + msg;
                DebugLog.i(tag2, message);
            }

            @Override
            public void onNetworkError(Throwable e) {
                QrLoginHelper.cancelLogin();
                if (e != null) logMessage(e.toString());
            }
        });
    }

    protected long getPollInterval() {
        return pollIntervalMs;
    }

    /**
     * Holds stopLock so that a concurrent stop cannot call stopPolling on a timer that was just
     * cleared. Once timer is null, further calls do nothing.
     */
    protected void stopTimer() {
        synchronized (stopLock) {
            if (timer != null) {
                timer.stopPolling();
                timer = null;
            }
        }
    }

    @Override
    public void onReset() {
        // Cancels the pending timeout, the timer and the listener registration before sending
        // module action 207 and broadcasting the local pay-success action.
        handler2.removeCallbacks(pollTask);
        stopTimer();
        ListenerRegistry.unregister(this);
        ModuleManager.getInstance().getPassportModule().
                sendDataToModule(PassportExBean.obtain(207));

        Intent localIntent = new Intent("IPassportAction.BroadCast.PaySuccess");
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(QyContext.getAppContext()).sendBroadcast(localIntent);
    }

    @Override
    public void onEvent(String s, String s1, String s2) {
        // The locked flag is set before the branch, so both success paths leave LoginState locked.
        // The branch posts 12 when auto login is available and 9 otherwise.
        LoginState ls = LoginState.INSTANCE;
        ls.setLocked(true);
        if (ls.isAutoLoginAvailable()) {
            String msg = "DuVIp pay success!";
            SpeakerLog.instance.printInfo(tag2, msg);
            DebugLog.i(tag2, msg);
            handler2.obtainMessage(12).sendToTarget();
        } else {
            String msg = "Normal VIP pay success!";
            SpeakerLog.instance.printInfo(tag2, msg);
            DebugLog.i(tag2, msg);
            handler2.obtainMessage(9).sendToTarget();
        }
    }

    @Override
    public void setPayInfo(int paymentMethod, int loginType, CardItem payInfo, String orderDesc, String pid, String suiteGroupId) {
        super.setPayInfo(paymentMethod, loginType, payInfo, orderDesc, pid, suiteGroupId);
        // The token-login path is taken only when LoginState is enabled and PassportModuleHelper
        // reports the user as not adult-verified. Otherwise the URL carries no token and is
        // requested with the current user id. Registration with ListenerRegistry happens on both
        // paths, after the request starts.
        if (LoginState.INSTANCE.isEnabled() && !PassportModuleHelper.isAdultVerified()) {
            requestLoginToken();
        } else {
            String pollUrl = buildQrUrl(null);
            requestQrCode(pollUrl, PassportModuleHelper.getUserId());
        }
        ListenerRegistry.register(this);
    }

    @Override
    public void stopPolling() {
        super.stopPolling();
        // Clears login state, then stops the timer and listener, then cancels QR login.
        resetPayState();
        cancelPolling();
        QrLoginHelper.cancelLogin();
    }

    @Override
    public void startQueryScheduler() {
        super.startQueryScheduler();
        // The pending timeout is removed first, and then a tick runs at once, which stops the
        // timer without posting message 6.
        onPollTick();
    }

    @Override
    public void cancelPolling() {
        super.cancelPolling();
        stopTimer();
        ListenerRegistry.unregister(this);
    }

    @Override
    protected void onPollTick() {
        super.onPollTick();
        // When reached through pollTask, the timer stops here and notifyTimeout then posts 6. A
        // payment not completed within the 300000 ms window therefore ends polling and reports a
        // timeout.
        stopTimer();
    }

    @Override
    protected void onQrCodeShown() {
        // Locking startLock keeps concurrent calls from creating two timers. Removing the pending
        // pollTask before posting it again leaves a single timeout, and each showing of the code
        // restarts the five-minute window.
        synchronized (startLock) {
            if (timer == null) {
                timer = new OrderQueryPollingTask(getPollInterval(), this);
            }
            timer.startPolling();
            if (handler2 != null) {
                handler2.removeCallbacks(pollTask);
                handler2.postDelayed(pollTask, getPollInterval());
            }
        }
    }

}
