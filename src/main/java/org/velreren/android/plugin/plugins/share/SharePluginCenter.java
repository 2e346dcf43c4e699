/*
 * Static callbacks that report share and login results to the share plugin. Each one packs the
 * result into an IPC bean addressed to the share package and sends it through the IpcPlugin
 * notifier. All three use the SHARE_QQ_OR_QZONE message code and put their text under shareToast.
 */
package org.velreren.android.plugin.plugins.share;

import android.os.Bundle;

import org.velreren.android.plugin.ipc.IPCBean;
import org.velreren.android.plugin.ipc.IPCPlugNative;
import org.velreren.android.plugin.ipc.IpcPlugin;

public class SharePluginCenter {
    public static void onShareQQorQZoneCallBack(String result)
    {
        IPCBean bean = new IPCBean();
        bean.pakName = "com.iqiyi.share";
        bean.what = IPCPlugNative.IPCDataEnum.SHARE_QQ_OR_QZONE.ordinal();
        bean.extras.putString("shareToast", result);
        IpcPlugin.getInstances().notifyIPC(bean);
    }

    /**
     * Besides the text, this callback adds the result Bundle under shareQQBundle, and webAuth
     * takes the place of the toast text.
     */
    public static void onLoginSinaSdkCallback(Bundle result, String webAuth)
    {
        IPCBean bean = new IPCBean();
        bean.pakName = "com.iqiyi.share";
        bean.what = IPCPlugNative.IPCDataEnum.SHARE_QQ_OR_QZONE.ordinal();
        bean.extras.putString("shareToast", webAuth);
        bean.extras.putBundle("shareQQBundle",result);
        IpcPlugin.getInstances().notifyIPC(bean);
    }

    public static void onShareSinaCallBack(String result)
    {
        IPCBean bean = new IPCBean();
        bean.pakName = "com.iqiyi.share";
        bean.what = IPCPlugNative.IPCDataEnum.SHARE_QQ_OR_QZONE.ordinal();
        bean.extras.putString("shareToast", result);
        IpcPlugin.getInstances().notifyIPC(bean);
    }
}
