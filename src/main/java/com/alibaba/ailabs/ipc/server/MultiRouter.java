/*
 * Hub-side registry: it tracks each client process's router binder keyed by pid and named server
 * entries keyed by name, both in HashMaps guarded by this object's lock. registerService records a
 * client router and calls back its registerListener. addService builds a server entry from Bundle
 * fields, getService hands out its binder, and removeListener drops a server and notifies each
 * live client through removeService. Death callbacks remove an entry only if the map still holds
 * the dead one.
 */
package com.alibaba.ailabs.ipc.server;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import com.alibaba.ailabs.ipc.ILocalRouter;
import com.alibaba.ailabs.ipc.IMultiRouter;
import com.alibaba.ailabs.ipc.bean.BinderWrapper;
import com.alibaba.ailabs.ipc.event.Event;

import java.util.HashMap;
import java.util.Map;

import u1.NamedThreadFactory;
import u1.ClientInfo;
import u1.AdRequestParams;

import y1.LogUtils;

public final class MultiRouter extends IMultiRouter.Stub implements NamedThreadFactory.DeathCallback {
    /**
     * Client routers keyed by caller-supplied pid; a second registration with the same pid
     * replaces the first.
     */
    private Map<Integer, ClientInfo> clientRouters = new HashMap<>();
    private Map<String, AdRequestParams> remoteServers = new HashMap<>();


    private boolean isIntercepted(int type, String serverName) {
        throw null;
    }


    /**
     * Removes a named server, then tells every live client router so that each drops its cached
     * binder.
     */
    @Override
    public void removeListener(String name) {
        if (isIntercepted(1, name)) {
            LogUtils.warn("MultiRouter",
                "unregisterRemoteServer interceptor serverName = " + name + ",pid = " + Binder
                    .getCallingPid());
            return;
        }
        synchronized (this) {
            AdRequestParams spec = remoteServers.remove(name);
            if (spec != null) {
                spec.setBinder(this, null);
                for (Map.Entry<Integer, ClientInfo> entry : clientRouters.entrySet()) {
                    ClientInfo clientSpec = entry.getValue();
                    IBinder clientBinder = clientSpec.getBinder();
                    // Destroyed clients and clients with a null or dead router binder are skipped
                    // and only logged.
                    if (!clientSpec.isDestroyed() && clientBinder != null && clientBinder.isBinderAlive()) {
                        try {
                            ILocalRouter.Stub.asInterface(clientBinder).removeService(name);
                            LogUtils.info("MultiRouter",
                                " unregister remoute server packageName = " + clientSpec.getPackageName()
                                    + ", pid = " + clientSpec.getPid());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        LogUtils.warn("MultiRouter",
                            "isDestroy" + clientSpec.isDestroyed() + ", binder = " + clientBinder
                                + ",isBinderAlive = " + (clientBinder != null && clientBinder
                                .isBinderAlive()));
                    }
                }
            }
        }
    }


    @Override
    public Bundle request(int event, Bundle data){
        return null;
    }

    @Override public void registerService(int pid, String packageName, IBinder routerBinder,
        Bundle data) {
        // A registration is ignored when the package name is empty or the router binder is null or
        // dead.
        boolean isAlive = routerBinder != null && routerBinder.isBinderAlive();
        if (TextUtils.isEmpty(packageName) || !isAlive) {
            LogUtils.warn("MultiRouter",
                "register local router, pid = " + pid + ",packageName =" + packageName
                    + ",localRouter isAlive = " + isAlive);
            return;
        }
        ClientInfo spec = new ClientInfo();
        spec.setPackageName(packageName);
        spec.setPid(pid);
        spec.setDestroyed(false);
        spec.setBinder(this, routerBinder);
        synchronized (this) {
            // The replaced entry for the same pid gets its binder cleared so that it no longer
            // refers to the old router.
            ClientInfo replace = clientRouters.put(Integer.valueOf(pid), spec);
            if (replace != null) {
                replace.setBinder(this, null);
            }
        }
        try {
            // The remote callback runs outside the lock so a slow client cannot block other
            // registry calls.
            ILocalRouter.Stub.asInterface(routerBinder).registerListener(this.asBinder());
            LogUtils.info("MultiRouter",
                " register multi->local server success packageName = " + spec.getPackageName() + ", pid = "
                    + spec.getPid());
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.info("MultiRouter", "register local router, clientInfo = " + spec.toString());
    }

    @Override public void addService(String name, IBinder serverBinder, Bundle data) {
        if (isIntercepted(0, name)) {
            LogUtils
                .warn("MultiRouter", "registerRemoteServer interceptor serverName = " + name + ",pid = "
                    + Binder.getCallingPid());
            return;
        }
        AdRequestParams spec = new AdRequestParams();
        spec.setServerName(name);

        // Bundle type 1 carries a uri and type 2 a packageName and action; a missing Bundle or any
        // other type leaves only the name, stored with that type (0 when no Bundle).
        int type = 0;
        if (data != null) {
            type = data.getInt("type", 0);
            if (type == 1) {
                spec.setUri(data.getString("uri", null));
            } else if (type == 2) {
                spec.setPackageName(data.getString("packageName", null));
                spec.setAction(data.getString("action", null));
            }
        }
        spec.setType(type);
        spec.setBinder(this, serverBinder);
        // The entry is stored only if isAlive holds after the binder is set; otherwise it is just
        // logged.
        if (spec.isAlive()) {
            synchronized (this) {
                AdRequestParams replace = remoteServers.put(spec.getServerName(), spec);
                if (replace != null) {
                    replace.setBinder(this, null);
                    LogUtils.warn("MultiRouter", "replace has serverInfo = " + spec.toString());
                }
            }
            LogUtils.warn("MultiRouter",
                "registerRemoteServer multi router = " + this + "serverInfo = " + spec.toString());
        } else {
            LogUtils.warn("MultiRouter", " fail serverInfo = " + spec.toString());
        }
    }

    @Override public void onDied(int type, Object userData) {
        switch (type) {
            case 0:
                ClientInfo clientSpec = (ClientInfo) userData;
                synchronized (this) {
                    int pid = clientSpec.getPid();
                    ClientInfo old = clientRouters.get(Integer.valueOf(pid));
                    // The entry is removed only if the current router for that pid is dead, so a
                    // newer registration reusing the pid survives.
                    if (old != null && !old.getBinder().isBinderAlive()) {
                        old.setDestroyed(true);
                        clientRouters.remove(Integer.valueOf(pid));
                        LogUtils.warn("MultiRouter",
                            "local router died, pid = " + pid + " packageName = " + clientSpec.getPackageName());
                    }
                }
                break;
            case 1:
                final AdRequestParams serverSpec = (AdRequestParams) userData;
                String name = serverSpec.getServerName();
                if (!serverSpec.isAlive()) {
                    synchronized (this) {
                        AdRequestParams oldSpec = remoteServers.get(name);
                        // Identity check: if the name was re-added since, the newer entry is kept.
                        if (oldSpec == serverSpec) {
                            remoteServers.remove(name);
                            LogUtils.warn("MultiRouter", "died, remove serverName = " + name);
                        }
                    }
                }
                break;
            default:
        }
    }


    @Override
    public IBinder getService(String name) {
        if (isIntercepted(2, name)) {
            LogUtils
                .warn("MultiRouter", "getServer interceptor serverName = " + name + ",pid = " + Binder
                    .getCallingPid());
            return null;
        }
        // Under the lock a live binder is returned at once, and an unknown name returns null.
        IBinder binder = null;
        AdRequestParams spec = null;
        synchronized (this) {
            spec = remoteServers.get(name);
            if (spec != null) {
                BinderWrapper binderWrapper = spec.getBinderWrapper();
                if (binderWrapper != null) {
                    binder = binderWrapper.getBinder();
                    if (binder.isBinderAlive()) {
                        return binder;
                    }
                }
            } else {
                LogUtils.warn("MultiRouter", "getServer no server name = " + name + "multi router = " + this);
                return null;
            }
        }

        if (spec.getType() == 1) {
            throw null;
        }
        return binder;
    }

    @Override public void dispatchEvent(Event event) {
        event.getName();
        throw null;
    }
}
