/*
 * Delivers plugin-to-host notifications on the main thread through a single shared handler.
 * postNotify can be called from any thread: it wraps an IPCBean in a message whose what is 1.
 * handleMessage then looks up the callback for the bean's package in a concurrent map. That
 * callback receives a PluginExBean built from the bean's flags, package name and extras.
 */
package org.velreren.android.plugin.ipc;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.video.module.plugin.exbean.PluginExBean;
import plugin.model.PluginLog;

public class HostNotifyHandler extends Handler {
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built handler.
     */
    private static volatile HostNotifyHandler instance;
    private final Map<String, PluginResultCallback> callbacks = new ConcurrentHashMap<>();

    HostNotifyHandler() {
        // Bound to the main looper, so callbacks always run on the main thread, whichever thread
        // posted the message.
        super(Looper.getMainLooper());
    }

    /**
     * The flags become the constructor argument, and the package name and extras bundle are copied
     * across.
     */
    private PluginExBean convertToPluginBean(IPCBean bean) {
        PluginExBean pluginBean = new PluginExBean(bean.flags);
        pluginBean.setPackageName(bean.pakName);
        pluginBean.setBundle(bean.extras);
        return pluginBean;
    }

    public static HostNotifyHandler getInstance() {
        if (instance == null) {
            synchronized (HostNotifyHandler.class) {
                if (instance == null) {
                    instance = new HostNotifyHandler();
                }
            }
        }

        return instance;
    }

    public void postNotify(IPCBean intent) {
        Message msg = new Message();
        msg.what = 1;
        msg.obj = intent;
        sendMessage(msg);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            Object obj = msg.obj;
            if (obj instanceof IPCBean) {
                IPCBean bean = (IPCBean) obj;
                // Beans with any other action, or with an empty package name, are dropped without
                // a callback.
                if (IPCPlugNative.BeanAction.NOTIFY_HOST == bean.getAction()) {
                    if (TextUtils.isEmpty(bean.pakName)) {
                        return;
                    }
                    PluginLog.logError("IPCPluginEventHandler",
                      "notify result from plugin %s to host", bean.pakName);
                    PluginResultCallback callback = callbacks.get(bean.pakName);
                    if (callback != null) {
                        callback.onResult(convertToPluginBean(bean));
                    }
                }
            }
        }
    }
}
