/*
 * Serves device identifiers (oaid, vaid, aaid) held by an OaidManager to other processes through a
 * binder, and pushes them to registered remote callbacks. onCreate builds the manager and the
 * callback list, makes the service the manager's callback and starts loading on a background
 * executor. Each getter first re-broadcasts the info to callbacks if the manager reports it ready,
 * then returns one field.
 */
package org.velreren.video.util.oaid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import beltera.util.ExecutorUtil;
import org.velreren.android.corejar.debug.DebugLog;

public class OaidService extends Service implements OaidManager.OaidCallback {
    private OaidManager oaidManager;

    /**
     * RemoteCallbackList matches callbacks by their binder and drops a callback once its client
     * process dies.
     */
    private RemoteCallbackList<IOpenDeviceIdCallback> callbacks;

    /**
     * Runs on every getter call once ready, so callbacks can receive the same info many times.
     */
    private void notifyIfReady() {
        if (oaidManager.isOaidReady()) {
            onOaidInfoReady(oaidManager.getOaidInfo());
        }
    }

    private IBinder createBinder() {
        return new IOaidService.Stub() {

            @Override
            public String getVaid() {
                DebugLog.i("QyContext_BELTERA_DeviceId", "OaidService#IOaidService.Stub#getVaid");
                notifyIfReady();
                OaidInfo oaidInfo = oaidManager.getOaidInfo();
                if (oaidInfo != null) {
                    return oaidInfo.vaid;
                }
                // Returned until loading finishes and getOaidInfo yields non-null info; vaid and
                // aaid behave the same.
                return "";
            }

            @Override
            public void unregisterCallback(IOpenDeviceIdCallback callback) {
                DebugLog.i("QyContext_BELTERA_DeviceId", "OaidService#IOaidService.Stub#unregisterCallback");
                if (callback != null) {
                    callbacks.unregister(callback);
                }
            }

            @Override
            public String getOaid() {
                DebugLog.i("QyContext_BELTERA_DeviceId", "OaidService#IOaidService.Stub#getOaid");
                notifyIfReady();
                OaidInfo oaidInfo = oaidManager.getOaidInfo();
                if (oaidInfo != null) {
                    return oaidInfo.oaid;
                }
                return "";
            }

            @Override
            public void registerCallback(IOpenDeviceIdCallback callback) {
                DebugLog.i("QyContext_BELTERA_DeviceId", "OaidService#IOaidService.Stub#registerCallback");
                if (callback != null) {
                    callbacks.register(callback);
                }
            }

            @Override
            public String getAaid() {
                DebugLog.i("QyContext_BELTERA_DeviceId", "OaidService#IOaidService.Stub#getAaid");
                notifyIfReady();
                OaidInfo oaidInfo = oaidManager.getOaidInfo();
                if (oaidInfo != null) {
                    return oaidInfo.aaid;
                }
                return "";
            }
        };
    }

    private void startOaidLoading() {
        // init runs off the main thread, so onCreate returns before the info exists and early
        // getter calls may get empty strings.
        ExecutorUtil.getExecutor().submit(new Runnable() {
            @Override
            public void run() {
                oaidManager.init();
            }
        });
    }

    @Override
    public void onOaidInfoReady(OaidInfo info) {
        // A RemoteCallbackList allows only one broadcast at a time; locking on the service keeps
        // the executor thread and binder threads from overlapping.
        synchronized (this) {
            int N = callbacks.beginBroadcast();
            for(int i = 0;i < N;i++){
                try {
                    // A failing client is logged and skipped so the rest still get the info.
                    callbacks.getBroadcastItem(i).onOaidInfoChanged(info);
                } catch (RemoteException e){
                    e.printStackTrace();
                }
            }
            callbacks.finishBroadcast();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        DebugLog.i("QyContext_BELTERA_DeviceId", "OaidService#onBind");
        return createBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The callback list must exist before the manager can call back and before loading starts,
        // because onOaidInfoReady may then fire on the executor thread.
        oaidManager = new OaidManager(this);
        callbacks = new RemoteCallbackList<IOpenDeviceIdCallback>();
        oaidManager.setOaidCallback(this);
        startOaidLoading();
        DebugLog.i("QyContext_BELTERA_DeviceId", "OaidService#onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DebugLog.i("QyContext_BELTERA_DeviceId", "OaidService#onDestroy");
        // Detaching keeps the manager from calling into a destroyed service.
        oaidManager.setOaidCallback(null);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        DebugLog.i("QyContext_BELTERA_DeviceId", "OaidService#onStartCommand");
        // If the process is killed, the system does not recreate a service that was only started.
        return Service.START_NOT_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        DebugLog.i("QyContext_BELTERA_DeviceId", "OaidService#onUnbind");
        return super.onUnbind(intent);
    }
}
