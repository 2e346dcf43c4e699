package org.velreren.video.module.collection.exbean;

import android.content.Context;

import androidx.core.util.Pools;

import java.util.List;

import org.velreren.video.module.icommunication.ModuleBean;

/**
 * A request to the collection module, pooled: take it with obtain and hand it back with release.
 */
public class CollectionExBean extends ModuleBean {
    private static final Pools.SynchronizedPool<CollectionExBean> POOL = new Pools.SynchronizedPool<>(5);

    public Context mContext;
    public List<QidanInfor> qidanInforList;
    public String subKey;
    public int subType;

    private CollectionExBean(int action) {
        mAction = action;
    }

    public static CollectionExBean obtain(int action) {
        CollectionExBean bean = POOL.acquire();
        if (bean == null) {
            return new CollectionExBean(action);
        }
        bean.mAction = action;
        return bean;
    }

    public static CollectionExBean obtain(int action, Context context) {
        CollectionExBean bean = obtain(action);
        bean.mContext = context;
        return bean;
    }

    public static void release(CollectionExBean bean) {
        if (bean == null) {
            return;
        }
        bean.mContext = null;
        bean.qidanInforList = null;
        bean.subKey = null;
        bean.subType = 0;
        ModuleBean.release(bean);
        try {
            POOL.release(bean);
        } catch (IllegalStateException e) {
            // already in the pool
        }
    }
}
