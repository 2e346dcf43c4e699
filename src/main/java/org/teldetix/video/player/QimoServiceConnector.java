/*
 * Keeps one process-wide binding to QimoService. A static ServiceConnection caches the binder and
 * forwards connect and disconnect events to the current listener. bind hands a live cached binder
 * straight to the caller through onBinderReceived. Otherwise it records the caller as listener and
 * binds with BIND_AUTO_CREATE. All state is static, so a newer caller replaces the earlier
 * listener.
 */
package org.teldetix.video.player;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.velreren.plugin.qimo.QimoService;

import org.velreren.context.QyContext;
import org.velreren.android.corejar.debug.DebugLog;

import app.log4.LogWriter;

public class QimoServiceConnector {
    private static String TAG = "QimoServiceConnection";
    private static boolean bound = false;
    private static IBinder binder;
    private static QimoConnectionListener listener;

    static ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            binder = iBinder;
            LogWriter.log(TAG, "QimoServiceConnection onServiceConnected");
            if (listener != null) {
                listener.onServiceConnected(componentName, iBinder);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // The listener is notified before the binder and listener are cleared. Once dropped, a
            // later reconnection reaches nobody until bind is called again.
            if (listener != null) {
                listener.onServiceDisconnected(componentName);
            }
            LogWriter.log(TAG, "QimoServiceConnection onServiceDisconnected");
            binder = null;
            listener = null;
        }
    };

    public static void bind(QimoConnectionListener mConnection) {
        // This path leaves the listener and the existing binding unchanged and never reaches the
        // ServiceConnection callbacks.
        if (binder != null && binder.isBinderAlive()) {
            mConnection.onBinderReceived(binder);
            return;
        }
        listener = mConnection;
        LogWriter.log(TAG, "QimoServiceConnection bindQimoService");
        try {
            Context ctx = QyContext.getAppContext();
            Intent intent = new Intent(ctx, QimoService.class);
            ctx.bindService(intent, connection, Context.BIND_AUTO_CREATE);
            // Set only when bindService returns without throwing; non-debug builds swallow the
            // exception.
            bound = true;
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            }
        }
    }

    public static void unbind(QimoConnectionListener mConnection) {
        listener = mConnection;
        LogWriter.log(TAG, "QimoServiceConnection unbindQimoService");
        // Clearing the cached binder first means the next bind starts a new binding even if
        // unbindService throws.
        binder = null;
        try {
            if (bound) {
                QyContext.getAppContext().unbindService(connection);
                bound = false;
            }
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            }
        }
    }

    interface QimoConnectionListener extends ServiceConnection {

        /**
         * Called instead of onServiceConnected when bind finds a live cached binder.
         */
        void onBinderReceived(IBinder binder);
    }
}
