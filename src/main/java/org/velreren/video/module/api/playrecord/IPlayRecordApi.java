package org.velreren.video.module.api.playrecord;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.RelativeLayout;
import androidx.fragment.app.Fragment;
import app.history.PlayRecord;
import java.util.HashMap;
import java.util.List;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.playrecord.exbean.RC;

/**
 * The play-record module ("playrecord"): local and cloud play history, added, read, deleted and
 * synced. Implemented by app.playrecord.PlayRecordModule2.
 */
public interface IPlayRecordApi {
    void initController(Context context);
    void release();
    void initDatabase(Context context);
    boolean hasLocalRecord();
    void initCache();
    void addPlayRecord(RC rc);
    void addPlayRecordLocal(RC rc);
    void clearAllRecordInLocal();
    void delRecordByPush(int type, int importantLevel, String microVideoId);
    void getRecordFromCloudByTvid(String currentSource, String tvId, int pn, int ps, Callback<RC> recordCallback);
    void downloadHistoryRecordOuter(String currentSource);
    RC getFirstLongRecord();
    RC getFirstLongRecordInDays(int days);
    void getFirstLongVideoFromCloud(Callback<RC> callback);
    String getFormatRcTitle(RC rc);
    List<RC> filterRCAccordingToShortVideoSwitch(List<RC> list, Context context);
    boolean ifHasNextVideo(RC rc);
    List<RC> getAllRC();
    void jumpToPlayer(Activity activity, PlayRecord playRecord);
    <V> void getVerticalStatus(Bundle bundle, Callback<V> callback);
    List<Object> getLocalLikeVideoList();
    Object getBannerAdWrapper();
    void getHistoryItemMark(List<PlayRecord> playRecords, Callback<HashMap<String, String>> callback);
    boolean isHistoryTopMaxAdShow();
    void updateViewHistoryMemoryCache();
    RelativeLayout getDownloadStatusRLFromHistoryRecordActivity(Activity activity);
    boolean hasTvPlayerInFourteenDay();
    Fragment getViewHistoryFragment(boolean isShowBanner);
    List<PlayRecord> getViewHistoryList(Context currentActivity);
    List<PlayRecord> getHistoryListByFilter(Context context);
    List<PlayRecord> getHistoryListByFilterNumber(Context context, int number);
    PlayRecord getViewHistoryByKey(String key);
    RC getPlayRecordByKey(String key);
    void getCloudLikeVideoList(Context context, int diversityPageSize, Callback<List<Object>> callback);
    <V> void getCloudRC(Context currentActivity, int ps, boolean needLogin, Callback<V> callback);
    <V> void getCloudRCForShortVideo(Context currentActivity, int ps, boolean needeLogin, Callback<V> callback);
    void jumpToSomewhere(Context context, RC rc, Bundle bundle, int from);
    boolean isLongVideo(PlayRecord record);
    void requestAllDiversityRecord();
    void requestDiversityRecord(Bundle bundle);
    void requestDiversityRecordByMainKey(int mainKeyType, String mainKey, String subKey, String conditionL, int param);
    RC getDiversityRecordByTvid(String tvid);
}
