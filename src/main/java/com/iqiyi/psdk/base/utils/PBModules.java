/*
 * Wraps calls to the fingerprint module through the module manager. Each method builds a request
 * bean with a numeric action and the application context. getDfp and getEnvinfo cast the module's
 * reply to a String and return it. getFingerPrint instead passes a callback and ignores the
 * immediate return value.
 */
package com.iqiyi.psdk.base.utils;

import android.content.Context;

import com.iqiyi.psdk.base.PB;

import org.velreren.video.module.fingerprint.exbean.FingerPrintCallBack;
import org.velreren.video.module.fingerprint.exbean.FingerPrintExBean;
import org.velreren.video.module.icommunication.ModuleManager;

public class PBModules {

    public static String getDfp() {
        FingerPrintExBean bean = new FingerPrintExBean(101);
        bean.context = PB.app();
        return (String) ModuleManager.getInstance().getFingerPrintModule().getDataFromModule(bean);
    }

    public static String getEnvinfo() {
        FingerPrintExBean bean = new FingerPrintExBean(103);
        bean.context = PB.app();
        return (String) ModuleManager.getInstance().getFingerPrintModule().getDataFromModule(bean);
    }

    public static void getFingerPrint() {
        Context context = PB.app();
        FingerPrintExBean bean = new FingerPrintExBean(104);
        bean.context = context;
        // Both callback branches only log; the received string is not used.
        bean.callBack = new FingerPrintCallBack() {

            @Override
            public void onSuccess(String s) {
                PBLog.d("GphoneClient", "[FingerPrint] getFingerPrint success!");
            }

            @Override
            public void onFailed(String s) {
                PBLog.d("GphoneClient", "[FingerPrint] getFingerPrint failed!");
            }
        };
        ModuleManager.getInstance().getFingerPrintModule().getDataFromModule(bean);
    }

}
