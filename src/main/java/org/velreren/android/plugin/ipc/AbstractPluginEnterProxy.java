/*
 * Base for objects that exchange PluginExBean data with a plugin. Each instance is registered in
 * PluginIpcManager under a session id. Subclasses supply the get and send logic, and the helpers
 * filter beans by module number and events by number.
 */
package org.velreren.android.plugin.ipc;

import annotation.KeepApi;

import org.velreren.video.module.plugin.exbean.PluginExBean;

public abstract class AbstractPluginEnterProxy {
    public abstract PluginExBean getDataFromPlugin(PluginExBean data);

    public abstract void sendDataToPlugin(PluginExBean data, AidlPlugCallback callback);

    public boolean checkEvent(PluginExBean data) {
        // True only for a non-null bean whose module equals 12582912.
        return data != null && data.getModule() == 12582912;
    }

    public boolean isAttentionEvent(int event) {
        // Accepts event numbers 1, 2 and 3 and nothing else.
        return event == 1 || event == 2 || event == 3;
    }

    public void registerEvent(int event) {
        PluginIpcManager.getInstance().registerEvent2(event);
    }

    /**
     * Final, so registration is always keyed by sessionId in PluginIpcManager and
     * subclasses cannot change it.
     */
    @KeepApi
    public final void registerPluginEnterProxy(String sessionId) {
        PluginIpcManager.getInstance().registerEnterProxy(sessionId, this);
    }

    @KeepApi
    public final void removePluginEnterProxy(String sessionId) {
        // Removal goes by session id only, so whichever proxy is stored under that id is removed.
        PluginIpcManager.getInstance().unregisterEnterProxy(sessionId);
    }
}
