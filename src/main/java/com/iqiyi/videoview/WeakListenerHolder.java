package com.iqiyi.videoview;

import java.lang.ref.WeakReference;

import app.purchase2.CouponTipHolder;

/** Keeps the pay-guide tip holder of the tips panel weakly, so the panel can go away. */
public final class WeakListenerHolder {

    private static WeakReference<CouponTipHolder> listenerRef;

    private WeakListenerHolder() {
    }

    public static void setListener(CouponTipHolder listener) {
        listenerRef = new WeakReference<>(listener);
    }

    public static void clearListener() {
        listenerRef = null;
    }
}
