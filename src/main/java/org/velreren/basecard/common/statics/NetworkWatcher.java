/*
 * Listens for the platform connectivity broadcast and fans each change out: it recomputes the
 * network status, hands it to CardContext, tells every live listener and then sends a local
 * "NETWORK_CHANGED_FOR_VIDEO" broadcast. A single eagerly created instance is used, and it
 * receives nothing until start registers it. Listeners are held by weak reference, and cleared
 * entries are pruned whenever the list is walked. Every read and write of the listener list
 * happens inside tasks submitted to networkHandler rather than on the caller's thread, and the
 * list has no lock of its own.
 */
package org.velreren.basecard.common.statics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.velreren.baselib.net.NetworkStatus;
import com.velreren.baselib.net.NetworkUtils;
import com.velreren.baselib.utils.StringUtils;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;

import org.velreren.basecard.common.channel.broadcast.INetworkStateListener;
import org.velreren.basecard.common.thread.TaskExecutor;
import org.velreren.basecard.common.thread.TaskExecutorFactory;
import org.velreren.basecard.common.utils.CollectionUtils;

public class NetworkWatcher extends BroadcastReceiver {
    private static NetworkWatcher instance = new NetworkWatcher();

    private NetworkWatcher() {
    }

    public static NetworkWatcher getInstance() {
        return instance;
    }
    /**
     * Volatile so hasStarted, which is not synchronized, sees the value start sets under its lock.
     */
    private volatile boolean receiverRegistered = false;
    TaskExecutor networkHandler = TaskExecutorFactory.getDefaultExecutor();
    /**
     * Null until the first addListener task runs.
     */
    LinkedList<WeakReference<INetworkStateListener>> listeners;

    public void addListener(final INetworkStateListener newListener) {
        if (networkHandler == null) {
            return;
        }
        networkHandler.execute(new Runnable() {
            @Override
            public void run() {
                // Scans for an equal listener, pruning cleared references it passes; the scan
                // stops at the first match, so entries after it are left for a later walk.
                if (!CollectionUtils.isEmpty(listeners)) {
                    boolean existed = false;
                    final Iterator<WeakReference<INetworkStateListener>> iterator = listeners.iterator();
                    while (iterator.hasNext()) {
                        WeakReference<INetworkStateListener> weakRef = iterator.next();
                        INetworkStateListener listener = weakRef.get();
                        if (listener == null) {
                            iterator.remove();
                            continue;
                        }
                        if (listener.equals(newListener)) {
                            existed = true;
                            break;
                        }
                    }
                    if (existed) {
                        // This return leaves only the task; the caller of addListener has already
                        // returned.
                        return;
                    }
                } else {
                    // Also reached when the list exists but is empty, which swaps in a fresh list.
                    listeners = new LinkedList<>();
                }
                listeners.add(new WeakReference<>(newListener));
            }
        });

    }

    /** Same as {@link #addListener}. */
    public void registerListener(INetworkStateListener listener) {
        addListener(listener);
    }

    /**
     * Runs asynchronously; removes the listener (compared with equals) and cleared references.
     */
    public void unRegisterListener(final INetworkStateListener oldListener) {
        // Null listeners are ignored here and nothing is queued for them.
        if (networkHandler == null || oldListener == null) {
            return;
        }
        networkHandler.execute(new Runnable() {
            @Override
            public void run() {
                if (CollectionUtils.isEmpty(listeners)) {
                    return;
                }
                final Iterator<WeakReference<INetworkStateListener>> iterator = listeners.iterator();
                while (iterator.hasNext()) {
                    INetworkStateListener listener = iterator.next().get();
                    // Every equal entry is removed, not just the first, along with any cleared
                    // references.
                    if (listener == null || listener.equals(oldListener)) {
                        iterator.remove();
                    }
                }
            }
        });
    }

    public boolean hasStarted() {
        return receiverRegistered;
    }

    /**
     * Registers the receiver for connectivity changes once, on the application context.
     */
    public synchronized void start(Context context) {
        // The lock and flag make repeated calls register once; if registration throws, the flag
        // stays false so a later call can try again.
        if (receiverRegistered || context == null) {
            return;
        }
        try {
            // Registering on the application context keeps the receiver from being tied to the
            // lifetime of whatever Context was passed in.
            context.getApplicationContext().registerReceiver(this,
                    new android.content.IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            receiverRegistered = true;
        } catch (RuntimeException e) {
            org.velreren.basecard.common.utils.CardLog.e("NetworkWatcher", e);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null action is mapped to an empty string before comparing, and anything other than the
        // connectivity action is ignored.
        if (!TextUtils.equals(ConnectivityManager.CONNECTIVITY_ACTION, StringUtils.defaultIfNull(intent.getAction(), ""))) {
            return;
        }
        if (networkHandler == null) {
            return;
        }
        networkHandler.execute(new Runnable() {
            @Override
            public void run() {
                // Status is read with CardContext's context inside the task, not the broadcast's
                // context, and CardContext is updated before any listener runs.
                final NetworkStatus network = NetworkUtils.getNetworkStatus(CardContext.getContext());
                CardContext.onNetworkChanged(network);
                if (listeners != null) {
                    Iterator<WeakReference<INetworkStateListener>> iterator = listeners.iterator();
                    while (iterator.hasNext()) {
                        WeakReference<INetworkStateListener> weakRef = iterator.next();
                        INetworkStateListener listener = weakRef.get();
                        if (listener == null) {
                            iterator.remove();
                            continue;
                        }
                        // Listeners are called on the thread that runs the networkHandler task.
                        listener.onNetworkStateChanged(network);
                    }
                }
                // The local broadcast is sent on every connectivity change, even when no listeners
                // are registered.
                Intent intent = new Intent();
                intent.setAction("NETWORK_CHANGED_FOR_VIDEO");
                CardBroadcastManager.getInstance().sendLocalBroadcast(intent);
            }
        });
    }

}
