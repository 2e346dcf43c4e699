/*
 * Connects this app to a remote bound service in both directions. Outgoing work is queued as
 * VideoTask objects and run against a ZentaFenServiceProxy once the binding is live. Incoming
 * directive, event and UI-control calls arrive through the IZentaFenClient stub and are fanned out
 * to registered IDirectiveDelegate instances. Two single-thread executors keep the directions
 * apart: the sender thread queues tasks, binds and drains, and the accepter thread parses incoming
 * payloads and calls delegates in arrival order. Status queries run directly on the calling binder
 * thread and return a JSON-serialized ClientStatus. The shared state is the task list, the
 * delegate map and the service reference, which is set in onServiceConnected and cleared on
 * disconnect or unbind.
 */
package com.baidu.duershow.zentafen.manager;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

import com.baidu.duershow.zentafen.IZentaFenClient;
import com.baidu.duershow.zentafen.IZentaFenService;
import com.baidu.duershow.zentafen.ZentaFenSdk;
import com.baidu.duershow.zentafen.manager.delegate.IDirectiveDelegate;
import com.baidu.duershow.zentafen.manager.delegate.IDuerOSCallRequest;
import com.baidu.duershow.zentafen.manager.proxy.ZentaFenServiceProxy;
import com.baidu.duershow.zentafen.model.ZentaFenPlayerInfo;
import com.baidu.duershow.zentafen.model.entity.ScreencastEntity;
import com.baidu.duershow.zentafen.model.payload.EventPayload;
import com.baidu.duershow.zentafen.model.payload.ExtraPayload;
import com.baidu.duershow.zentafen.model.payload.NotificationPayload;
import com.baidu.duershow.zentafen.model.payload.PlayerPayload;
import com.baidu.duershow.zentafen.model.payload.ZentaFenCallPayload;
import com.baidu.duershow.zentafen.model.status.ClientStatus;
import com.baidu.duershow.zentafen.model.uicontrol.UIControlDirective;
import org.velreren.speaker.util.JsonUtils;
import com.baidu.duershow.zentafen.utils.LogUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class ZentaFenClientDispatcher {
    private static final String TAG = "ZentaFenClientDispatcher";
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile ZentaFenClientDispatcher instance;
    private Context mContext;
    /**
     * Non-null exactly while a connection is live. isBinded reads it, onServiceConnected sets it,
     * and onServiceDisconnected and unBindService clear it.
     */
    private IZentaFenService zentaFenService;

    /**
     * Keeps the application context rather than the caller's, so the singleton does not hold on to
     * an activity.
     */
    private ZentaFenClientDispatcher(Context context) {
        this.mContext = context.getApplicationContext();
    }

    /**
     * Only the context passed on the first call builds the instance. Contexts passed on later
     * calls are ignored.
     */
    public static ZentaFenClientDispatcher getInstance(Context context)
    {
        if (instance == null)
        {
            synchronized (ZentaFenClientDispatcher.class)
            {
                if (instance == null)
                    instance = new ZentaFenClientDispatcher(context);
            }
        }
        return instance;
    }

    /**
     * Outgoing tasks waiting for a live binding. Access is guarded by synchronizing on the list
     * itself: execute appends and notifyExcuteTask drains.
     */
    private List<VideoTask> tasks = new ArrayList();
    /**
     * Used as an ordered set: values are only ever null, and insertion order records registration
     * order. The dispatch helpers walk that order in reverse so the newest delegate is called
     * first. All access synchronizes on this map.
     */
    private Map<IDirectiveDelegate, Object> delegates = new LinkedHashMap<>();

    /**
     * A single thread serializes every execute call with the post-connect drain, so appending, the
     * bound check, binding and draining never interleave.
     */
    @SuppressLint("NewThread")
    private ExecutorService senderService = Executors.newSingleThreadExecutor(new ThreadFactory(){
        public Thread newThread(Runnable runnable) {
            LogUtils.i("ZentaFenClientDispatcher", "new Thread " + "ZentaFenSdk-Sender");
            return new Thread(runnable, "ZentaFenSdk-Sender");
        }
    });

    /**
     * Incoming directives and events are handed off here so the binder call returns at once and
     * delegates see calls one at a time in arrival order.
     */
    @SuppressLint("NewThread")
    private ExecutorService accepterService = Executors.newSingleThreadExecutor(new ThreadFactory()
    {
        public Thread newThread(Runnable runnable)
        {
            LogUtils.i("ZentaFenClientDispatcher", "new Thread " + "ZentaFenSdk-Accepter");
            return new Thread(runnable, "ZentaFenSdk-Accepter");
        }
    });

    /**
     * Callback object passed to the remote service in registerVideoClient. The service invokes
     * these methods on binder threads.
     */
    private IZentaFenClient client = new IZentaFenClient.Stub() {
        @Override
        public void onDirective(String name, String payload) {
            // The exception is caught and printed so a failing directive is logged inside the
            // runnable instead of escaping it.
            ZentaFenClientDispatcher.this.accepterService.execute((new Runnable() {
                public void run() {
                    try {
                        ZentaFenClientDispatcher.this.dispatchDirective(name, payload);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
            }));
        }

        @Override
        public void onEvent(String name, String payload) {
            ZentaFenClientDispatcher.this.accepterService.execute(new Runnable() {
                public void run() {
                    try {
                        ZentaFenClientDispatcher.this.dispatchEvent(name, payload);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }


        @Override
        public String onGetStatus(String type, String extra) {
            final ClientStatus clientStatusData = new ClientStatus();
            switch (type) {
                case "AppStatus":
                    clientStatusData.isForground = ZentaFenPageStateMonitor.getInstance().isForground();
                    break;
                case "PlayerStatus":
            // 查询播放器状态
                    ZentaFenClientDispatcher.this.excuteDirectiveWithInterrupt(new ZentaFenClientDispatcher.DirectiveCallbackInterrupt() {
                        public boolean call(IDirectiveDelegate delegate) {
                            if (delegate != null) {
                                ZentaFenPlayerInfo playerInfo = delegate.getCurrentPlayerInfo();
                                if (playerInfo != null) {
                                    clientStatusData.info = playerInfo;
                                    return true;
                                }
                            }
                            return false;
                        }
                     });
                    break;
                case "ScreencastStatus":
            // 查询投屏状态
                    ZentaFenClientDispatcher.this.excuteDirectiveWithInterrupt(new DirectiveCallbackInterrupt() {
                        public boolean call(IDirectiveDelegate delegate)
                        {
                            // The walk stops at the first delegate that reports a non-null
                            // screencast entity.
                            ScreencastEntity screencastEntity = delegate.getScreencastDeviceStatus();
                            if (screencastEntity != null) {
                                clientStatusData.screencastEntity = screencastEntity;
                                return true;
                            }
                            return false;
                        }
                    });
                    break;
                case "UserInfo":
                    // Without a registered context delegate this throws out of onGetStatus, so no
                    // status JSON is returned to the caller.
                    if (ZentaFenSdk.getInstance(mContext).getVodBotClientContextDelegate() == null) {
                        throw new NullPointerException("You Must Call ZentaFenSdk.registerVodBotClientContextListener()");
                    }

                    clientStatusData.userInfo = ZentaFenSdk.getInstance(mContext).getVodBotClientContextDelegate().getUserInfo();
                    break;
                default:
                    break;
            }

            return JsonUtils.toJson(clientStatusData);
        }

        @Override
        public void onUIControlDirective(final String directive) {
            // Null or empty directives are dropped before any work is scheduled.
            if (TextUtils.isEmpty(directive)) {
                return;
            }
            ZentaFenClientDispatcher.this.accepterService.execute((new Runnable() {
                public void run() {
                    LogUtils.i("ZentaFenClientDispatcher", "onUIControlDirective : " + directive);
                    // Parsing happens on the accepter thread. A null parse result means no
                    // delegate is called.
                    final UIControlDirective uiControlDirective = JsonUtils.fromJson(directive, UIControlDirective.class);
                    if (uiControlDirective != null) {
                        // Every registered delegate receives the parsed directive, newest first.
                        excuteDirective(new DirectiveCallback() {
                            public void call(IDirectiveDelegate delegate) {
                                delegate.onUIControlDirective(uiControlDirective);
                            }
                        });
                    }
                }
            }));
        }
    };

    /**
     * Maps a directive name to delegate calls. Names not listed fall through the switch and do
     * nothing. In the player cases the payload is parsed inside the callback, so it is parsed once
     * per delegate.
     */
    private void dispatchDirective(String name, final String payload) {
        LogUtils.i("ZentaFenClientDispatcher", "onDirective : " + name);
        switch (name) {
            case "SetPlaybackSpeed":
                excuteDirective(new DirectiveCallback() {
                    public void call(IDirectiveDelegate delegate) {
                        delegate.changeSpeed(ZentaFenClientDispatcher.this.parsePlayerPayload(payload).speed);
                    }
                });
                break;
            case "Switch3DMode":
                excuteDirective(new DirectiveCallback() {
                    public void call(IDirectiveDelegate delegate) {
                        delegate.switchResolution(ZentaFenClientDispatcher.this.parsePlayerPayload(payload).resolutionMode);
                    }
                });
                break;
            case "GotoEpisode":
               // play 集
                excuteDirective(new DirectiveCallback() {
                    public void call(IDirectiveDelegate delegate) {
                        delegate.playEpisode(ZentaFenClientDispatcher.this.parsePlayerPayload(payload).order);
                    }
                });
                break;
            case "CallDirective":
                // Call requests go to the SDK's call delegate rather than the directive delegates.
                // They are dropped if either the parsed payload or that delegate is null.
                ZentaFenCallPayload payloads = JsonUtils.fromJson(payload, ZentaFenCallPayload.class);
                IDuerOSCallRequest duerOSCallDelegate = ZentaFenSdk.getInstance(ZentaFenClientDispatcher.this.mContext).getDuerOSCallDelegate();
                if ((payloads != null) && (duerOSCallDelegate != null)) {
                    duerOSCallDelegate.onCallRequest(payloads);
                    return;
                }
                break;
            case "Play":
                excuteDirective(new DirectiveCallback() {
                    public void call(IDirectiveDelegate delegate) {
                        delegate.play();
                    }
                });
                break;
            case "Pause":
                excuteDirective(new DirectiveCallback() {
                    public void call(IDirectiveDelegate delegate) {
                        delegate.pause();
                    }
                });
                break;
            case "Back":
                // Unlike excuteDirective, this iterates the map directly in registration order,
                // oldest first. It calls onGoBack on every non-null delegate while holding the map
                // lock.
                synchronized (delegates) {
                    Iterator iterator = delegates.keySet().iterator();
                    for (; ; ) {

                        if (!iterator.hasNext()) {
                            break;
                        }
                        IDirectiveDelegate delegate = (IDirectiveDelegate) iterator.next();
                        if (delegate != null) {
                            delegate.onGoBack();
                        }
                    }
                }
                LogUtils.i("ZentaFenClientDispatcher", "onGoBack : false");
                break;
            case "Previous":
                excuteDirective(new DirectiveCallback() {
                    public void call(IDirectiveDelegate delegate) {
                        delegate.previous();
                    }
                });
                break;
            case "Next":
                excuteDirective(new DirectiveCallback() {
                    public void call(IDirectiveDelegate delegate) {
                        delegate.next();
                    }
                });
                break;
            case "SetPlaybackProgress":
                excuteDirective(new DirectiveCallback() {
                    public void call(IDirectiveDelegate delegate) {
                        delegate.seekTo(ZentaFenClientDispatcher.this.parsePlayerPayload(payload).millions);
                    }
                });
                break;
            case "AdjustPlaybackProgress":
                // Parsed once, outside the callbacks, and shared by every delegate.
                final PlayerPayload payloads1 = parsePlayerPayload(payload);
                if (payloads1 != null) {
                    // The sign picks the direction, and the value is passed through unchanged. For
                    // example, 10000 calls fastForward(10000), while -10000 or 0 calls
                    // fastBackward(-10000) or fastBackward(0).
                    if (payloads1.millions > 0L) {
                        excuteDirective(new DirectiveCallback() {
                            public void call(IDirectiveDelegate delegate) {
                                delegate.fastForward(payloads1.millions);
                            }
                        });
                    } else {
                        excuteDirective(new DirectiveCallback() {
                            public void call(IDirectiveDelegate delegate) {
                                delegate.fastBackward(payloads1.millions);
                            }
                        });
                    }
                }
                break;
            case "SetVideoControlsVisibile":
                // The parsed flag decides whether every delegate is told to show or to hide its
                // controls.
                ExtraPayload extraPayload = JsonUtils.fromJson(payload, ExtraPayload.class);
                if (extraPayload.isVideoControlsVisibile) {
                    excuteDirective(new DirectiveCallback()
                    {
                        public void call(IDirectiveDelegate delegate)
                        {
                            delegate.showControls();
                        }
                    });
                } else {
                    excuteDirective(new DirectiveCallback()
                    {
                        public void call(IDirectiveDelegate delegate)
                        {
                            delegate.hideControls();
                        }
                    });
                }
                break;
            case "Exit":
                // The SDK's call delegate takes precedence. Only when none is registered does the
                // page-state monitor handle the exit.
                IDuerOSCallRequest duerOSCallDelegate2 = ZentaFenSdk.getInstance(mContext).getDuerOSCallDelegate();
                if (duerOSCallDelegate2 != null)
                {
                    duerOSCallDelegate2.exitApp();
                    return;
                }
                ZentaFenPageStateMonitor.getInstance().exit();
                break;
            case "PlayerHeartBeat":
                // A one-element array lets the anonymous callback hand its result back, because
                // captured locals must be effectively final.
                final ZentaFenPlayerInfo[] info = {null};
                ZentaFenClientDispatcher.this.excuteDirectiveWithInterrupt(new ZentaFenClientDispatcher.DirectiveCallbackInterrupt() {
                    public boolean call(IDirectiveDelegate delegate) {
                        ZentaFenPlayerInfo playerInfo = delegate.getCurrentPlayerInfo();
                        if (playerInfo != null) {
                            info[0] = playerInfo;
                            return true;
                        }
                        return false;
                    }
                });
                final ZentaFenPlayerInfo currentPlayerInfo = info[0];
                // The reply is queued as an outgoing task, binding first if needed.
                // currentPlayerInfo is null when no delegate reported info. The case returns
                // rather than breaks, which has the same effect here because nothing follows the
                // switch.
                ZentaFenClientDispatcher.this.execute(new VideoTask() {
                    public void run(ZentaFenServiceProxy proxy) {
                        proxy.onHeartBeatResponse(currentPlayerInfo);
                    }
                });
                return;
            case "SkipFilmTitle":
                excuteDirective(new DirectiveCallback() {
                    public void call(IDirectiveDelegate delegate) {
                        delegate.enableSkip();
                    }
                });
                break;

            case "SetExtensionButtonVisibile":
                // Parsed once before the loop, so every delegate receives the same visibility
                // flag.
                final ExtraPayload otherPayload = JsonUtils.fromJson(payload, ExtraPayload.class);
                excuteDirective(new DirectiveCallback() {
                    @Override
                    public void call(IDirectiveDelegate delegate) {
                        delegate.setExtensionButtonVisibile(otherPayload.isMoreButtonVisibile);
                    }
                });
                break;
        }
    }
    /**
     * Events are matched by name in an if-chain, and each branch returns after fanning out.
     * Unmatched names do nothing. Payloads are parsed once here, and the callbacks read fields
     * from that shared result.
     */
    private void dispatchEvent(String name, final String payload) {
        if ("SpeechStatus".equals(name)) {
            final EventPayload eventPayload = JsonUtils.fromJson(payload, EventPayload.class);
            excuteDirective(new DirectiveCallback() {
                public void call(IDirectiveDelegate delegate) {
                    delegate.onWakeUpStatus(eventPayload.status);
                }
            });
            return;
        }
        if ("GetTokenResult".equals(name)) {
            final EventPayload eventPayload = JsonUtils.fromJson(payload, EventPayload.class);
            excuteDirective(new DirectiveCallback() {
                public void call(IDirectiveDelegate delegate) {
                    delegate.onGetTokenResult(eventPayload.tokenResult);
                }
            });
            return;
        }
        if ("NotificationStatus".equals(name)) {
            final EventPayload eventPayload = JsonUtils.fromJson(payload, EventPayload.class);
            excuteDirective(new DirectiveCallback() {
                public void call(IDirectiveDelegate delegate) {
                    NotificationPayload notificationPayload = eventPayload.notificationPayload;
                    delegate.onNotificationAction(notificationPayload.id, notificationPayload.status);
                }
            });
            return;
        }
        if ("StartScreencast".equals(name)) {
            // The screencast start and stop events read no payload fields.
            excuteDirective(new DirectiveCallback() {
                public void call(IDirectiveDelegate delegate) {
                    delegate.startScreencast();
                }
            });
            return;
        }
        if ("StopScreencast".equals(name)) {
            excuteDirective(new DirectiveCallback() {
                public void call(IDirectiveDelegate delegate) {
                    delegate.stopScreencast();
                }
            });
            return;
        }
        if ("FloatStatus".equals(name)) {
            final EventPayload eventPayload = JsonUtils.fromJson(payload, EventPayload.class);
            excuteDirective(new DirectiveCallback() {
                public void call(IDirectiveDelegate delegate) {
                    delegate.onFloatStatusChanged(eventPayload.floatChangedPayload.isTouching);
                }
            });
            return;
        }
        if ("ChildModeStatus".equals(name)) {
            final EventPayload eventPayload = JsonUtils.fromJson(payload, EventPayload.class);
            excuteDirective(new DirectiveCallback() {
                public void call(IDirectiveDelegate delegate) {
                    delegate.onGetChildModeResult(eventPayload.childModePayload.isChildMode);
                }
            });
        }
    }

    /**
     * Does nothing when already bound; otherwise it asks the system to bind an explicit component
     * in another package. The flag value 1 equals Context.BIND_AUTO_CREATE. The result arrives
     * asynchronously in connection, and queued tasks wait until then. Exceptions from bindService
     * are logged and swallowed.
     */
    private void bindService() {
        LogUtils.iWithFlow("ZentaFenClientDispatcher", "bindService called");
        if (isBinded()) {
            return;
        }
        LogUtils.e("ZentaFenClientDispatcher", "bindService start");
        Intent intent = new Intent();
        intent.setClassName("com.baidu.launcher", "com.baidu.duer.videoplayer.service.ZentaFenService");
        try {
            this.mContext.bindService(intent, this.connection, 1);
            return;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("ZentaFenClientDispatcher", e.toString());
            return;
        }
    }

    /**
     * Reflects only whether onServiceConnected has delivered a service. It stays false while a
     * bind request is still pending.
     */
    private boolean isBinded() {
        return this.zentaFenService != null;
    }

    /**
     * Runs on the sender thread, called from execute and from onServiceConnected. Each task gets a
     * fresh proxy around the current service. Every entry is removed after its turn whether it
     * ran, threw or was null, so failed tasks are not retried.
     */
    private void notifyExcuteTask() {
        LogUtils.d("ZentaFenClientDispatcher", "notifyExcuteTask");
        synchronized (this.tasks) {
            Iterator iterator = this.tasks.iterator();
            while (iterator.hasNext()) {
                VideoTask task = (VideoTask) iterator.next();
                if (task != null) {
                    LogUtils.d("ZentaFenClientDispatcher", "notifyExcuteTask execute : " + task.toString());
                    try {
                        task.run(new ZentaFenServiceProxy(this.zentaFenService, this.mContext));
                    } catch (Exception e) {
                        LogUtils.e("ZentaFenClientDispatcher", e.toString());
                    }
                }
                // Removal goes through the iterator so the list can shrink during iteration
                // without a ConcurrentModificationException.
                iterator.remove();
            }
        }
    }

    /**
     * Shared parser for the player-related directives. A null result means the payload could not
     * be parsed.
     */
    private PlayerPayload parsePlayerPayload(String json) {
        return JsonUtils.fromJson(json, PlayerPayload.class);
    }

    /**
     * Does nothing if not bound. The client is unregistered before unbinding so the service stops
     * calling back. A failed unregister is logged, and unbinding still goes ahead.
     */
    public void unBindService() {
        LogUtils.iWithFlow("ZentaFenClientDispatcher", "unBindService called");
        if (!isBinded()) {
            return;
        }
        try {
            this.zentaFenService.unregisterVideoClient(this.client);
        } catch (Exception e) {
            LogUtils.e("ZentaFenClientDispatcher", e.toString());
        }
        LogUtils.e("ZentaFenClientDispatcher", "unBindService");
        this.mContext.unbindService(this.connection);
        // Clearing the reference makes the next execute call bind again.
        this.zentaFenService = null;
    }

    /**
     * Returns at once. On the sender thread the task is appended and then either drained
     * immediately when bound, or a bind is started and the drain happens in onServiceConnected.
     * Tasks run in submission order because one thread handles both queueing and draining.
     */
    public void execute(final VideoTask task)
    {
        this.senderService.execute(new Runnable()
        {
            public void run()
            {
                synchronized (ZentaFenClientDispatcher.this.tasks)
                {
                    ZentaFenClientDispatcher.this.tasks.add(task);
                }
                if (ZentaFenClientDispatcher.this.isBinded())
                {
                    ZentaFenClientDispatcher.this.notifyExcuteTask();
                    return;
                }
                ZentaFenClientDispatcher.this.bindService();
            }
        });
    }

    /**
     * Duplicate registrations are ignored, and the delegate keeps its original position in the
     * dispatch order.
     */
    public void registerDirectiveDelegate(IDirectiveDelegate delegate)
    {
        synchronized (delegates)
        {
            if (!delegates.containsKey(delegate)) {
                delegates.put(delegate, null);
            }
            return;
        }
    }

    /**
     * Returning true marks the delegate as having handled the call and stops the walk over the
     * remaining delegates.
     */
    interface DirectiveCallbackInterrupt
    {
        boolean call(IDirectiveDelegate delegate);
    }

    /**
     * Applied to every registered delegate, with no early stop.
     */
    interface DirectiveCallback {
        void call(IDirectiveDelegate delegate);
    }

    /**
     * Bridges the asynchronous bind result back into the dispatcher's state.
     */
    private ServiceConnection connection = new ServiceConnection()
    {
        public void onServiceConnected(ComponentName name, IBinder binder)
        {
            // The client stub is registered as soon as the interface is available, so the service
            // can start sending directives and events. A registration failure is printed but does
            // not stop the drain below.
            ZentaFenClientDispatcher.this.zentaFenService = IZentaFenService.Stub.asInterface(binder);
            if (ZentaFenClientDispatcher.this.zentaFenService != null) {
                try
                {
                    ZentaFenClientDispatcher.this.zentaFenService.registerVideoClient(ZentaFenClientDispatcher.this.client, "1.0.2");
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            LogUtils.i("ZentaFenClientDispatcher", "onServiceConnected");
            // The drain is posted to the sender thread rather than run in this callback, so it
            // stays serialized with execute's queueing.
            ZentaFenClientDispatcher.this.senderService.execute(new Runnable()
            {
                public void run()
                {
                    ZentaFenClientDispatcher.this.notifyExcuteTask();
                }
            });
        }

        public void onServiceDisconnected(ComponentName name)
        {
            LogUtils.i("ZentaFenClientDispatcher", "onServiceDisconnected");
            // Only the reference is cleared. New tasks then queue up and trigger bindService on
            // the next execute call.
            ZentaFenClientDispatcher.this.zentaFenService = null;
        }
    };

    /**
     * Removing a delegate that was never registered leaves the map unchanged.
     */
    public void unregisterDirectiveDelegate(IDirectiveDelegate delegate) {
        synchronized (this.delegates) {
            this.delegates.remove(delegate);
            return;
        }
    }
    /**
     * One unit of outgoing work. It receives a proxy over the bound service when the queue is
     * drained.
     */
    public static abstract interface VideoTask {
        public abstract void run(ZentaFenServiceProxy proxy);
    }

    /**
     * Copies the entries and then walks the copy from the end, so delegates run newest first. For
     * example, registration order A, B, C gives calls C, B, A. The map lock is held for the whole
     * walk, so register and unregister calls from other threads wait until it finishes.
     */
    private void excuteDirective(ZentaFenClientDispatcher.DirectiveCallback callback) {
        synchronized (this.delegates) {
            ArrayList entries = new ArrayList(this.delegates.entrySet());
            ListIterator iterator = entries.listIterator(this.delegates.size());
            while (iterator.hasPrevious()) {
                callback.call((IDirectiveDelegate) ((Map.Entry) iterator.previous()).getKey());
            }
        }
    }

    /**
     * Same newest-first walk as excuteDirective, but it stops after the first delegate whose
     * callback returns true.
     */
    private void excuteDirectiveWithInterrupt(ZentaFenClientDispatcher.DirectiveCallbackInterrupt interrupt) {
        synchronized (this.delegates) {
            ArrayList entries = new ArrayList(this.delegates.entrySet());
            ListIterator iterator = entries.listIterator(this.delegates.size());
            while (iterator.hasPrevious()) {
                boolean handled = interrupt.call((IDirectiveDelegate) ((Map.Entry) iterator.previous()).getKey());
                if (handled) {
                    break;
                }
            }
        }
    }
}
