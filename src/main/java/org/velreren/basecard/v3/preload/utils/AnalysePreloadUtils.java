/*
 * Keeps the bookkeeping used to analyse video preloading. A process-wide in-memory map links each
 * video id to the preload type name and strategy saved for it, and the getters fall back to
 * defaults when nothing was saved. Two SharedPreferences entries persist across launches: the last
 * click time, and a rolling string of at most 30 characters, oldest first, with one character per
 * feed event. saveRecentClickData appends '0' for an ordinary event and turns the newest character
 * into '1' for a pull-down refresh, so a pull-down only marks an entry that an earlier call added.
 */
package org.velreren.basecard.v3.preload.utils;

import android.text.TextUtils;
import android.util.Pair;

import java.util.ArrayList;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecard.v3.preload.model.PreloadType;
import org.velreren.basecard.v3.preload.model.BelreNoIdMap;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

public class AnalysePreloadUtils {
    /**
     * Static and shared by every caller in the process; this class only adds entries and never
     * removes them.
     */
    private static BelreNoIdMap sPreloadVideoIdMap = new BelreNoIdMap();

    /**
     * Double-brace initialization makes an anonymous ArrayList subclass that holds exactly these
     * two card ids.
     */
    private static ArrayList<String> sGuessYouFollowingCardIds = new ArrayList<String>() {
        {
            add("O:G0000001");
            add("O:F0000001");
        }
    };

    /**
     * 保存用户最近一次点击操作的时间
     * @param lastClickTime 时间
     */
    public static void setLastClickTime(long lastClickTime) {
        // Same key that getLastClickTime reads.
        SharedPreferencesFactory.set(QyContext.getAppContext(), "SP_VIDEO_PRELOAD_LAST_CLICK_TIME", lastClickTime, true);
    }

    /**
     * 获取用户最近一次的点击时间
     * @return 点击时间
     */
    public static long getLastClickTime() {
        // Returns -1 when no click time has ever been saved.
        return SharedPreferencesFactory.get(QyContext.getAppContext(), "SP_VIDEO_PRELOAD_LAST_CLICK_TIME", -1L);
    }

    /**
     * 判断该卡片是否为猜你关注卡片
     * @param cardId 卡片ID
     */
    public static boolean isGuessYouFollowingCard(String cardId) {
        // A null or empty id is never treated as one of these cards.
        return !TextUtils.isEmpty(cardId) && sGuessYouFollowingCardIds.contains(cardId);
    }

    /**
     * 保存视频预加载类型
     * @param videoId 视频ID
     * @param preloadType {@link org.velreren.basecard.v3.preload.model.PreloadType}
     * @param preloadStrategy 策略
     */
    public static void savePreloadVideoType(String videoId, PreloadType preloadType, String preloadStrategy) {
        // preloadType must not be null, because its name is read here.
        sPreloadVideoIdMap.put(videoId, new Pair<>(preloadType.getName(), preloadStrategy));
    }

    /**
     * 获取预加载类型
     * @param videoId 视频ID
     * @return 预加载类型
     */
    public static String getPreloadVideoType(String videoId) {
        Pair<String, String> selectResult = sPreloadVideoIdMap.get(videoId);
        // Falls back to the NO_PRELOAD name when the video has no entry or its saved type name is
        // empty.
        if (selectResult != null && !TextUtils.isEmpty(selectResult.first)) {
            return selectResult.first;
        }
        return PreloadType.NO_PRELOAD.getName();
    }

    /**
     * 获取预加载策略
     * @param videoId 视频ID
     * @return 预加载策略
     */
    public static String getPreloadStrategy(String videoId) {
        Pair<String, String> selectResult = sPreloadVideoIdMap.get(videoId);
        if (selectResult != null && !TextUtils.isEmpty(selectResult.second)) {
            return selectResult.second;
        }
        // An empty string means that no strategy was saved for this video.
        return "";
    }

    /**
     * 保存近期用户的点击数据（@30个Feed）
     * @param isPullDown 点击事件是否为下拉刷新操作
     */
    public static void saveRecentClickData(boolean isPullDown) {
        // Stored as a string of '0' and '1' characters, oldest first; it is empty on the first
        // run.
        String oldData = SharedPreferencesFactory.get(
            QyContext.sAppContext, "SP_VIDEO_PRELOAD_RECENT_CLICK_DATA", "");
        StringBuffer newData;
        newData = new StringBuffer(oldData);
        if (isPullDown) {
            if (newData.length() > 0) {
                // A pull-down does not add an entry. It rewrites the newest one to '1', and it
                // does nothing when the record is still empty.
                newData.setCharAt(newData.length() - 1, '1');
            }
        }
        else {
            // Keeps a window of 30. For example, at length 30 the oldest character is dropped and
            // '0' is appended, so the length stays 30.
            if (newData.length() >= 30) {
                newData.deleteCharAt(0).append('0');
            }
            else {
                newData.append('0');
            }
        }
        SharedPreferencesFactory.set(QyContext.sAppContext, "SP_VIDEO_PRELOAD_RECENT_CLICK_DATA", newData.toString());

        DebugLog.d("MMM_BelreNo", "saveRecentClickData : " + newData);
    }

    /**
     * 获取近期用户的点击数据，规范：1-用户下拉刷新
     * @return 近期点击记录（@30个Feed）
     */
    public static ArrayList<Boolean> getRecentClickData() {
        ArrayList<Boolean> recentData = new ArrayList<>();
        String data = SharedPreferencesFactory.get(QyContext.sAppContext, "SP_VIDEO_PRELOAD_RECENT_CLICK_DATA", "");

        if (TextUtils.isEmpty(data)) {
            return recentData;
        }

        // The list keeps the stored order, so index 0 is the oldest event and true marks a
        // pull-down.
        for (char recordStatus : data.toCharArray()) {
            recentData.add(recordStatus == '1');
        }

        return recentData;
    }
}
