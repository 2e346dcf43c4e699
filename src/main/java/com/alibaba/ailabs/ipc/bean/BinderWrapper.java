package com.alibaba.ailabs.ipc.bean;

import android.os.IBinder;

/**
 * Holds a registered server's binder.
 */
public class BinderWrapper {
    private final IBinder binder;

    public BinderWrapper(IBinder binder) {
        this.binder = binder;
    }

    public IBinder getBinder() {
        return binder;
    }
}
