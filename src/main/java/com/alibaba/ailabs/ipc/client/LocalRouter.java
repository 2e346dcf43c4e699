/*
 * Client-side router for one process: it keeps maps of named local and remote servers, connects to
 * a multi router binder obtained from ColorRes.getBinder with routerUri, and registers both itself
 * and its remote servers there. Connection changes are funnelled through messages on the shared
 * "ipc_core" handler thread. Message 5 applies a router via setMultiRouter, 1 and 3 reconnect, 2
 * retries one server registration, and 4 re-registers every remote server. When the router binder
 * dies, a null router is posted, which schedules reconnects with RetryPolicy delays. When a server
 * binder dies, the ServerManager is told that server now has no binder.
 */
package com.alibaba.ailabs.ipc.client;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.alibaba.ailabs.ipc.ILocalRouter;
import com.alibaba.ailabs.ipc.IMultiRouter;
import com.alibaba.ailabs.ipc.event.Event;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import u1.NamedThreadFactory;

import app.eventbus2.EventBus2;

import x1.BuildUtils;

import v1.ServerManager;

import y1.ColorRes;
import y1.LogUtils;
import y1.RetryPolicy;

public class LocalRouter extends ILocalRouter.Stub implements NamedThreadFactory.DeathCallback,
    IBinder.DeathRecipient, BuildUtils, Handler.Callback {
    /**
     * One handler and thread shared by every LocalRouter instance and by the ServerManager; it is
     * created lazily in getCoreHandler.
     */
    private static Handler coreHandler;
    private ServerManager serverManager;
    private final EventBus2 eventDispatcher = new EventBus2();
    private Context context;
    private String routerUri;
    private Handler handler;
    private IMultiRouter multiRouter;
    /**
     * Backoff counter for reconnecting to the multi router; setMultiRouter resets it to 0 as soon
     * as a live router is applied.
     */
    private int retryCount;
    private boolean reconnectEnabled = true;
    /**
     * Concurrent maps because binder calls such as removeService and getServer reach them from
     * other threads while handleMessage runs on the core thread.
     */
    private final Map<String, u1.ServerInfo> localServers = new ConcurrentHashMap<>();
    private final Map<String, u1.ServerInfo> remoteServers = new ConcurrentHashMap<>();

    public LocalRouter(Context context, String uri){
        this.routerUri = uri;
        this.context = context.getApplicationContext();
        // This object is the handler's callback, so every message sent to handler is processed by
        // handleMessage on the core looper.
        this.handler = new Handler(getCoreHandler().getLooper(),this);
    }

    /**
     * Only fetches the binder and wraps it; it neither stores nor links the result, and it returns
     * null when the binder is null or the lookup throws.
     */
    private IMultiRouter connectMultiRouter(){
        IMultiRouter iMultiRouter = null;
        try {
            LogUtils.debug("LocalRouter", "start to getMultiRouterDirect  1 uri = " + this.routerUri);
            IBinder binder = ColorRes.getBinder(getContext(),this.routerUri);
            LogUtils.debug("LocalRouter", "end to getMultiRouterDirect  2 uri = " + this.routerUri+", binder = "+binder);
            if(binder != null){
                iMultiRouter = IMultiRouter.Stub.asInterface(binder);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return iMultiRouter;
    }

    private void registerToMultiRouter(IMultiRouter multiRouter,Bundle data){
        try {
            multiRouter.registerService(android.os.Process.myPid(), getContext().getPackageName(),this,data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void postMultiRouterUpdate(IMultiRouter multiRouter, boolean retry){
        // Dropping any pending update first means that when several updates arrive within 100 ms,
        // only the last one is applied; arg1 carries the retry flag and obj carries the router.
        handler.removeMessages(5);
        handler.sendMessageDelayed(Message.obtain(handler, 5, retry ? 1 : 0, 0, multiRouter),
            100);
    }



    private void registerServerToMultiRouter(IMultiRouter multiRouter, String name,
        u1.ServerInfo serverSpec) {
        // Servers that were never registered or are already destroyed are not pushed and get no
        // retry.
        if (serverSpec == null || serverSpec.isDestroyed() || !serverSpec.isRegistered()) {
            LogUtils.warn("LocalRouter",
                "multi router= " + multiRouter + ", info = " + (serverSpec != null ? serverSpec
                    .toString() : "null"));
            return;
        }
        if (multiRouter != null) {
            try {
                Bundle data = new Bundle();
                data.putInt("type", serverSpec.getType());
                data.putString("uri", serverSpec.getUri());
                multiRouter.addService(name, serverSpec.getBinder(), data);
                return;
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.warn("LocalRouter", "register multi router fail ");
            }
        } else {
            LogUtils.warn("LocalRouter", "multi router null ");
        }
        // retry later with a growing delay
        if (!handler.hasMessages(2, name)) {
            handler.sendMessageDelayed(Message.obtain(handler, 2, name),
                computeRetryDelay(serverSpec));
        }
    }

    /**
     * Iterates a snapshot so that puts and removes arriving on binder threads cannot change the
     * set during the pass.
     */
    private void registerAllRemoteServers() {
        Map<String, u1.ServerInfo> cache = new HashMap<>();
        cache.putAll(remoteServers);
        for (String name : cache.keySet()) {
            u1.ServerInfo spec = cache.get(name);
            if (spec != null && !spec.isDestroyed() && spec.isRegistered()) {
                registerServer(name, spec);
            }
        }
    }

    private void setMultiRouter(IMultiRouter router, boolean retry) {
        // updated is true when the same router object is applied again, which skips relinking the
        // death notification.
        boolean updated = multiRouter == router;
        if (!updated) {
            if (multiRouter != null) {
                try {
                    multiRouter.asBinder().unlinkToDeath(this, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (router != null) {
                try {
                    router.asBinder().linkToDeath(this, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            multiRouter = router;
        }
        // A live router resets the backoff. The process registers itself only when the router
        // changed and retry is set, so the router received through registerListener (retry false)
        // is not registered back a second time.
        if (router != null && router.asBinder().isBinderAlive()) {
            retryCount = 0;
            if (!updated && retry) {
                registerToMultiRouter(router,null);
            }
        } else {
            LogUtils.warn("LocalRouter", "multi router  = " + router);
            // Otherwise a single reconnect (message 3) is queued, and each further failure raises
            // retryCount and so the delay.
            if (reconnectEnabled && !handler.hasMessages(3)) {
                retryCount = RetryPolicy.nextRetryCount(retryCount);
                long retryTime = RetryPolicy.getDelay(retryCount);
                handler.sendEmptyMessageDelayed(3, retryTime);
                LogUtils.warn("LocalRouter", "try to reconnect multi router, retryTime = " + retryTime);
            }
        }
    }
    /**
     * Swaps the death watcher onto the new binder and stores that binder, or stores null if the
     * new binder is dead. The ServerManager is then told on the core thread; if the binder is
     * identical nothing happens.
     */
    private void updateServerBinder(final String serverName, final u1.ServerInfo serverInfo,
        IBinder binder) {
        IBinder oldBinder = serverInfo.getBinder();
        if (binder == oldBinder) {
            return;
        }
        u1.NamedThreadFactory serverDeathMaker = (NamedThreadFactory)serverInfo.getDeathRecipient();
        if (oldBinder != null && serverDeathMaker != null) {
            serverDeathMaker.unlinkToDeath(oldBinder);
            serverInfo.setDeathRecipient(null);
        }
        if (binder != null && binder.isBinderAlive()) {
            // Type 1 with the server name as user data is what onDied later receives when this
            // binder dies.
            u1.NamedThreadFactory ipcDeath = new NamedThreadFactory(this, 1, serverName);
            ipcDeath.linkToDeath(binder);
            serverInfo.setDeathRecipient(ipcDeath);
            serverInfo.setBinder(binder);
        } else {
            serverInfo.setBinder(null);
        }
        handler.post(new Runnable() {
            @Override public void run() {
                try {
                    getServerManager().updateServer(serverName, serverInfo.getBinder());
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private Context getContext() {
        return context;
    }

    public static Handler getCoreHandler() {
        if (coreHandler == null) {
            synchronized (LocalRouter.class) {
                if (coreHandler == null) {
                    HandlerThread thread = new HandlerThread("ipc_core");
                    thread.start();
                    coreHandler = new Handler(thread.getLooper());
                }
            }
        }
        return coreHandler;
    }

    /**
     * Returns the cached router if its binder is alive, otherwise connects again. On the core
     * thread the result is applied at once and pending updates are cancelled; on any other thread
     * it is posted, so the caller may use the returned router before it is stored.
     */
    private IMultiRouter getMultiRouter(){
        IMultiRouter iMultiRouter = null;
        try {
            iMultiRouter = multiRouter;
            if(iMultiRouter != null && iMultiRouter.asBinder().isBinderAlive()){
                return iMultiRouter;
            }
            iMultiRouter = connectMultiRouter();
            if(Looper.myLooper() == this.handler.getLooper()){
                handler.removeMessages(5);
                setMultiRouter(iMultiRouter,true);
            }else{
                postMultiRouterUpdate(iMultiRouter,true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.warn("LocalRouter", "getMultiRouter fail" + e.toString());
        }
        return iMultiRouter;
    }

    /**
     * Advances the per-server retry count stored on the ServerInfo and turns it into a delay, so
     * repeated failures of one server back off independently of other servers.
     */
    private long computeRetryDelay(u1.ServerInfo serverInfo) {
        int retries = serverInfo.getRetryCount();
        retries = RetryPolicy.nextRetryCount(retries);
        serverInfo.setRetryCount(retries);
        return RetryPolicy.getDelay(retries);
    }

    @Override public IBinder getServerBinder(String name) {
        Object server = getServer(name);
        // Type 3 local servers return a plain instance from getServer, so they yield null here.
        return server != null && server instanceof IBinder ? (IBinder) server : null;
    }

    /**
     * Called back by the multi router after registerService. It stores that router without
     * registering again, and 100 ms later re-pushes all remote servers.
     */
    @Override public void registerListener(IBinder multiRouterBinder) {
        IMultiRouter iMultiRouter = IMultiRouter.Stub.asInterface(multiRouterBinder);
        LogUtils.warn("LocalRouter", "onConnMultiRouter  multiRouter = " + multiRouterBinder);
        postMultiRouterUpdate(iMultiRouter,false);
        this.handler.removeMessages(4);
        this.handler.sendMessageDelayed(Message.obtain(this.handler,4),100);
    }

    /**
     * Local servers are only recorded. Remote servers are also pushed to the multi router, which
     * may trigger a reconnect through getMultiRouter. A replaced entry is only logged.
     */
    public void registerServer(String name, u1.ServerInfo spec) {
        u1.ServerInfo old = null;
        spec.setRegistered(true);
        if (spec.isLocal()) {
            old = localServers.put(name, spec);
            LogUtils.debug("LocalRouter", "register local server = " + spec.toString());
        } else if (spec.isRemote()) {
            old = remoteServers.put(name, spec);
            LogUtils.debug("LocalRouter", "register remote server = " + spec.toString());
            registerServerToMultiRouter(getMultiRouter(),name,spec);
        } else {
            LogUtils.warn("LocalRouter", " fail param register server = " + spec.toString());
        }
        if (old != null && old != spec) {
            LogUtils.warn("LocalRouter", "remove has old server = " + old.toString());
        }
    }

    @Override
    public Bundle request(int event, Bundle data){
        return null;
    }

    @Override public void binderDied() {
        LogUtils.warn("LocalRouter", "multi router is Died");
        // Posting null makes setMultiRouter unlink the dead binder and start the reconnect
        // backoff.
        postMultiRouterUpdate(null, true);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what){
            case 1:
            case 3:
                getMultiRouter();
                break;
            case 2:
                String serverName = (String) msg.obj;
                u1.ServerInfo info = remoteServers.get(serverName);
                if(info != null){
                    registerServerToMultiRouter(getMultiRouter(), serverName, info);
                }
                break;
            case 4:
                registerAllRemoteServers();
                break;
            // Case 5 falls into the empty default, so it ends here as well; every message is
            // reported as handled.
            case 5:
                setMultiRouter((IMultiRouter)msg.obj,msg.arg1 != 0);
            default:
        }
        return true;
    }

    /**
     * Dropping the cached entry makes the next getServer for this name ask the multi router again.
     */
    @Override public void removeService(String name) {
        remoteServers.remove(name);
    }

    @Override public void onEvent(final Event event) {
        // Events are delivered on the core thread rather than the binder thread that received
        // them.
        handler.post(new Runnable() {
            @Override
            public void run() {
                getEventDispatcher().onEvent(event);
            }
        });
    }

    @Override public void onDied(int type, Object userData) {
        LogUtils.warn("LocalRouter", "onDied-> type = " + type + " userData = " + (
            userData != null ? userData.toString() : null));
        switch (type){
            case 1:
                try {
                    // For type 1 the user data is the server name set in updateServerBinder.
                    final String serverName = (String) userData;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                getServerManager().updateServer(serverName,null);
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
        }
    }

    /**
     * Lookup order: local map, then a live cached remote binder, then the multi router. Local
     * types 0 and 1 give a binder, type 3 gives its instance, and other types give null.
     */
    public Object getServer(String name){
        Context context = getContext();
        u1.ServerInfo serverInfo = localServers.get(name);

        if(serverInfo != null){
            IBinder serverBinder = null;
            int type = serverInfo.getType();
            if(type == 0 || type == 1){
                serverBinder = serverInfo.getBinder();
            }else if(type == 3){
                return serverInfo.getInstance();
            }else{
                LogUtils.warn("LocalRouter", "no support local server = " + name);
                return null;
            }
            // Only type 1 local servers are refetched by URI when their binder is missing or dead;
            // type 0 returns whatever binder is stored.
            if (type == 1 && (serverBinder == null || !serverBinder
                .isBinderAlive())) {
                IBinder binder = ColorRes.getBinder(context, serverInfo.getUri());
                LogUtils.warn("LocalRouter",
                    "get local server binder from content provider serverName = " + name
                        + " binder = " + binder);
                updateServerBinder(name, serverInfo, binder);
                serverBinder = binder;
            }
            return serverBinder;
        }
        u1.ServerInfo remoteServerInfo = remoteServers.get(name);
        if(remoteServerInfo != null){
            IBinder serverBinder = remoteServerInfo.getBinder();
            if(serverBinder != null && serverBinder.isBinderAlive()){
                return serverBinder;
            }
        }
        try {
            IMultiRouter multiRouter = getMultiRouter();
            if (multiRouter == null) {
                LogUtils.warn("LocalRouter", "get multi router fail,  server name = " + name);
                return null;
            }
            IBinder binder = multiRouter.getService(name);
            if(binder != null && binder.isBinderAlive()){
                // A name first resolved through the router gets a new remote entry, so later
                // lookups hit the cache and its death is watched.
                if(remoteServerInfo == null){
                    remoteServerInfo = new u1.ServerInfo(false,null);
                    remoteServers.put(name,remoteServerInfo);
                }
                updateServerBinder(name,remoteServerInfo,binder);
            }else{
                binder = null;
            }
            LogUtils.warn("LocalRouter", "get remote server name= " + name + ", binder = " + binder);
            return binder;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public EventBus2 getEventDispatcher() {
        return eventDispatcher;
    }

    /**
     * Lazily built on the shared core handler; double-checked under this object's lock.
     */
    public ServerManager getServerManager() {
        if(serverManager == null){
            synchronized (this){
                if(serverManager == null){
                    serverManager = new ServerManager(getCoreHandler(),this);
                }
            }
        }
        return serverManager;
    }
}
