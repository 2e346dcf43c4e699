/*
 * Wraps a Qimo event code, string and optional Parcelable into a PluginExBean, then hands it to
 * the plugin module obtained from ModuleManager. A single shared instance is reached through
 * getInstance(). When no real plugin module is available, the event is dropped and a warning is
 * logged instead.
 */
package com.velreren.plugin.qimo;

import android.os.Bundle;
import android.os.Parcelable;

import org.velreren.video.module.icommunication.EmptyCommunication;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.plugin.exbean.PluginExBean;

public class QimoEventProcessor {
    private static final String TAG = "QimoEventProcessor";

    private QimoEventProcessor() {
    }

    /**
     * The parcel goes into the bean's bundle under the key "data"; an existing bundle is reused
     * rather than replaced. When eventParcel is null, no bundle is created.
     */
    private PluginExBean buildQimoEventExBean(int what, Parcelable eventParcel,
                                              String eventString) {
        PluginExBean paramExBean = new PluginExBean(what, eventString);
        if (eventParcel != null) {
            Bundle bundle = paramExBean.getBundle();
            if (bundle == null) {
                bundle = new Bundle();
                paramExBean.setBundle(bundle);
            }
            bundle.putParcelable("data", eventParcel);
        }
        return paramExBean;
    }

    /**
     * Holder idiom: the instance is created when getInstance() first loads this class, and the
     * JVM's class-initialisation guarantee makes that creation thread-safe.
     */
    private static class SingleHolder {
        static QimoEventProcessor instance = new QimoEventProcessor();
    }

    public static QimoEventProcessor getInstance() {
        return SingleHolder.instance;
    }

    public void sendQimoEvent(int what, Parcelable eventParcel, String eventString) {
        String errorMsg = null;
        PluginExBean paramExBean = buildQimoEventExBean(what, eventParcel, eventString);
        if (paramExBean == null) {
            errorMsg = "SendQimoEvent with Null paramExBean # ";
        } else {
            // An EmptyCommunication is treated like a missing module, so the event is not
            // delivered.
            ICommunication communication = ModuleManager.getInstance().getPluginModule();
            if (communication == null || communication instanceof EmptyCommunication) {
                errorMsg = "Got Empty basePlugin # ";
            } else {
                communication.sendDataToModule(paramExBean);
                return;
            }
        }

        DebugLog.w(TAG, errorMsg);
    }
}
