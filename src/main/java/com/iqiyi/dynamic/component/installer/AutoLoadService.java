/*
 * Runs component installs and loads in the background on a three-thread pool, tracking which
 * package names are in flight. installAndLoad marks the package as ongoing, then on a worker
 * installs it through UniversalComponentInstaller and runs a LoadComponentTask. Whatever the
 * outcome, the ongoing entry and any listener registered through addListener are removed together
 * under lock, and that listener is told of success or error.
 */
package com.iqiyi.dynamic.component.installer;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;

import com.iqiyi.dynamic.component.bean.Component;
import com.iqiyi.dynamic.component.listener.LoadComponentListener;
import com.iqiyi.dynamic.component.bean.RemoteComponent;
import com.iqiyi.dynamic.component.exception.ComponentInstallException;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class AutoLoadService {

    /**
     * Keyed by package name. A second installAndLoad for the same name replaces the entry, and the
     * first task to finish removes it.
     */
    private static Map<String, RemoteComponent> sOngoing = new ArrayMap<>();
    /**
     * Holds one listener per package; addListener replaces any earlier listener for that name.
     */
    private static Map<String, AutoLoadListener> sOngoingListeners = new ArrayMap<>();
    static final Object lock = new Object();

    private static ExecutorService sExecutors = Executors.newFixedThreadPool(3, new ThreadFactory() {
        private int index;

        @Override
        public Thread newThread(@NonNull Runnable r) {
            // The counter starts at zero and is bumped before use, so threads are named
            // ComponentAutoLoadService_1, ComponentAutoLoadService_2 and so on.
            index++;
            Thread t = new Thread(r);
            t.setName("ComponentAutoLoadService_" + index);
            return t;
        }
    });

    static boolean isOngoing(String pkgName) {
        return sOngoing.containsKey(pkgName);
    }

    static void addListener(String pkgName, AutoLoadListener listener) {
        sOngoingListeners.put(pkgName, listener);
    }

    public static void installAndLoad(final Context context, final RemoteComponent remoteComponent) {
        final String pkgName = remoteComponent.getPkgName();
        synchronized (lock) {
            sOngoing.put(pkgName, remoteComponent);
        }
        sExecutors.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    Component component = UniversalComponentInstaller.getInstance().install(remoteComponent);
                    // A null listener is passed, so the outcome is reported only through
                    // AutoLoadListener once execute returns.
                    new LoadComponentTask(context, component).execute((LoadComponentListener) null);
                } catch (ComponentInstallException e) {
                    e.printStackTrace();
                    synchronized (lock) {
                        sOngoing.remove(pkgName);
                        AutoLoadListener listener = sOngoingListeners.remove(pkgName);
                        if (listener != null) listener.onError();
                    }
                    return;
                } catch (Throwable t) {
                    synchronized (lock) {
                        sOngoing.remove(pkgName);
                        AutoLoadListener listener = sOngoingListeners.remove(pkgName);
                        if (listener != null) listener.onError();
                    }
                    // Errors other than install failures still clear the entry and call onError,
                    // then are rethrown into the worker, where the Future returned by submit
                    // captures them.
                    throw t;
                }
                synchronized (lock) {
                    sOngoing.remove(pkgName);
                    AutoLoadListener listener = sOngoingListeners.remove(pkgName);
                    if (listener != null) listener.onSuccess();
                }
            }
        });

    }

    public interface AutoLoadListener {

        void onError();

        void onSuccess();
    }
}
