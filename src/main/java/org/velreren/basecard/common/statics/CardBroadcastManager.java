/*
 * Keeps one process-wide registry of card broadcast receivers in three groups: free receivers
 * grouped under a caller-supplied key, local receivers keyed by action, and system receivers that
 * are also registered with the Android context. Every register call checks its arguments on the
 * calling thread and then posts the real work to the broadcast worker handler. Send calls run on
 * the caller's thread and look up the proxy for the intent's action. init should run before any
 * registration, because proxies are built with whatever context is stored at that moment and
 * system registration is skipped while it is null.
 */
package org.velreren.basecard.common.statics;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.WeakHashMap;

import org.velreren.basecard.common.channel.broadcast.ICardBroadcastReceiver;
import org.velreren.basecard.common.channel.broadcast.ISysReceiverProxyFactory;
import org.velreren.basecard.common.channel.broadcast.PageBroadcastRecord;
import org.velreren.basecard.common.channel.broadcast.ReceiverProxy;
import org.velreren.basecard.common.channel.broadcast.SysReceiverProxy;
import org.velreren.basecard.common.thread.CardWorkerThreadManager;
import org.velreren.basecard.common.thread.IHandler;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.common.utils.CollectionUtils;

/**
 * 卡片广播管理类
 */
public final class CardBroadcastManager {
    private static final String TAG = "CardBroadcastManager";
    /**
     * Created lazily by getInstance and never reset, so one instance serves the whole process.
     */
    private static CardBroadcastManager _Instance;
    /**
     * Application context stored by init; null until then.
     */
    protected Context mContext;

    /**
     * Main-looper handler handed to every proxy; it stays null if creating it threw in the
     * constructor.
     */
    protected Handler mUIHandler;
    /**
     * Runs every registration and unregistration task; when it is null those calls return without
     * doing anything.
     */
    protected IHandler mWorkerHandler;
    /**
     * Builds system receiver proxies; without it registerSystemReceiver adds no new action.
     */
    private ISysReceiverProxyFactory mSysReceiverFactory;
    //不关联页面级别的广播
    private HashMap<String, ReceiverProxy> mLocalReceivers = new HashMap<>();
    //系统级广播
    private HashMap<String, SysReceiverProxy> mSysReceivers = new HashMap<>();
    //自由记录，不和page绑定的广播接收器
    private WeakHashMap<Object, PageBroadcastRecord> mFreeReceivers = new WeakHashMap<>();

    /**
     * Both handlers are fetched once here, so init only supplies the context and the factory.
     */
    private CardBroadcastManager() {
        initWorkHandler();
        initUIHandler();
    }

    /**
     * Synchronized so that concurrent first calls still build a single instance.
     */
    public synchronized static CardBroadcastManager getInstance() {
        if (_Instance == null) {
            _Instance = new CardBroadcastManager();
        }
        return _Instance;
    }

    private void initUIHandler() {
        if (mUIHandler == null) {
            try {
                mUIHandler = new Handler(Looper.getMainLooper());
            } catch (Exception e) {
                CardLog.e(TAG, e);
            }
        }
    }

    private void initWorkHandler() {
        if (mWorkerHandler == null) {
            mWorkerHandler = CardWorkerThreadManager.getBroadcastWorkHandler();
        }
    }

    /**
     * A null context keeps the previously stored one, but the factory is replaced even by null.
     * Keeping the application context means the singleton does not hold on to an Activity passed
     * in.
     */
    public synchronized void init(Context context, ISysReceiverProxyFactory sysReceiverFactory) {
        if (context != null) {
            mContext = context.getApplicationContext();
        }
        mSysReceiverFactory = sysReceiverFactory;
    }

    /**
     * The filters array is read later on the worker thread when the task runs, not at call time.
     */
    public void registerFreeReceiver(final Object key, final ICardBroadcastReceiver receiver,
                                     final IntentFilter[] filters) {
        if (key == null || receiver == null || filters == null || filters.length == 0) {
            return;
        }
        if (mWorkerHandler == null) {
            return;
        }
        mWorkerHandler.post(new Runnable() {
            @Override
            public void run() {
                PageBroadcastRecord record;
                // The lock is needed because sendFreeBroadcast reads this map on the caller's
                // thread while this task runs on the worker.
                synchronized (mFreeReceivers) {
                    record = mFreeReceivers.get(key);
                    if (record == null) {
                        record = new PageBroadcastRecord();
                        mFreeReceivers.put(key, record);
                    }
                }
                ReceiverProxy proxy;
                for (int i = 0; i < filters.length; i++) {
                    IntentFilter filter = filters[i];
                    if (filter == null || filter.countActions() <= 0) {
                        continue;
                    }
                    // Only the first action is used as the key. A filter listing actions A and B
                    // is stored under A, so an intent with action B finds no proxy, even though
                    // the whole filter is passed to the proxy.
                    String action = filter.getAction(0);
                    if (TextUtils.isEmpty(action)) {
                        continue;
                    }

                    try {
                        proxy = record.get(action);

                        // There is one proxy per action per key; later receivers for the same
                        // action join the existing proxy.
                        if (proxy == null) {
                            proxy = new ReceiverProxy(mContext, action, mUIHandler, mWorkerHandler);
                            record.put(action, proxy);
                        }
                        proxy.registerReceiver(receiver, filter);
                    } catch (Exception e) {
                        CardLog.e(TAG, e);
                    }
                }
            }
        });
    }

    /**
     * Same flow as registerFreeReceiver, except that proxies live in a single action map shared by
     * every caller.
     */
    public void registerLocalReceiver(final ICardBroadcastReceiver receiver,
                                      final IntentFilter[] filters) {
        if (receiver == null || filters == null || filters.length == 0) {
            return;
        }
        if (mWorkerHandler == null) {
            return;
        }
        mWorkerHandler.post(new Runnable() {
            @Override
            public void run() {
                ReceiverProxy proxy;
                for (int i = 0; i < filters.length; i++) {
                    IntentFilter filter = filters[i];
                    if (filter == null || filter.countActions() <= 0) {
                        continue;
                    }
                    String action = filter.getAction(0);
                    if (TextUtils.isEmpty(action)) {
                        continue;
                    }

                    try {
                        proxy = mLocalReceivers.get(action);
                        if (proxy == null) {
                            proxy = new ReceiverProxy(mContext, action, mUIHandler, mWorkerHandler);
                            mLocalReceivers.put(action, proxy);
                        }
                        proxy.registerReceiver(receiver, filter);
                    } catch (Exception e) {
                        CardLog.e(TAG, e);
                    }
                }
            }
        });
    }

    public void registerSystemReceiver(final ICardBroadcastReceiver receiver,
                                       final IntentFilter[] filters) {
        if (receiver == null || filters == null || filters.length == 0) {
            return;
        }
        if (mWorkerHandler == null) {
            return;
        }
        mWorkerHandler.post(new Runnable() {
            @Override
            public void run() {
                SysReceiverProxy proxy;
                for (int i = 0; i < filters.length; i++) {
                    IntentFilter filter = filters[i];
                    if (filter == null || filter.countActions() <= 0) {
                        continue;
                    }
                    String action = filter.getAction(0);
                    if (TextUtils.isEmpty(action)) {
                        continue;
                    }

                    try {
                        proxy = mSysReceivers.get(action);
                        if (proxy == null) {
                            // If the factory is missing or returns null, or there is no context
                            // yet, this filter is skipped, and a later call can try the action
                            // again.
                            if (mSysReceiverFactory != null) {
                                proxy = mSysReceiverFactory
                                        .createReceiverProxy(mContext,
                                                action, mUIHandler, mWorkerHandler);
                            }
                            if (proxy == null) {
                                continue;
                            }
                            if (mContext == null) {
                                continue;
                            }
                            // The proxy is registered with the system only once, with the filter
                            // from the first registration for this action. Later filters for the
                            // same action are only handed to the proxy.
                            mContext.registerReceiver(proxy, filter);
                            mSysReceivers.put(action, proxy);
                        }
                        proxy.registerReceiver(receiver, filter);
                    } catch (Exception e) {
                        CardLog.e(TAG, e);
                    }
                }
            }
        });
    }

    /**
     * This runs on the caller's thread while registration is posted to the worker, so a send right
     * after registerFreeReceiver can find no record yet and is dropped.
     */
    public void sendFreeBroadcast(final Object key, Intent intent) {
        if (key == null) {
            return;
        }
        if (intent == null || TextUtils.isEmpty(intent.getAction())) {
            return;
        }
        PageBroadcastRecord record;
        synchronized (mFreeReceivers) {
            if (CollectionUtils.isNullOrEmpty(mFreeReceivers)) {
                return;
            }
            if (!mFreeReceivers.containsKey(key)) {
                return;
            }
            record = mFreeReceivers.get(key);
        }
        if (record == null) {
            return;
        }
        ReceiverProxy proxy = record.get(intent.getAction());
        if (proxy == null) {
            return;
        }

        proxy.sendBroadcast(intent);
    }

    /**
     * Delivers only to receivers registered through registerLocalReceiver under this exact action;
     * an intent with an unknown action is dropped.
     */
    public void sendLocalBroadcast(Intent intent) {
        if (intent == null || TextUtils.isEmpty(intent.getAction())) {
            return;
        }

        String action = intent.getAction();

        ReceiverProxy proxy = mLocalReceivers.get(action);
        if (proxy == null) {
            return;
        }

        proxy.sendBroadcast(intent);
    }

    /**
     * Goes through Context.sendBroadcast, so it reaches any system-registered receiver for the
     * action, including proxies from registerSystemReceiver. Nothing is sent before init supplies
     * a context.
     */
    public void sendSystemBroadcast(Intent intent) {
        if (intent == null || TextUtils.isEmpty(intent.getAction())) {
            return;
        }

        if (mContext == null) {
            return;
        }

        mContext.sendBroadcast(intent);
    }

    /**
     * 这边只用于将不绑定页面的广播反注册
     */
    public void unRegisterFreeReceiver(final Object key) {
        if (key == null) {
            return;
        }
        if (mWorkerHandler == null) {
            return;
        }
        // Drops the whole record for the key on the worker thread, so every action registered
        // under that key stops being reachable through sendFreeBroadcast.
        mWorkerHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (mFreeReceivers) {
                    mFreeReceivers.remove(key);
                }
            }
        });
    }
}
