package org.velreren.video.module.playrecord.exbean;

import android.content.Context;
import android.os.Bundle;

import androidx.core.util.Pools;

import java.util.List;

import org.velreren.video.module.icommunication.ModuleBean;

/**
 * A request to the play-record module, pooled: take it with obtain and hand it back with release.
 * An action without module bits gets the play-record module id.
 */
public class PlayRecordExBean extends ModuleBean {
    private static final int MODULE_PLAYRECORD = 0x2000000;
    private static final Pools.SynchronizedPool<PlayRecordExBean> POOL = new Pools.SynchronizedPool<>(5);

    public Context mContext;
    public RC mRc;
    public List<RC> mRCList;
    public String key;
    public Bundle params;
    public int type;
    public int mPageNum;
    public boolean syncDelete;

    private PlayRecordExBean(int action) {
        mAction = checkHasModule(action) ? action : action | MODULE_PLAYRECORD;
    }

    public static PlayRecordExBean obtain(int action) {
        PlayRecordExBean bean = POOL.acquire();
        if (bean == null) {
            return new PlayRecordExBean(action);
        }
        bean.mAction = checkHasModule(action) ? action : action | MODULE_PLAYRECORD;
        return bean;
    }

    public static PlayRecordExBean obtain(int action, Context context) {
        PlayRecordExBean bean = obtain(action);
        bean.mContext = context;
        return bean;
    }

    public static void release(PlayRecordExBean bean) {
        if (bean == null) {
            return;
        }
        bean.mContext = null;
        bean.mRc = null;
        bean.mRCList = null;
        bean.key = null;
        bean.params = null;
        bean.type = 0;
        bean.mPageNum = 0;
        bean.syncDelete = false;
        ModuleBean.release(bean);
        try {
            POOL.release(bean);
        } catch (IllegalStateException e) {
            // already in the pool
        }
    }

    private static boolean checkHasModule(int action) {
        return (action & ~0x3fffff) > 0;
    }
}
