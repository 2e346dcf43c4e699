/*
 * Shows a QR code for a VIP payment and waits for the payment to upgrade the current user.
 * genQRCodeUrl builds a pay-page URL from the device IMEI and the user's cookie_qencry and wraps
 * it, URL-encoded, inside an image-service URL. When the network is up, it hands that URL string
 * to the UI Handler instead of rendering a bitmap. It then starts a PollingTask and posts
 * timeOutTask, both with a 30-minute limit, and registers as an AccountObserver.UserInfoObserver.
 * A gold or platinum VIP notification, the timeout or release stops the polling; only the
 * notification sends PAY_VIP_SUCCESS.
 */
package com.iqiyi.pay.qrcode.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.iqiyi.passportsdk.Passport;
import com.iqiyi.passportsdk.PassportUtil;
import com.iqiyi.pay.qrcode.utils.AccountObserver;
import com.velreren.baselib.net.NetWorkTypeUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.velreren.context.QyContext;

public class QRCodeZalriVelController extends QRCodeHandler implements AccountObserver.UserInfoObserver {

    private String URL = "https://i.vip.videoportal.example/client/store/qrcode/getIMG.action?";
    private String PARAM_URL = "https://i.vip.videoportal.example/pay/scan_pay.action?";
    private PollingTask pollingTask;
    /**
     * 30 × 60 × 1000 = 1800000 ms. getTimeOut returns it, so it bounds both the polling task and
     * timeOutTask, and it equals the validTime of 1800 seconds sent with the image request.
     */
    private static long VIP_TIME_OUT = 30 * 60 * 1000 * 1L;

    public QRCodeZalriVelController(Context mContext, Handler handler) {
        super(mContext, handler);
        stopGetVipStateTask();
    }

    private String getQRCodeUrl() {
        String imei = QyContext.getIMEI(QyContext.sAppContext);
        int width = mWidth;
        String cookie_qencry = null;
        try {
            // Any failure, such as no current user, leaves the value null, which
            // StringBuilder.append writes as the text null in the P00001 parameter.
            cookie_qencry = Passport.getCurrentUser().getLoginResponse().cookie_qencry;
        } catch (Exception e) {
            e.printStackTrace();
        }
        StringBuilder builder = new StringBuilder(PARAM_URL);
        String param = builder.append("pid").append("=").append("a0226bd958843452").append("&")
                .append("aid").append("=").append("").append("&")
                .append("amount").append("=").append("12").append("&")
                .append("payType").append("=").append("74").append("&")
                .append("payAutoRenew").append("=").append("3").append("&")
                .append("version").append("=").append("1.0").append("&")
                .append("fr_version").append("=").append("").append("&")
                .append("platform").append("=").append("abaf99397476e27d").append("&")
                .append("payParamCoupon").append("=").append("").append("&")
                .append("fs").append("=").append("").append("&")
                .append("fc").append("=").append("").append("&")
                .append("payParamCoupon").append("=").append("").append("&")
                .append("orderSeq").append("=").append("").append("&")
                .append("fsSign").append("=").append("").append("&")
                .append("src").append("=").append("").append("&")
                .append("device_id").append("=").append(imei).toString();
        try {
            // The whole pay URL is encoded so its own ? and & do not split the outer query, where
            // it becomes the url value; if encoding fails it is appended unencoded.
            param = URLEncoder.encode(param, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        StringBuilder paramBuilder = new StringBuilder(URL);

        param = paramBuilder.append("url").append("=").append(param).append("&")
                .append("type").append("=").append("0").append("&")
                .append("P00001").append("=").append(cookie_qencry).append("&")
                .append("agentType").append("=").append("24").append("&")
                .append("validTime").append("=").append("1800").append("&")
                .append("width").append("=").append(width).append("&")
                .append("src").append("=").append("").append("&")
                .append("fv").append("=").append("22c8c4f448b7106c804659ec61e5347e").toString();

        return param;
    }

    /**
     * Reuses an existing PollingTask. The task's own stop runnable and timeOutTask are both
     * scheduled with getTimeOut, which is 30 minutes here.
     */
    private void startGetVipStateTask() {
        if (pollingTask == null) {
            pollingTask = new PollingTask(getTimeOut());
        }
        pollingTask.startGetVipStateTimer();
        if (mHandler != null) {
            mHandler.postDelayed(timeOutTask, getTimeOut());
        }
    }

    private void stopGetVipStateTask() {
        if (pollingTask != null) {
            pollingTask.stopGetVipStateTimer();
            pollingTask = null;
        }
    }

    @Override
    protected void generateQRCode(String url) {
        if (NetWorkTypeUtils.isNetAvailable(mContext)) {
            // Unlike the base class, obj carries the URL String rather than a Bitmap, and no
            // countdown is started.
            Message message = mHandler.obtainMessage(GEN_QRCODE_BITMAP_SUCCESS);
            message.obj = url;
            message.sendToTarget();
            startGetVipStateTask();
        } else {
            mHandler.obtainMessage(GEN_QRCODE_BITMAP_FAILED).sendToTarget();
        }
    }

    @Override
    public void genQRCodeUrl(int width, int height) {
        super.genQRCodeUrl(width, height);
        generateQRCode(getQRCodeUrl());
        AccountObserver.registerObserver(this);
    }

    @Override
    protected long getTimeOut() {
        return VIP_TIME_OUT;
    }

    @Override
    public void notifyUserInfoChanged() {
        // Acts only when the refreshed user is a gold or platinum VIP. It cancels the timeout,
        // stops polling, reports success and unregisters, so it is not notified again.
        if (PassportUtil.isHuangjinVip() || PassportUtil.isBaijinVip()) {
            mHandler.removeCallbacks(timeOutTask);
            stopGetVipStateTask();
            mHandler.obtainMessage(PAY_VIP_SUCCESS).sendToTarget();
            AccountObserver.unregisterObserver(this);
        }

    }

    @Override
    public void release() {
        super.release();
        stopGetVipStateTask();
        AccountObserver.unregisterObserver(this);
    }

    @Override
    protected void stopPolling() {
        super.stopPolling();
        stopGetVipStateTask();
    }
}
