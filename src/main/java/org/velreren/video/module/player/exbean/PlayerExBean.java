package org.velreren.video.module.player.exbean;

import android.content.Context;
import android.os.Bundle;

import androidx.core.util.Pools;

import hessian.Qimo;

import org.velreren.video.module.download.exbean.DownloadObject;
import org.velreren.video.module.icommunication.ModuleBean;

/**
 * A request to the player module, pooled: take it with obtain and hand it back with release. An
 * action without module bits gets the player module id.
 */
public class PlayerExBean extends ModuleBean {
    private static final int MODULE_PLAYER = 0x1400000;
    private static final Pools.SynchronizedPool<PlayerExBean> POOL = new Pools.SynchronizedPool<>(5);

    public Context context;
    public Bundle bundle;
    public Bundle mBundle;
    public String mStatisticsStr;
    public Qimo q;
    public DownloadObject dObj;
    public String aid;
    public String tvid;
    public String plist_id;
    public String ctype;
    public String fc;
    public String ext_info;
    public String load_img;
    public String pingBackId;
    public String playAddr;
    public String atoken;
    public String userLevel = "0";
    public String starNickname = "";
    public String source_id = "";
    public int _cid;
    public int _pc;
    public int _od = -1;
    public int video_ctype = -1;
    public int hashCode;
    public int playSource;
    public int plt_episode;
    public int rcCheckPolicy;
    public int playAddrType = -1;
    public int adid;
    public int wallID = -1;
    public int propid = -1;
    public int paopaoLevel;
    public long playTime;
    public long playTimeForSaveRC;
    public boolean isCheckRC;
    public boolean isSaveRC = true;
    public boolean isUploadVVLog = true;
    public boolean isFromPluginActivity;
    public boolean isLocatePaoPao;
    public boolean isLocatePaoPaoTab;
    public boolean isLandscapMode;
    public boolean fromPush;
    public boolean outFromApp;

    private PlayerExBean(int action) {
        mAction = checkHasModule(action) ? action : action | MODULE_PLAYER;
    }

    public static PlayerExBean obtain(int action) {
        PlayerExBean bean = POOL.acquire();
        if (bean == null) {
            return new PlayerExBean(action);
        }
        bean.mAction = checkHasModule(action) ? action : action | MODULE_PLAYER;
        return bean;
    }

    public static PlayerExBean obtain(int action, Context context) {
        PlayerExBean bean = obtain(action);
        bean.context = context;
        return bean;
    }

    public static PlayerExBean obtain(int action, Context context, String statistics) {
        PlayerExBean bean = obtain(action, context);
        bean.mStatisticsStr = statistics;
        return bean;
    }

    /**
     * Clears every field before pooling, so a reused bean is as new.
     */
    public static void release(PlayerExBean bean) {
        if (bean == null) {
            return;
        }
        bean.reset();
        ModuleBean.release(bean);
        try {
            POOL.release(bean);
        } catch (IllegalStateException e) {
            // already in the pool
        }
    }

    private void reset() {
        context = null;
        bundle = null;
        mBundle = null;
        mStatisticsStr = null;
        q = null;
        dObj = null;
        aid = null;
        tvid = null;
        plist_id = null;
        ctype = null;
        fc = null;
        ext_info = null;
        load_img = null;
        pingBackId = null;
        playAddr = null;
        atoken = null;
        userLevel = "0";
        starNickname = "";
        source_id = "";
        _cid = 0;
        _pc = 0;
        _od = -1;
        video_ctype = -1;
        hashCode = 0;
        playSource = 0;
        plt_episode = 0;
        rcCheckPolicy = 0;
        playAddrType = -1;
        adid = 0;
        wallID = -1;
        propid = -1;
        paopaoLevel = 0;
        playTime = 0;
        playTimeForSaveRC = 0;
        isCheckRC = false;
        isSaveRC = true;
        isUploadVVLog = true;
        isFromPluginActivity = false;
        isLocatePaoPao = false;
        isLocatePaoPaoTab = false;
        isLandscapMode = false;
        fromPush = false;
        outFromApp = false;
    }

    private static boolean checkHasModule(int action) {
        return (action & ~0x3fffff) > 0;
    }
}
