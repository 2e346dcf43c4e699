/*
 * Singleton that turns a broadcast with a fixed action into one-shot listener callbacks. The first
 * getInstance call registers a receiver with that call's context. Each matching broadcast passes
 * its result flag and reason to every listener registered through addListener, then drops them
 * all.
 */
package com.velreren.baselib.privacy.permission;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.velreren.android.corejar.utils.CompatUtil;

/**
 *
 * 权限通知
 */
public final class PermissionResultNotifier {
    /**
     * Volatile so the double-checked locking in getInstance never sees a half-built instance.
     */
    private static volatile PermissionResultNotifier instance;

    private CopyOnWriteArrayList<NamedThreadFactory.ResultListener> listeners = new CopyOnWriteArrayList<>();

    private PermissionResultNotifier(Context context) {
        BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The filter already limits the action; this re-check also guards against a null
                // intent.
                if (intent != null && "qiyi.receiver.scene.permission.listener".equals(intent.getAction())) {
                    // A broadcast without this extra counts as false.
                    boolean isAllSet = intent.getBooleanExtra("key_result", false);
                    String reason = intent.getStringExtra("key_reason");
                    notifyListeners(isAllSet, reason);
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("qiyi.receiver.scene.permission.listener");
        CompatUtil.registerReceiver(context, broadcastReceiver, intentFilter);
    }

    /**
     * Only the context from the first call is used to register the receiver; contexts passed on
     * later calls are ignored.
     */
    public static PermissionResultNotifier getInstance(Context context) {
        if (instance == null) {
            synchronized (PermissionResultNotifier.class) {
                if (instance == null) {
                    instance = new PermissionResultNotifier(context);
                }
            }
        }
        return instance;
    }

    private void notifyListeners(boolean isAllSet, String reason) {
        // With no listeners waiting, the broadcast is simply dropped.
        if (listeners.size() <= 0) {
            return;
        }

        // listeners are one-shot: take a snapshot and clear before notifying
        List<NamedThreadFactory.ResultListener> copy = new ArrayList<>(listeners);
        // Clearing before the callbacks run means a listener that adds itself again inside
        // onResult is kept for the next broadcast and is not removed.
        listeners.clear();
        for (NamedThreadFactory.ResultListener issueListener : copy) {
            issueListener.onResult(isAllSet, reason);
        }

        copy.clear();
    }

    void addListener(NamedThreadFactory.ResultListener listener) {
        // Null is ignored, and so is a listener already present by equals(), so it is called at
        // most once per broadcast.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

}
