/*
 * Client side of the IPC interface, with one cached instance per process name. Calling bind looks
 * up the service class for that process and binds to it. The connection callback then stores the
 * remote interface, and isComponentLoaded forwards to it. Calls made before a connection, or after
 * a disconnect, fail with RemoteException.
 */
package com.iqiyi.dynamic.component.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import androidx.collection.ArrayMap;

import com.iqiyi.dynamic.component.Orpheus;

public class IPCNative extends IPC.Stub implements ServiceConnection {
    private IPC mIpc;

    /**
     * Cache keyed by process name; get fills it lazily, so repeated calls with the same name share
     * one connection.
     */
    private static ArrayMap<String, IPCNative> sIpcServices = new ArrayMap<>();
    private String mProcessName;

    public static IPCNative get(String processName) {
        IPCNative ipcNative = sIpcServices.get(processName);
        if (ipcNative != null) return ipcNative;
        sIpcServices.put(processName, new IPCNative(processName));
        return sIpcServices.get(processName);
    }

    private IPCNative(String processName) {
        this.mProcessName = processName;
    }

    public void bind(Context context) {
        // Process names without an entry in this map are never bound, so mIpc stays null.
        String process = Orpheus.sProcessIpcMap.get(mProcessName);
        if (process != null) {
            Intent intent = new Intent();
            intent.setClassName(context, process);
            context.bindService(intent, this, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    public boolean isComponentLoaded(Intent intent) throws RemoteException {
        if (mIpc != null) {
            return mIpc.isComponentLoaded(intent);
        } else {
            // Not connected yet, or disconnected, so the query cannot be answered.
            throw new RemoteException();
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        mIpc = IPC.Stub.asInterface(service);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        mIpc = null;
    }
}
