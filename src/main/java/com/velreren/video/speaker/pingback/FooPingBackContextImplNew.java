/*
 * Supplies the pingback base class with the values of its report parameters, reading each one from
 * context and utility helpers on every call and caching nothing here. getContext() is overridden
 * to return QyContext.getAppContext(). Methods that pass getContext() and methods that call
 * getAppContext() directly therefore both reach the helpers through the application context.
 */
package com.velreren.video.speaker.pingback;

import android.content.Context;

import com.velreren.security.fingerprint.FingerPrintManager;

import org.velreren.android.pingback.context.PingbackContextBase;
import org.velreren.android.pingback.context.PingbackParamUtils;
import org.velreren.context.QyContext;
import org.velreren.speaker.util.ScreenUtils;

public class FooPingBackContextImplNew extends PingbackContextBase {

    /**
     * Returned unchanged by p1(). It is public and static so other code can use the same value
     * without an instance.
     */
    public final static String S_PI_KEY = "2_22_335";

    @Override
    public String u() {
        return QyContext.getQiyiId(getContext());
    }

    @Override
    public String qyidv2() {
        return QyContext.getQiyiIdV2(QyContext.getAppContext());
    }

    @Override
    public String pu() {
        return PingbackParamUtils.getUid();
    }

    @Override
    public String v() {
        return QyContext.getClientVersion(getContext());
    }

    @Override
    public String de() {
        return QyContext.getSid(getContext());
    }

    @Override
    public String lang() {
        return PingbackParamUtils.getLang(getContext());
    }

    @Override
    public String gps() {
        return PingbackParamUtils.getGps(getContext());
    }

    @Override
    public String mod() {
        return org.velreren.context.mode.ModeContext.getMode();
    }

    @Override
    public String mkey() {
        return ScreenUtils.getKey();
    }

    /**
     * hu() and huMirror() read two different helpers, getHuBabel and getHu, so swapping them
     * changes the reported values.
     */
    @Override
    public String hu() {
        return PingbackParamUtils.getHuBabel();
    }

    @Override
    public String huMirror() {
        return PingbackParamUtils.getHu();
    }

    @Override
    public String macAddress() {
        return QyContext.getMacAddress(QyContext.getAppContext());
    }

    @Override
    public String androidId() {
        return PingbackParamUtils.getAndroidId(getContext());
    }

    @Override
    public String dfp() {
        return FingerPrintManager.getInstance().getCachedFingerPrint(QyContext.getAppContext());
    }

    @Override
    public String imei() {
        return PingbackParamUtils.getImei(getContext());
    }

    @Override
    public String p1() {
        return S_PI_KEY;
    }

    /**
     * Every getContext() call in this class ends here, so this object never hands an activity or
     * other short-lived context to the helpers.
     */
    @Override
    public Context getContext() {
        return QyContext.getAppContext();
    }

    @Override
    public String platformId() {
        return "11";
    }
}
