/*
 * Turns a payment into a QR code image and registers its order in OrderQueue. buildPayUrl
 * assembles the pay-page URL from fixed, device and login parameters, plus the URL-encoded
 * fr_version block from appendPayParams. createPayOrder derives a fresh order sequence and pushes
 * its SkuInfo. requestQrCode sends the pay URL to ApiUrls.tinyUrlApi and renders the reply's data
 * text as a bitmap, reporting through handler2 with message 1 for the bitmap or message 2 for
 * failure.
 */
package app.pay.polling;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.velreren.baselib.utils.c_2;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import app.vipinfo.SkuInfo;

import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.QyContext;
import org.velreren.context.utils.g_2;
import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;
import org.velreren.speaker.util.BuildConfigUtils;
import org.velreren.speaker.util.DeviceInfoUtils;
import org.velreren.speaker.util.FingerPrintHelper;
import org.velreren.speaker.util.QrCodeUtils;

import app.speaker.playback.ApiUrls;
import app.session.LoginState;
import app.log4.SpeakerLog;
import passport.api.PassportSdk;
import passport.module.PassportModuleHelper;
import login.ApiClient;

/**
 * QrCodePayTask class is used for generating QR code for payment.
 */
public class QrCodePayTask extends BasePayTask {

    public QrCodePayTask(Context ctx, Handler handler, String tag) {
        super(ctx, handler, tag);
    }


    /**
     * Append base payment params.
     */
    protected void appendPayParams(StringBuilder builder) {
        // apiVersion=2 goes straight onto builder. Everything else is built as a second query
        // string and appended as one URL-encoded fr_version value: FromCasher=1, then
        // coBrand_account on the ChannelKeyTwo build, then orderExt, bkt, e and integral from
        // payInfo, with integral only when positive. Example: orderExt x and integral 5 with no
        // redEnvelope give FromCasher=1&orderExt=x&integral=5, sent as
        // fr_version=FromCasher%3D1%26orderExt%3Dx%26integral%3D5.
        try {
            builder.append("&").append("apiVersion").append("=").append("2");
            StringBuffer buffer = new StringBuffer("FromCasher=1");
            if (BuildConfigUtils.isChannelKeyTwo()) {
                String userId = LoginState.INSTANCE.getUserId();
                SpeakerLog.instance.printLog(tag2, "Pay vip with xiaodu account: " + userId, true);
                buffer.append("&").append("coBrand_account=").append(userId);
            }
            if (payInfo != null) {
                buffer.append("&orderExt=").append(payInfo.orderExt);
                if (payInfo.redEnvelope != null) {
                    buffer.append("&bkt=").append(payInfo.redEnvelope.audioUrl);
                    buffer.append("&e=").append(payInfo.redEnvelope.subtitleUrl);
                }
                if (payInfo.integral > 0) {
                    buffer.append("&integral=").append(payInfo.integral);
                }
            }
            builder.append("&").append("fr_version=").append(URLEncoder.encode(buffer.toString(),
                    "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the payment url.
     */
    public StringBuilder buildPayUrl() {
        // Every parameter, the first one included, starts with &, so ApiUrls.zfbBindUrl is
        // followed directly by &version=1.0. Apart from fr_version, values such as fc and fv go in
        // unencoded, fsSign and src are sent empty, and P00001 carries
        // PassportModuleHelper.getUserId().
        StringBuilder builder = new StringBuilder(ApiUrls.zfbBindUrl);
        builder.append("&").append("version").append("=").append("1.0");
        builder.append("&").append("platform").append("=").append(g_2.c(context));
        builder.append("&").append("fc").append("=").append(orderDesc);
        builder.append("&").append("fv").append("=").append(BuildConfigUtils.getFv());
        builder.append("&").append("fsSign").append("=").append("");
        builder.append("&").append("src").append("=").append("");
        builder.append("&").append("allowpay").append("=").append("1");
        builder.append("&").append("P00001").append("=").append(PassportModuleHelper.getUserId());
        builder.append("&").append("device_id").append("=").append(QyContext.getQiyiId(QyContext
                .getAppContext()));
        appendPayParams(builder);
        return builder;
    }

    /**
     * The sequence is characters 8 to 23, sixteen in all, of what DeviceInfoUtils.md5 returns for
     * the user's cookie_qencry, the current time in milliseconds and orderSeqLocal. Calls made in
     * different milliseconds therefore give different sequences. A digest shorter than 24
     * characters would throw.
     */
    public String createPayOrder(String orderSeqLocal, boolean isQuickLoginAndPay) {
        String qencry = PassportSdk.getCurrentUserInfo().getLoginResponse()
                .cookie_qencry;
        String orderSeq = DeviceInfoUtils.md5(qencry
                + System
                .currentTimeMillis()
                + orderSeqLocal).substring(8, 24);
        SkuInfo skuInfo = new SkuInfo();
        skuInfo.setAid(aid);
        skuInfo.setPid(pid);
        skuInfo.setQuickLoginAndPay(isQuickLoginAndPay);
        skuInfo.setOrderSeq(orderSeq);
        if (payInfo != null) {
            skuInfo.setAmount(payInfo.amount);
            skuInfo.setPayAutoRenew(payInfo.payAutoRenew);
        }
        // PollingTask later checks this flag to pick orders for its BranoRenTips lookup.
        skuInfo.setZalriVel(loginToken != null);
        // pushOrder replaces the primary order. The previous order is kept as the secondary only
        // when it was a quick-login-and-pay order.
        OrderQueue.pushOrder(skuInfo);
        return orderSeq;
    }

    protected void requestQrCode(String payUrl, String orderSeq) {
        String charset = "UTF-8";
        String qr_code_url;
        String fcValue = "";
        try {
            // The pay URL is encoded again so it can travel as the url parameter; if encoding
            // fails, an empty url is sent.
            qr_code_url = URLEncoder.encode(payUrl, charset);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            qr_code_url = "";
        }
        // A null orderDesc, or the literal text null, is sent as an empty fc.
        if (orderDesc != null && !"null".equals(orderDesc)) {
            fcValue = orderDesc;
        }
        // In this request P00001 carries orderSeq. supportProgramType is 0 for an adult-verified
        // account and 1 otherwise.
        final Request request = new Request.Builder<JSONObject>()
                .url(ApiUrls.tinyUrlApi)
                .method(Request.Method.GET)
                .disableAutoAddParams()
                .addParam("url", qr_code_url)
                .addParam("crossLogin", "true")
                .addParam("agentType", g_2.a(QyContext.getAppContext()))
                .addParam("validTime", "1800")
                .addParam("needTinyUrl", "true")
                .addParam("supportProgramType", PassportModuleHelper
                        .isAdultVerified() ? "0" : "1")
                .addParam("P00001", orderSeq)
                .addParam("fv", BuildConfigUtils.getFv())
                .addParam("fc", fcValue)
                .addParam("QC005", ApiClient.getInstance().getQc005())
                .addParam("dfp", FingerPrintHelper.INSTANCE.getFingerPrint())
                .addParam("qyid", QyContext.getQiyiId(QyContext.getAppContext()))
                .addParam("parnter", QyContext.getAppContext().getPackageName())
                .build(JSONObject.class);

        request.sendRequest(new IHttpCallback<JSONObject>() {
            @Override
            public void onResponse(JSONObject bucketResult) {
                Bitmap qrBitmap = null;
                DebugLog.i(tag2,  "tiny url: " + bucketResult);
                if (bucketResult == null) {
                    showQrCodeError();
                } else {
                    // A bitmap is built only when the code is A00000 and the data is non-empty.
                    // The data text, not the pay URL, is what goes into the QR code.
                    String code = c_2.k(bucketResult, "code");
                    String getTinyUrlResp = c_2.k(bucketResult, "data");
                    if (TextUtils.equals("A00000", code) && !TextUtils.isEmpty
                            (getTinyUrlResp)) {
                        DebugLog.i(tag2, "Create QRCode bitmap begin!");
                        qrBitmap = QrCodeUtils.createQrBitmapDefaultMargin(getTinyUrlResp,
                                payType, payChannel, true);
                        DebugLog.i(tag2, "Create QRCode bitmap end!");
                    }
                    Bitmap bitmap = qrBitmap;
                    // A null reply, another code, empty data, a null bitmap or a transport error
                    // each end in showQrCodeError. Every request therefore sends exactly one of
                    // message 1 or message 2.
                    if (bitmap != null) {
                        showQrCode(bitmap);
                    } else {
                        showQrCodeError();
                    }
                }
            }

            @Override
            public void onErrorResponse(HttpException e) {
                showQrCodeError();
            }
        });
    }

    protected void showQrCodeError() {
        // Message 2 carries no object, so whatever handles handler2 must read 1 as the bitmap and
        // 2 as failure.
        handler2.obtainMessage(2).sendToTarget();

    }

    /**
     * The payment QrCode has been obtained.
     */
    protected void showQrCode(Bitmap qrBitmap) {
        // onQrCodeShown runs once message 1 is queued, not once handler2 has handled it. It is
        // empty here so subclasses can override it.
        Message msg = handler2.obtainMessage(1);
        msg.obj = qrBitmap;
        msg.sendToTarget();
        onQrCodeShown();
    }

    /**
     * After the QrCode is displayed.
     */
    protected void onQrCodeShown() {
    }

}
