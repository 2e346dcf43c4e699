/*
 * Entry point for a client app: a process-wide singleton that forwards tasks and directive
 * listeners to ZentaFenClientDispatcher, starts ZentaFenPageStateMonitor, and stores the DuerOS
 * call and VOD bot context delegates for other code to fetch through the getters.
 */
package com.baidu.duershow.zentafen;

import android.app.Application;
import android.content.Context;

import com.baidu.duershow.zentafen.manager.ZentaFenClientDispatcher;
import com.baidu.duershow.zentafen.manager.ZentaFenPageStateMonitor;
import com.baidu.duershow.zentafen.manager.delegate.IDirectiveDelegate;
import com.baidu.duershow.zentafen.manager.delegate.IDuerOSCallRequest;
import com.baidu.duershow.zentafen.manager.delegate.IVodBotClientContextDelegate;

/**
 * ZentaFen Sdk 接入入口
 */
public class ZentaFenSdk {
    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile ZentaFenSdk instance;
    private Context mContext;
    private IDuerOSCallRequest callRequestDelegate;
    private IVodBotClientContextDelegate vodBotClientContextDelegate;

    private ZentaFenSdk(Context context) {
        // Keeps the application context, so the singleton does not retain an Activity or other
        // short-lived context passed in.
        mContext = context.getApplicationContext();
    }

    /**
     * Only the first call's context is used; later calls return the existing instance and ignore
     * the context they pass.
     */
    public static ZentaFenSdk getInstance(Context context) {
        if (instance == null) {
            synchronized (ZentaFenSdk.class) {
                if (instance == null) {
                    instance = new ZentaFenSdk(context);
                }
            }
        }

        return instance;
    }

    /**
     * Starts page state tracking for the given application; nothing in this class calls it on its
     * own.
     */
    public void init(Application application) {
        ZentaFenPageStateMonitor.getInstance().init(application);
    }

    /**
     * 执行任务，交给 ZentaFenClientDispatcher 处理
     *
     * @param task VideoTask 对象
     */
    public void execute(ZentaFenClientDispatcher.VideoTask task) {
        ZentaFenClientDispatcher.getInstance(mContext).execute(task);
    }

    /**
     * 注册指令监听
     *
     * @param delegate 指令处理代理
     */
    public void registerDirectiveListener(IDirectiveDelegate delegate) {
        ZentaFenClientDispatcher.getInstance(mContext).registerDirectiveDelegate(delegate);
    }

    public void unregisterDirectiveListener(IDirectiveDelegate delegate) {
        ZentaFenClientDispatcher.getInstance(mContext).unregisterDirectiveDelegate(delegate);
    }

    /**
     * 注册 DuerOS发起请求的回调
     *
     * @param callRequestDelegate 请求回调代理
     */
    public void registerDuerOSCallDelegate(IDuerOSCallRequest callRequestDelegate) {
        // Single slot: a later registration replaces the earlier delegate, and this class offers
        // no separate unregister for it.
        this.callRequestDelegate = callRequestDelegate;
    }

    public IDuerOSCallRequest getDuerOSCallDelegate() {
        return callRequestDelegate;
    }

    public void registerVodBotClientContextListener(IVodBotClientContextDelegate vodBotClientContextDelegate) {
        this.vodBotClientContextDelegate = vodBotClientContextDelegate;
    }

    /**
     * Empties the slot, so getVodBotClientContextDelegate returns null until a new listener is
     * registered.
     */
    public void unRegisterVodBotClientContextListener() {
        this.vodBotClientContextDelegate = null;
    }

    public IVodBotClientContextDelegate getVodBotClientContextDelegate() {
        return vodBotClientContextDelegate;
    }

}
