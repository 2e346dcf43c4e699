/*
 * AidlPlugCallback stub whose four methods do nothing. It suits callers that need a callback but
 * ignore its events, and subclasses can override only the methods they use.
 */
package org.velreren.android.plugin.ipc;

import org.velreren.video.module.plugin.exbean.PluginExBean;

public class SimpleAidlPlugCallback extends AidlPlugCallback.Stub {
    @Override
    public void notifyEvent(int id) {
    
    }
    
    @Override
    public void notifyMessage(String result) {
    
    }
    
    @Override
    public void onPluginData(PluginExBean data) {
    
    }
    
    @Override
    public void notifyHostProcess(IPCBean bean) {
    
    }
}
