/*
 * Samples animation loads and reports them as QoS data through a delegate set by the host. Both
 * sendPingback overloads first pass a random rate check, then build a map of the caller's context
 * class name, the kind "lottie" and an image identifier and give it to the delegate; nothing is
 * sent while no delegate is set.
 */
package com.airbnb.lottie;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class LottiePingback {
    public interface ILottiePingbackDelegate {
        /**
         * qos数据发送接口
         *
         * @param params：页面，图片类型，图片地址
         */
        void sendQosPingback(Map<String, String> params);
    }

    private static LottiePingback sInstance = new LottiePingback();

    private ILottiePingbackDelegate mLottiePingbackDelegate;
    private int mRate = 10000;

    public static LottiePingback getInstance() {
        return sInstance;
    }

    private boolean rateFilter() {
        if (mRate <= 0) {
            return false;
        }
        // Passes with chance about 1/mRate: the default 10000 keeps roughly one call in ten
        // thousand, a rate of 1 passes every call, and zero or less passes none.
        return Math.random() <= 1.0 / mRate;
    }

    private void sendPingbackInternal(Context context, String imgUrl) {
        try {
            if (mLottiePingbackDelegate != null) {
                String context2 = context.getClass().getSimpleName();
                Map<String, String> params = new HashMap<>();
                params.put("context", context2);
                params.put("imgkind", "lottie");
                params.put("imgurl", imgUrl);
                mLottiePingbackDelegate.sendQosPingback(params);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void sendPingback(Context context, int rawId) {
        try {
            if (rateFilter()) {
                // The raw resource's entry name is sent as imgurl; an unknown id throws, and the
                // exception is caught and printed.
                String resEntryName = context.getResources().getResourceEntryName(rawId);
                sendPingbackInternal(context, resEntryName);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void setLottiePingbackDelegate(ILottiePingbackDelegate delegate) {
        mLottiePingbackDelegate = delegate;
    }

    public void setPingbackRate(int rate) {
        mRate = rate;
    }

    public void sendPingback(Context context, String url) {
        if (rateFilter()) {
            sendPingbackInternal(context, url);
        }
    }

}
