/*
 * Exposes the process-wide LibraryManager to other processes as a bound service and forwards its
 * state changes to remote clients. On creation it registers itself with the manager as a state
 * listener; each notification is wrapped in a SourceWrapper and broadcast to every IStateCallback
 * registered through the binder.
 */
package org.velreren.video.nativelib.pm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import nativelib.LibraryManager;

import org.velreren.video.nativelib.model.SoSource;
import org.velreren.video.nativelib.model.SourceWrapper;
import org.velreren.video.nativelib.state.StateWrapper;
import org.velreren.video.nativelib.state.SoStateListener;

public class LibraryManagerService extends Service implements SoStateListener {
    private final RemoteCallbackList<IStateCallback> callbacks = new RemoteCallbackList<>();
    private LibraryManager manager;

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a fresh binder object, but all of them share this service's callback
        // list.
        return new LibraryManagerBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        manager = LibraryManager.getInstance();
        manager.registerObserver(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_NOT_STICKY means the system does not recreate the service after killing it unless
        // it is started again.
        return START_NOT_STICKY;
    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public boolean accepts(SoSource source) {
        // Accepts every source it is asked about.
        return true;
    }

    @Override
    public synchronized void notifyListener(SoSource source) {
        SourceWrapper wrapper = new SourceWrapper(source);
        final int N = callbacks.beginBroadcast();
        for (int i = 0; i < N; i++) {
            try {
                callbacks.getBroadcastItem(i).onStateChanged(wrapper);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        callbacks.finishBroadcast();
    }

    private class LibraryManagerBinder extends ILibraryManager.Stub {
        @Override
        public void applyLibrary(String dir, String lib) {
            LibraryManager.getInstance().loadLibraryAsync(dir, lib);
        }

        @Override
        public void changeState(SourceWrapper source, StateWrapper state) {
            // Both wrappers must be non-null, or unwrapping them throws.
            LibraryManager.getInstance().addStateListener(source.getSource(), state.getState());
        }

        @Override
        public SourceWrapper findSource(String lib) {
            // If getSoSource returns null, a wrapper holding null is still returned, so the reply
            // always carries presence flag 1.
            return new SourceWrapper(LibraryManager.getInstance().getSoSource(lib));
        }

        @Override
        public void registerCallback(IStateCallback cb) {
            // RemoteCallbackList drops a callback by itself once its process dies.
            callbacks.register(cb);
        }

        @Override
        public void unregisterCallback(IStateCallback cb) {
            callbacks.unregister(cb);
        }
    }
}
