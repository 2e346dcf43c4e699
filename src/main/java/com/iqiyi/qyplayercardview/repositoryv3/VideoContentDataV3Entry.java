/*
 * Static registry of VideoContentDataV3Helper instances keyed by context hashcode. Each one holds
 * the detail-page data for one context. createHelperInContext adds a helper, and attachContext
 * marks which hashcode is current. The card-manager lookups all go through the current helper's
 * page data manager. destoryHelperInContext releases and removes a helper, and it clears the
 * current mark when that hashcode was current. Lookups return null when no context is attached or
 * no helper or page manager exists. A helper should be created before its hashcode is attached for
 * the lookups to find data.
 */
package com.iqiyi.qyplayercardview.repositoryv3;

import android.content.Context;
import android.util.SparseArray;

import com.iqiyi.qyplayercardview.util.CardV3InternalName;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * 视频详情页数据封装入口
 */
public class VideoContentDataV3Entry {
    private static final String TAG = "VideoContentDataV3Entry";
    /**
     * 0 means no context is attached. getCurrentDataHelper then looks up key 0, which normally has
     * no helper.
     */
    private static int sCurrentContextHashCode = 0;
    private static SparseArray<VideoContentDataV3Helper> mDataV3HelperSparseArray =
            new SparseArray<>();

    private VideoContentDataV3Entry() {
    }


    public static void attachContext(int contextHashcode) {
        // A 0 hashcode is ignored, so the previous current context stays attached.
        if (contextHashcode == 0) return;
        sCurrentContextHashCode = contextHashcode;
    }

    public static boolean createHelperInContext(Context appContext, int contextHashcode) {
        // Returns false and keeps the existing helper when one is already registered for this
        // hashcode. A second call never replaces or recreates it.
        if (appContext == null || mDataV3HelperSparseArray.get(contextHashcode) != null) return false;
        VideoContentDataV3Helper helper = new VideoContentDataV3Helper(appContext, contextHashcode);
        mDataV3HelperSparseArray.put(contextHashcode, helper);
        DebugLog.i(TAG, "createHelperInContext. New VideoContentDataV3Helper instance");
        return true;
    }

    public static void destoryHelperInContext(int contextHashcode) {
        if (contextHashcode == 0) return;
        VideoContentDataV3Helper helper = mDataV3HelperSparseArray.get(contextHashcode);
        if (helper != null) {
            // The helper is released before it is removed from the map. An unknown hashcode just
            // removes nothing.
            helper.release();
        }
        mDataV3HelperSparseArray.remove(contextHashcode);
        if (contextHashcode == sCurrentContextHashCode) {
            sCurrentContextHashCode = 0;
        }

    }

    public static synchronized VideoContentDataV3Helper getCurrentDataHelper() {
        return getDataHelper(sCurrentContextHashCode);
    }

    /**
     * Returns null when no helper is registered for the hashcode.
     */
    public static VideoContentDataV3Helper getDataHelper(int contextHashcode) {
        try {
            return mDataV3HelperSparseArray.get(contextHashcode);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The cast to T is unchecked and erased at run time. A manager of the wrong type fails with
     * ClassCastException where the caller assigns the result, not here.
     */
    public static <T extends AbstractCardDataMgr> T getCardDataMgr(CardV3InternalName name) {
        VideoContentDataV3Helper dataV3Helper = getCurrentDataHelper();
        if (dataV3Helper != null) {
            VideoContentPageV3DataMgr pageDataMgr = dataV3Helper.getPageDataMgr();
            if (pageDataMgr != null) {
                AbstractCardDataMgr cardDataMgr = pageDataMgr.getCardDataMgr(name);
                return (T) cardDataMgr;
            }
        }
        return null;
    }


    /**
     * Tries aliases in a fixed order: play_subject, play_subject_horizon, play_ta_video,
     * play_video_list, play_fullscene, then play_like. The first non-null manager wins, and null
     * is returned if none exists.
     */
    public static RecommendCardV3DataMgr getRecommendCardV3DataMgr() {
        RecommendCardV3DataMgr dataMgr =
                getCardDataMgr(CardV3InternalName.play_subject);
        if (dataMgr == null) {
            dataMgr = getCardDataMgr(CardV3InternalName.play_subject_horizon);
        }
        if (dataMgr == null) {
            dataMgr = getCardDataMgr(CardV3InternalName.play_ta_video);
        }
        if (dataMgr == null) {
            dataMgr = getCardDataMgr(CardV3InternalName.play_video_list);
        }
        if (dataMgr == null) {
            dataMgr = getCardDataMgr(CardV3InternalName.play_fullscene);
        }

        if (dataMgr == null) {
            dataMgr = getCardDataMgr(CardV3InternalName.play_like);
        }
        return dataMgr;
    }

    /**
     * Same first-found rule over the collection and old-program aliases, including their native
     * variants, with play_section as the last fallback.
     */
    public static EpisodeCardV3DataMgr getEpisodeCardMgr() {
        EpisodeCardV3DataMgr episodeCardV3DataMgr = getCardDataMgr(CardV3InternalName.play_collection);
        if (episodeCardV3DataMgr == null) {
            episodeCardV3DataMgr = getCardDataMgr(CardV3InternalName.play_multi_collection);
        }
        if (episodeCardV3DataMgr == null) {
            episodeCardV3DataMgr = getCardDataMgr(CardV3InternalName.play_old_program);
        }

        if (episodeCardV3DataMgr == null) {
            episodeCardV3DataMgr = getCardDataMgr(CardV3InternalName.native_play_collection);
        }
        if (episodeCardV3DataMgr == null) {
            episodeCardV3DataMgr = getCardDataMgr(CardV3InternalName.native_play_old_program);
        }
        return episodeCardV3DataMgr == null ? getCardDataMgr(CardV3InternalName.play_section) : episodeCardV3DataMgr;
    }

    /**
     * Unlike the card lookups, this asks the page data manager directly for its dedicated manager
     * instead of going by a card alias.
     */
    public static PriveMexV3DataMgr getPriveMexDataMgr() {
        VideoContentDataV3Helper dataV3Helper = getCurrentDataHelper();
        if (dataV3Helper != null && dataV3Helper.getPageDataMgr() != null) {
            return dataV3Helper.getPageDataMgr().getPriveMexV3DataMgr();
        }
        return null;

    }

    public static FeedSwitchV3DataMgr getFeedSwitchDataMgr() {
        VideoContentDataV3Helper dataV3Helper = getCurrentDataHelper();
        if (dataV3Helper != null && dataV3Helper.getPageDataMgr() != null) {
            return dataV3Helper.getPageDataMgr().getFeedSwitchV3DataMgr();
        }
        return null;

    }


}
