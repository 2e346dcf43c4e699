/*
 * Fetches the device fingerprint string from the fingerprint module, asking the host-process
 * module inside a plugin process and the local module otherwise.
 */
package org.velreren.android.card.v3.utils;

import org.velreren.context.QyContext;
import org.velreren.video.module.fingerprint.exbean.FingerPrintExBean;
import org.velreren.video.module.icommunication.ModuleManager;

public class FingerPrintUtils {
    /**
     * 获取设备指纹dfp
     */
    public static String getDfp() {
        FingerPrintExBean exBean = new FingerPrintExBean(101);
        exBean.context = QyContext.sAppContext;
        // The reply is cast straight to String, so a null from the module is returned as null.
        return QyContext.isPluginProcess(QyContext.getCurrentProcessName(QyContext.sAppContext), QyContext.sAppContext.getPackageName())
                ? ((String) ModuleManager.getInstance().getFingerPrintModule().getDataFromHostProcessModule(exBean))
                : ((String) ModuleManager.getInstance().getFingerPrintModule().getDataFromModule(exBean));
    }
}
