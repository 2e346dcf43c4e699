/*
 * Registers a component with ComponentManager: each direct dependency first, then the component
 * itself, each wrapped in a LoadedComponent for the given context. Afterwards the optional
 * listener is notified on the main thread. execute runs all of this synchronously on the caller's
 * thread.
 */
package com.iqiyi.dynamic.component.installer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.iqiyi.dynamic.component.ComponentManager;
import com.iqiyi.dynamic.component.bean.Component;
import com.iqiyi.dynamic.component.bean.LoadedComponent;
import com.iqiyi.dynamic.component.listener.LoadComponentListener;

public class LoadComponentTask implements Runnable {
    /**
     * Bound to the main looper, so the listener always runs on the UI thread, whatever thread
     * calls execute.
     */
    private Handler mUiHandler = new Handler(Looper.getMainLooper());
    private Context mContext;
    private ComponentManager mComponentManager;
    private Component mComponent;

    private LoadComponentListener mLoadComponentListener;

    public LoadComponentTask(Context context, Component component) {
        mContext = context;
        this.mComponent = component;
        this.mComponentManager = ComponentManager.get();
    }

    public void execute(LoadComponentListener listener) {
        this.mLoadComponentListener = listener;
        run();
    }

    @Override
    public void run() {
        // Only the list returned by getDependencies is walked here. Dependencies are added before
        // the component so they are registered when it is.
        for (Component dependency : mComponent.getDependencies()) {
            LoadedComponent loadedDependency = new LoadedComponent(mContext, dependency);
            mComponentManager.addLoadedComponent(loadedDependency);
        }
        LoadedComponent loadedComponent = new LoadedComponent(mContext, mComponent);
        mComponentManager.addLoadedComponent(loadedComponent);
        if (mLoadComponentListener != null) {
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    mLoadComponentListener.onSuccess();
                }
            });
        }
    }
}
