/*
 * Watches for newly installed packages and passes each package name to the install notifier, and
 * can also flush pending install tracking for it. The receiver is registered only while three
 * conditions hold: enable() has been called, consent has not been reported as denied, and it is
 * not already registered. Both enable() and the consent callback go through the synchronized
 * register and unregister methods, so those flags are checked and changed under one lock. A single
 * process-wide instance is kept so that registering and unregistering always act on the same
 * receiver object.
 */
package com.norvabex.ads.internal.monitor;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.text.TextUtils;

import consent.ConsentManager;

import java.util.concurrent.atomic.AtomicBoolean;

import ads.tunnel.AdTunnelReporter;
import ads.tunnel.CupidLog;
import ads.tunnel.PackInstallNotifier;

import ads.pingback.AppInstallDbManager;

import storage.StateNotifier;

public class AppStateReceiver extends BroadcastReceiver implements StateNotifier.Listener<Boolean> {

    /**
     * The singleton keeps the Context it was built with, which is why the static-field lint
     * warning is suppressed.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile AppStateReceiver sInstance;
    
    private final AtomicBoolean enabled = new AtomicBoolean(false);
    private final Context context;
    /**
     * Only read and written inside the synchronized register and unregister methods.
     */
    private boolean registered = false;
    /**
     * Last consent result reported by the consent manager. While true, the receiver is not
     * registered.
     */
    private volatile boolean consentDenied = false;

    /**
     * Subscribes to consent results at construction, so onResult can register or unregister the
     * receiver later.
     */
    AppStateReceiver(Context context) {
        this.context = context;
        ConsentManager.getInstance(context).addListener(this);
    }

    /**
     * Double-checked locking on the volatile field; only the first caller's context is kept and
     * later contexts are ignored.
     */
    public static AppStateReceiver getInstance(Context context) {

        if (sInstance == null) {
            synchronized (AppStateReceiver.class) {
                if (sInstance == null) {
                    sInstance = new AppStateReceiver(context);
                }
            }
        }
        return sInstance;
    }


    /**
     * A null or empty name is only logged, and notifier exceptions are caught so they do not
     * escape onReceive.
     */
    private void notifyAppAdded(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            CupidLog.debug("notifyAppAdd function's param packageName is null");
        } else {
            try {
                PackInstallNotifier.notifyPackInstalled(packageName);
            } catch (Exception e) {
                CupidLog.warn("notifyAppAdd exception: " + e);
            }
        }
    }

    private synchronized void registerReceiver2() {
        // Registration needs all three conditions at once: enabled, not already registered, and
        // consent not denied.
        if (!enabled.get() || registered || consentDenied) {
            return;
        }

        CupidLog.debug("registerAppStateReceiver");
        registered = true;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        // Package-added broadcasts carry a package: URI, so without this data scheme the filter
        // would match none of them.
        filter.addDataScheme("package");
        context.getApplicationContext().registerReceiver(this, filter);
    }

    private synchronized void unregisterReceiver2() {
        // Unregistering a receiver that is not registered throws IllegalArgumentException; this
        // flag prevents that call.
        if (!registered) return;

        CupidLog.debug("unRegisterAppStateReceiver");
        context.getApplicationContext().unregisterReceiver(this);
        registered = false;
    }

    @Override
    public void onResult(Boolean denied) {
        // Stored before registerReceiver2 runs, because that method reads the flag to decide
        // whether to register.
        consentDenied = denied;
        if (denied) {
            unregisterReceiver2();
        } else {
            registerReceiver2();
        }
    }

    public void enable() {
        enabled.set(true);
        registerReceiver2();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            Uri data = intent.getData();
            if (data != null) {
                // For a URI such as package:com.example.app, the scheme-specific part is the bare
                // package name com.example.app.
                String packageName = data.getSchemeSpecificPart();
                notifyAppAdded(packageName);
                // Pending tracking is sent only when the last-click switch is on and the tunnel
                // reporter is not already running.
                if (AdTunnelReporter.isLastClickSwitchOn() && !AdTunnelReporter.running.get()) {
                    AppInstallDbManager.getInstance(context).sendPendingTracking(packageName, 0);
                }
            }
        }
    }
}
