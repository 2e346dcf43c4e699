/*
 * Wraps calls into the my-main module: each helper builds a MyMainExBean carrying an action number
 * and, where needed, a Context or a Bundle of flags, then dispatches it through ModuleManager.
 * Commands go through sendDataToModule, while queries go through getDataFromModule and cast the
 * result. The action numbers and Bundle keys must match what the receiving module handles.
 */
package org.velreren.video.mymain;

import android.content.Context;
import android.os.Bundle;

import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.mymain.exbean.MyMainExBean;

public class MyMainModuleUtils {

    /**
     * Private so the class is used only through its static helpers.
     */
    private MyMainModuleUtils() {
    }

    public static void setIsForceMyMainItemDisplay(boolean isForceMyMainItemDisplay) {
        MyMainExBean exBean = new MyMainExBean(110);
        exBean.mBundle = new Bundle();
        // The Bundle key "isForceItemDisplay" must match the key the receiving module reads.
        exBean.mBundle.putBoolean("isForceItemDisplay", isForceMyMainItemDisplay);
        ModuleManager.getInstance().getMyMainModule().sendDataToModule(exBean);
    }

    public static void initPaoPaoDatabase(Context context) {
        MyMainExBean exBean = new MyMainExBean(106);
        exBean.mContext = context;
        ModuleManager.getInstance().getMyMainModule().sendDataToModule(exBean);
    }

    public static void uploadSystemPushSwitch(Context context) {
        MyMainExBean exBean = new MyMainExBean(116);
        exBean.mContext = context;
        // Dispatched through getDataFromModule, but the returned value is discarded.
        ModuleManager.getInstance().getMyMainModule().getDataFromModule(exBean);
    }

    public static void setIsUpdateMyMain(boolean isUpdateMyMain) {
        MyMainExBean exBean = new MyMainExBean(109);
        exBean.mBundle = new Bundle();
        // The Bundle key "isUpdateMyMain" must match the key the receiving module reads.
        exBean.mBundle.putBoolean("isUpdateMyMain", isUpdateMyMain);
        ModuleManager.getInstance().getMyMainModule().sendDataToModule(exBean);
    }

    /**
     * 获取VIP频道状态
     */
    public static String getSwistatStr() {
        MyMainExBean exBean = new MyMainExBean(108);
        // The cast assumes the module returns a String or null; any other type throws
        // ClassCastException here.
        return (String) ModuleManager.getInstance().getMyMainModule().getDataFromModule(exBean);
    }

    /**
     * 获取皮肤中心icon_id信息初始化
     */
    public static String getIsskinStr() {
        MyMainExBean exBean = new MyMainExBean(111);
        // Same contract as getSwistatStr: the module must return a String or null.
        return (String) ModuleManager.getInstance().getMyMainModule().getDataFromModule(exBean);
    }

    /**
     * 小程序初始化
     */
    public static void initLittleProgram(Context context) {
        MyMainExBean exBean = new MyMainExBean(112);
        exBean.mContext = context;
        ModuleManager.getInstance().getMyMainModule().sendDataToModule(exBean);
    }
}
