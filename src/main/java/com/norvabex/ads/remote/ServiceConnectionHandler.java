/*
 * Reacts to the bind lifecycle by moving both callbacks onto the IO executor. On connect it stores
 * the proxy on the messenger and flushes the queued messages. On disconnect it clears the proxy so
 * that the next send binds again.
 */
package com.norvabex.ads.remote;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import ads.executor.AdsExecutors;
import ads.tunnel.CupidLog;

class ServiceConnectionHandler implements ServiceConnection {

    final ServiceMessenger messenger;

    ServiceConnectionHandler(ServiceMessenger messenger) {
        this.messenger = messenger;
    }

    @Override
    public void onServiceConnected(ComponentName name, final IBinder serviceBinder) {
        AdsExecutors.getIoExecutor().execute(
                () -> {
                    CupidLog.debug("onServiceConnected():");
                    // Uses the same class lock that send() holds while it checks service, so a
                    // send never sees a half-made update.
                    synchronized (ServiceMessenger.class) {
                        this.messenger.service = IAdsClientAidlInterface.Stub.asInterface(serviceBinder);
                    }
                    // Runs outside the lock because sendPending takes the class lock itself when
                    // it unbinds.
                    this.messenger.sendPending();
                }
        );
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        AdsExecutors.getIoExecutor().execute(
                () -> {
                    CupidLog.debug("onServiceDisconnected():");
                    synchronized (ServiceMessenger.class) {
                        this.messenger.service = null;
                    }
                }
        );
    }
}
