/*
 * Bound service whose binder reports whether ComponentManager in this process has a loaded
 * component matching a given intent.
 */
package com.iqiyi.dynamic.component.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.iqiyi.dynamic.component.ComponentManager;

public class IPCService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return new IPC.Stub() {
            @Override
            public boolean isComponentLoaded(Intent intent) {
                return ComponentManager.get().findLoadedComponentByIntent(intent) != null;
            }
        };
    }
}
