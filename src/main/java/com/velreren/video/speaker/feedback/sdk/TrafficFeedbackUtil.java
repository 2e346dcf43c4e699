/*
 * Detects a repeated feedback submission within a configurable number of hours and records
 * submissions in a dedicated SharedPreferences file. isRepeatSubmit serialises the feedback to
 * JSON and compares it with the stored entries listed under K_GATHER. A new entry is staged in the
 * static sData and is written only when saveDataFinalIfNeed is called afterwards, so callers must
 * call the two in that order. Entries from an expired window are removed and the list restarts
 * with the new key. sendPingback separately delivers a fixed DeliverDownloadStatistics record.
 */
package com.velreren.video.speaker.feedback.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.velreren.video.speaker.feedback.model.FeedbackFaqBean;
import com.velreren.video.speaker.feedback.model.ImageBean;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.deliver.MessageDelivery;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.video.module.deliver.exbean.DeliverDownloadStatistics;

public class TrafficFeedbackUtil {
    // 1.用户使用相同的反馈string时,用于判断是否已反馈.
    private static final String SP_NAME = "traffic_feedback_rec";
    // 2.上一次反馈的时间戳
    private static final String KEY_K_LASTTIME = "K_LASTTIME";
    // 3.已存入SP的反馈数据key集合,逗号分隔
    private static final String KEY_K_GATHER = "K_GATHER";
    // 数据暂存对象
    private static TrafficFeedbackData sData;
    private static final String TAG = TrafficFeedbackUtil.class.getSimpleName();

    private TrafficFeedbackUtil() {
    }

    /**
     * Scans each key in the comma-separated gather list and compares its stored value with src; on
     * no match it stages src under nextKey. Within the window the new key is appended to gather;
     * outside it, gather restarts as nextKey alone. An empty src skips both the scan and the
     * staging.
     */
    private static boolean findSame(String src, String gather, Context context, boolean isInInterval, String nextKey, long currentTimeStamp) {
        boolean findSame = false;
        if (!TextUtils.isEmpty(src)) {
            // An empty gather splits to one empty element, which the emptiness check skips.
            String[] dataArr = gather.split(",");
            if (dataArr != null && dataArr.length > 0) {
                for (String key : dataArr) {
                    if (!TextUtils.isEmpty(key)) {
                        String value = SharedPreferencesFactory.get(context, key, "", SP_NAME);
                        if (src.equals(value)) {
                            // find the same
                            findSame = true;
                            break;
                        }
                    }
                }
            }

            if (!findSame) {
                // Didn't find the same, then save
                String saveGather = nextKey;
                if (isInInterval) {
                    saveGather = gather + "," + nextKey;
                }

                // save traffic data
                saveDataTemp(saveGather, currentTimeStamp, nextKey, src);
            }
        }

        DebugLog.log(TAG, "isInInterval:" + isInInterval + ";findSame:" + findSame + ";value:" + src);

        // Outside the window a match is never reported, so the result is false even if the scan
        // found an equal value.
        if (!isInInterval) {
            return false;
        } else {
            return findSame;
        }
    }

    public static boolean isRepeatSubmit(Context ctx, final FeedbackFaqBean item, String advice, String contact, ArrayList<ImageBean> images) {
        // Clearing sData first ensures saveDataFinalIfNeed writes only what this call staged.
        sData = null;
        if (ctx == null || item == null) {
            return false;
        }

        // The window length in hours is read from the app-wide preferences, not from SP_NAME; zero
        // or a missing value disables the check and nothing is staged.
        int feedbackInterval = SharedPreferencesFactory.get(QyContext.getAppContext(),"SP_KEY_FEEDBACK_REPEAT_SUBMIT_INTERVAL",0);
        if(feedbackInterval <= 0){
            return false;
        }

        // get from SP
        String gather = SharedPreferencesFactory.get(ctx, KEY_K_GATHER, "", SP_NAME);
        long lastTimeStamp = SharedPreferencesFactory.get(ctx, KEY_K_LASTTIME, 0l, SP_NAME);
        long currentTimeStamp = System.currentTimeMillis();

        boolean isInInterval = false;
        // Example: feedbackInterval 2 gives a limit of 2*60*60*1000 = 7,200,000 ms, so a last
        // submission 3,600,000 ms ago is inside the window. A zero lastTimeStamp means there was
        // no earlier submission, so the window counts as closed. The absolute value makes a clock
        // moved backwards count as elapsed time.
        if (lastTimeStamp > 0) {
            long interval = currentTimeStamp - lastTimeStamp;
            interval = (interval < 0) ? -interval : interval;
            if (interval < (feedbackInterval * 60 * 60 * 1000)) {
                // in interval
                isInInterval = true;
            }
        }

        DebugLog.log(TAG, "lastTimeStamp:" + lastTimeStamp + ";currentTimeStamp:" + currentTimeStamp+ ";isInInterval:" + isInInterval+";interval:"+feedbackInterval);

        if (!isInInterval) {
            // clear sp for the expired key,value
            String[] dataArr = gather.split(",");
            if (dataArr != null && dataArr.length > 0) {
                for (String key : dataArr) {
                    if (!TextUtils.isEmpty(key)) {
                        SharedPreferencesFactory.remove(ctx, key, SP_NAME, true);
                    }
                }
            }
        }

        // generate data for SP
        String nextKey = "" + currentTimeStamp;
        String src = "";
        try {
            JSONObject json = new JSONObject();
            json.put("id", item.id);
            json.put("question", item.question);
            json.put("advice", advice == null ? "" : advice);
            json.put("contact", contact == null ? "" : contact);
            // Image data are concatenated without separators, so the comparison covers all image
            // contents in order.
            StringBuilder tempImgs = new StringBuilder();
            if (images != null) {
                for (ImageBean img : images) {
                    tempImgs.append(img.getData());
                }
            }
            json.put("imgs", tempImgs.toString());
            src = json.toString();
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(e);
        }

        return findSame(src, gather, ctx, isInInterval, nextKey, currentTimeStamp);
    }

    /**
     * Persists the gather list, timestamp and new entry staged by the last isRepeatSubmit, and
     * does nothing if that call staged nothing; sData is not cleared here, so a second call writes
     * the same values again.
     */
    public static void saveDataFinalIfNeed(Context ctx) {
        if (ctx == null || sData == null) {
            return;
        }

        SharedPreferencesFactory.set(ctx, KEY_K_GATHER, sData.keyGatherValue, SP_NAME);
        SharedPreferencesFactory.set(ctx, KEY_K_LASTTIME, sData.lastTime, SP_NAME);
        SharedPreferencesFactory.set(ctx, sData.curKey, sData.curValue, SP_NAME);

        DebugLog.log(TAG, "saveDataFinalIfNeed:" + sData);
    }


    /**
     * Reuses the one shared instance, overwriting all four fields.
     */
    private static void saveDataTemp(String keyGatherValue, long lastTime, String curKey, String curValue) {
        if (sData == null) {
            sData = new TrafficFeedbackData();
        }

        sData.keyGatherValue = keyGatherValue;
        sData.lastTime = lastTime;
        sData.curKey = curKey;
        sData.curValue = curValue;
    }

    /**
     * Every field value is a fixed constant; the record is built before the context check and
     * dropped when no app context exists.
     */
    public static void sendPingback() {
        DeliverDownloadStatistics dataStatics = new DeliverDownloadStatistics();
        dataStatics.dlerr = "6002";
        dataStatics.dltype = "1";
        dataStatics.stat = "4";
        dataStatics.qpid = "208235000";
        dataStatics.ra = "1";
        dataStatics.filesz = "10000";
        dataStatics.qpvid = "8e51d818396f3b1243f99cc1b7ba103c";

        Context context = QyContext.getAppContext();
        if (context == null) {
            return;
        }
        MessageDelivery.getInstance().deliver(context, dataStatics);
    }

    /**
     * Holds the four values written by saveDataFinalIfNeed: the new gather list, the window
     * timestamp, and the key and JSON value of the new entry.
     */
    public static class TrafficFeedbackData {
        public String keyGatherValue;
        public long lastTime;
        public String curKey;
        public String curValue;

        @Override
        public String toString() {
            return "TrafficFeedbackData{" +
                    "keyGatherValue='" + keyGatherValue + '\'' +
                    ", lastTime=" + lastTime +
                    ", curKey='" + curKey + '\'' +
                    ", curValue='" + curValue + '\'' +
                    '}';
        }
    }
}
