/*
 * Base class for scan pages that show a QR code and report progress to a UI Handler as numbered
 * messages. genQRCodeUrl records the size and is meant to be overridden to build a URL and pass it
 * to generateQRCode. generateQRCode renders the bitmap on a new thread, posts success or failure,
 * and on success starts a one-second countdown that later calls genQRCodeUrl again. timeOutTask,
 * once posted to mHandler, calls the stopPolling hook and sends QRCODE_SHOW_TIME_OUT. release
 * undoes the thread, the countdown and that post.
 */
package com.iqiyi.pay.qrcode.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.iqiyi.pay.qrcode.utils.QRcodeCreator;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 描述：扫码跳转handler的抽象类，
 * 需要扫码跳转获取地址或轮询的在继承本类已写好逻辑
 */

public abstract class QRCodeHandler {
    /**
     * 生成二维码，
     */
    public static final int GEN_QRCODE_BITMAP_SUCCESS = 1;
    /**
     * 生成二维失败
     */
    public static final int GEN_QRCODE_BITMAP_FAILED = 2;
    /**
     * 倒计时，需要更新二维码倒计时显示
     */
    public static final int QRCODE_COUNTDOWN = 3;
    /**
     * 登录成功
     */
    public static final int LOGIN_SUCCESS = 4;
    /**
     * 支付成功
     */
    public static final int PAY_VIP_SUCCESS = 5;
    /**
     * 超时
     */
    public static final int QRCODE_SHOW_TIME_OUT = 6;
    /**
     * 退出
     */
    public static final int EXIT = 7;
    /**
     * Static, so it is shared by every instance; getCountdownSeconds reads it, and subclasses can
     * override that getter instead.
     */
    protected static int countdownSeconds = 60;
    /**
     * 5 × 60 × 1000 = 300000 ms, five minutes, returned by getTimeOut unless a subclass overrides
     * it.
     */
    protected static long defaultTimeOutMillis = 5 * 60 * 1000 * 1L;
    int count = 0;
    protected Context mContext;
    protected Handler mHandler;
    protected Thread mThread;
    protected int mWidth;
    protected int mHeight;
    protected Bundle argument;
    protected String TAG = getClass().getSimpleName();
    protected Timer countdownTimer;
    Runnable timeOutTask = new Runnable() {
        @Override
        public void run() {
            stopPolling();
            sendTimeOutMessage();
        }
    };

    public QRCodeHandler(Context mContext, Handler mHandler) {
        this.mContext = mContext;
        this.mHandler = mHandler;
    }

    protected void generateQRCode(final String url) {
        mThread = new Thread(new Runnable() {

            @Override
            public void run() {
                Message message;
                boolean isSucceed = true;
                // mWidth and mHeight are whatever genQRCodeUrl last stored, so genQRCodeUrl must
                // run before this.
                Bitmap bitmap = QRcodeCreator.createQRImage(url, mWidth, mHeight);

                if (bitmap != null) {
                    message = mHandler.obtainMessage(GEN_QRCODE_BITMAP_SUCCESS);
                    message.obj = bitmap;
                } else {
                    isSucceed = false;
                    message = mHandler.obtainMessage(GEN_QRCODE_BITMAP_FAILED);
                }

                message.sendToTarget();

                // The countdown starts only after a bitmap was produced and its message sent, so a
                // failed render leaves no timer running.
                if (isSucceed) {
                    beginCountdown();
                }

            }
        });
        mThread.start();
    }

    /**
     * 停止倒计时
     */
    protected void stopCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    protected void sendTimeOutMessage() {
        mHandler.obtainMessage(QRCODE_SHOW_TIME_OUT).sendToTarget();
    }

    protected int getCountdownSeconds() {
        return countdownSeconds;
    }

    /**
     * 开启倒计时
     */
    protected void beginCountdown() {
        startCountdown();
    }

    /**
     * 开始倒计时
     */
    protected void startCountdown() {
        countdownTimer = new Timer();
        count = getCountdownSeconds();
        // Ticks every 1000 ms from 0. With 60 seconds, count reads 60 on the first tick and -1 on
        // the 62nd, about 61 s in, which is the first tick to call genQRCodeUrl. count is not
        // reset here, so later ticks call it too.
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (count < 0) {
                    genQRCodeUrl(mWidth, mHeight);
                }
                count--;
            }
        }, 0, 1000);
    }

    /**
     * 获取二维码图片地址，不同的页面，需要重新写
     *
     * @param width  二维码宽度
     * @param height 二维码高度
     */
    public void genQRCodeUrl(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    /**
     * uri.getQueryParameter gives null for an absent key; the trim then throws and the catch
     * returns defult, while a present value is returned trimmed.
     */
    public String getQuery(Uri uri, String key, String defult) {
        String value = uri.getQueryParameter(key);
        try {
            value = value.trim();
        } catch (Exception e) {
            value = defult;
        }
        return value;
    }

    protected void stopPolling() {

    }

    protected long getTimeOut() {
        return defaultTimeOutMillis;
    }

    public void release() {
        if (mThread != null && mThread.isAlive()) {
            try {
                mThread.interrupt();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        stopCountdown();
        mHandler.removeCallbacks(timeOutTask);
    }

    public void setArgument(Bundle arguments) {
        argument = arguments;
    }
}
