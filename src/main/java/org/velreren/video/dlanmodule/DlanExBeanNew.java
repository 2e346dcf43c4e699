package org.velreren.video.dlanmodule;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.core.util.Pools;

import java.util.HashMap;
import java.util.Map;

import app.data.Invoker;

import org.velreren.video.module.icommunication.ModuleBean;

/**
 * A request to the cast (dlan) module, pooled: take it with obtain and hand it back with release.
 * An action without module bits gets the cast module id.
 */
public class DlanExBeanNew extends ModuleBean {
    private static final int MODULE_DLAN = 0x4800000;
    private static final Pools.SynchronizedPool<DlanExBeanNew> POOL = new Pools.SynchronizedPool<>(5);

    private Context context;
    private Bundle bundle;
    private int mHashCode;
    private boolean fromThirdParty;
    private String messageFromWhere;
    private Invoker mPlayDlabCallback;
    private final Map<String, View> anchorViews = new HashMap<>();

    private DlanExBeanNew(int action) {
        mAction = checkHasModule(action) ? action : action | MODULE_DLAN;
    }

    private static boolean checkHasModule(int action) {
        return (action & ~0x3fffff) > 0;
    }

    public static DlanExBeanNew obtain(int action) {
        DlanExBeanNew bean = POOL.acquire();
        if (bean == null) {
            return new DlanExBeanNew(action);
        }
        bean.mAction = checkHasModule(action) ? action : action | MODULE_DLAN;
        return bean;
    }

    /** Clears every field before pooling, so a reused bean is as new. */
    public static void release(DlanExBeanNew bean) {
        if (bean == null) {
            return;
        }
        bean.context = null;
        bean.bundle = null;
        bean.mHashCode = 0;
        bean.fromThirdParty = false;
        bean.messageFromWhere = null;
        bean.mPlayDlabCallback = null;
        bean.anchorViews.clear();
        ModuleBean.release(bean);
        try {
            POOL.release(bean);
        } catch (IllegalStateException e) {
            // already in the pool
        }
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    public int getmHashCode() {
        return mHashCode;
    }

    public void setmHashCode(int hashCode) {
        this.mHashCode = hashCode;
    }

    public boolean isFromThirdParty() {
        return fromThirdParty;
    }

    public void setFromThirdParty(boolean fromThirdParty) {
        this.fromThirdParty = fromThirdParty;
    }

    public String getMessageFromWhere() {
        return messageFromWhere;
    }

    public Invoker getmPlayDlabCallback() {
        return mPlayDlabCallback;
    }

    public void setmPlayDlabCallback(Invoker callback) {
        this.mPlayDlabCallback = callback;
    }

    public void addAnchorView(String key, View view) {
        anchorViews.put(key, view);
    }

    public View getAnChorView(String key) {
        return anchorViews.get(key);
    }
}
