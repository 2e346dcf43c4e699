/*
 * Caches click events in a local database and limits how often old ones are removed. getInstance
 * creates one shared instance, which holds the application context and a DB helper built by
 * initData. initData must run before saving, deleting or reading; otherwise those calls do nothing
 * or return null. closePaoPaoEventsDB closes the database, and cleanup runs at most once a day,
 * tracked by a seconds timestamp in shared preferences.
 */
package com.iqiyi.qyplayercardview.feed.model;

import android.content.Context;

import com.iqiyi.qyplayercardview.feed.model.bean.ClickEventInfo;
import com.iqiyi.qyplayercardview.util.PaoPaoTabClickInfoDBHelper;

import java.util.ArrayList;

import org.velreren.basecore.utils.SharedPreferencesFactory;

/**
 * Description:
 *     抛抛tab点击数据缓存操作
 */
public class PaoPaoTabClickInfoModel {
    private static final String TAG = "PaoPaoTabClickInfoModel";
    private static final String SP_KEY_VIDEO_LAST_DELETE_TIME = "LAST_DELETE_TIME";
    /**
     * One day in seconds (86,400), matching the seconds-based timestamps used in
     * deleteUseLessClickInfos.
     */
    private static final long DAY_TIME = 24 * 60 * 60L;

    public static final String KEY_FULL_SCREEN_TOPIC = "7";

    private volatile static PaoPaoTabClickInfoModel sInstance;

    private Context mContext;
    private PaoPaoTabClickInfoDBHelper mDBHelper;

    public PaoPaoTabClickInfoModel(Context context){
        // Keeps the application context rather than the one passed in; the argument must not be
        // null.
        mContext = context.getApplicationContext();
    }

    /**
     * Only the first caller's context is used; later calls return the same instance whatever
     * context they pass.
     */
    public static synchronized PaoPaoTabClickInfoModel getInstance(Context context){
        if (sInstance == null){
            synchronized(PaoPaoTabClickInfoModel.class){
                if(sInstance == null) {
                    sInstance = new PaoPaoTabClickInfoModel(context);
                }
            }
        }
        return sInstance;
    }

    public void initData(){
        if (mDBHelper == null){
            mDBHelper = new PaoPaoTabClickInfoDBHelper(mContext);
        }
    }

    public void closePaoPaoEventsDB(){
        if (mDBHelper != null){
            mDBHelper.closeDB();
        }
    }

    public void saveClickInfo(ClickEventInfo info){
        if (mDBHelper == null){return;}
        mDBHelper.saveClickInfo(info);
    }

    public void deleteFullScreenTopicClickInfo(String tvid, String albumid){
        if (mDBHelper == null){ return;}
        mDBHelper.deleteClickInfo(tvid, albumid);
    }

    public ArrayList<ClickEventInfo> getHalfScreenSelectTvidClickInfos(String tvid){
        if (mDBHelper == null){return null;}
        return mDBHelper.getClickInfoList(tvid);
    }

    public boolean deleteUseLessClickInfos(){
        if (mContext == null || mDBHelper == null){return false;}
        long lastDeleteTime = SharedPreferencesFactory.get(mContext, SP_KEY_VIDEO_LAST_DELETE_TIME, 0L, "qiyi_video_sp");
        // Example: a stored cleanup time of 1,000,000 s and a current time of 1,050,000 s give
        // 50,000 < 86,400, so the method returns false; with the default of 0 the first call
        // proceeds.
        if(System.currentTimeMillis() / 1000L - lastDeleteTime < DAY_TIME){return false;}
        mDBHelper.deleteUseLessClickInfos();
        SharedPreferencesFactory.set(mContext, SP_KEY_VIDEO_LAST_DELETE_TIME, System.currentTimeMillis() / 1000L, "qiyi_video_sp");
        return true;
    }
}
