/*
 * Keeps the last live-preview rate for each id in one SharedPreferences string under
 * LIVE_TYESEE_RC. getLiveSolveViaRC scans that string for the id's entry. saveLiveSolveViaRC
 * rebuilds the string: it keeps only the newest LIVE_SOLVEVIA_RC_COUNT old entries, drops any
 * earlier entry for the same id and appends the new one at the end. The string therefore stays in
 * insertion order with the newest entry last.
 */
package org.teldetix.video.utils;

import android.content.Context;
import android.text.TextUtils;

import org.velreren.basecore.utils.SharedPreferencesFactory;

/**
 * 保存直播试看时的播放码率。
 * 以id（为空时用rseat）为key，记录以"id_码率"的形式用逗号拼接保存，
 * 同一id只保留最新一条，超过容量时丢弃最早加入的记录。
 */
public class LiveSolveViaRCUtil {
    //用户保存最后的直播试看的码率
    public final static String LIVE_TYESEE_RC = "LIVE_TYESEE_RC";
    //最多保留的记录数
    public final static int LIVE_SOLVEVIA_RC_COUNT = 20;

    /**
     * 获取用户最后记录了的码率
     *
     * @param context
     * @param id
     * @param rseat
     * @return 码率，未找到返回-1
     */
    public static long getLiveSolveViaRC(Context context, String id, String rseat) {
        // An empty id falls back to rseat, the same way saveLiveSolveViaRC does, so both methods use
        // the same key.
        if (TextUtils.isEmpty(id)) {
            id = rseat;
        }
        long result = -1;//默认错误的rate
        String strRC;
        strRC = SharedPreferencesFactory.get(context, LIVE_TYESEE_RC, "");
        if (TextUtils.isEmpty(id)
                || TextUtils.isEmpty(strRC)) {
            return result;
        }
        // Entries are separated by commas, e.g. "a_720,b_1080".
        String[] rcarray = strRC.split(",");
        if (rcarray == null || rcarray.length <= 0) {
            return result;
        }
        String[] subRC;
        for (int i = 0; i < rcarray.length; i++) {
            // The first piece is compared with id and the second is parsed as the rate; entries
            // without an underscore are skipped.
            subRC = rcarray[i].split("_");
            if (subRC == null
                    || subRC.length <= 1) {
                continue;
            }
            // The first match wins; saving keeps only one entry per id.
            if (TextUtils.equals(id, subRC[0])) {
                return Long.parseLong(subRC[1]);
            }
        }
        return result;
    }

    /**
     * Needs a context and either id or rseat. An empty id falls back to rseat, which matches the
     * key used by the lookup.
     */
    public static void saveLiveSolveViaRC(Context ctx, String id, String rseat, long RCCode) {
        if (null == ctx) {
            return;
        }
        if (TextUtils.isEmpty(id)
                && TextUtils.isEmpty(rseat)) {
            return;
        }
        // Negative rates are stored as 0; for example, -5 becomes 0.
        if (RCCode < 0) {
            RCCode = 0;
        }
        if (TextUtils.isEmpty(id)) {
            id = rseat;
        }
        final String IdInfo = id + "_" + RCCode;
        String RateCode = SharedPreferencesFactory.get(ctx, LIVE_TYESEE_RC, "");
        // For the first record, the string is just the new entry with no separator.
        if (TextUtils.isEmpty(RateCode)) {
            RateCode = id + "_" + RCCode;
            SharedPreferencesFactory.set(ctx, LIVE_TYESEE_RC, RateCode);
            return;
        }
        StringBuffer RateCodeBuff = new StringBuffer("");
        //保留已有的其他id的记录
        String[] rcarray = RateCode.split(",");
        if (rcarray == null
                || rcarray.length <= 0) {
            RateCode = id + "_" + RCCode;
            SharedPreferencesFactory.set(ctx, LIVE_TYESEE_RC, RateCode);
            return;
        }
        int startIndex = 0;
        // Only the newest entries are kept: with 25 stored, startIndex is 5 and indices 5 to 24
        // are copied.
        if (rcarray.length >= LIVE_SOLVEVIA_RC_COUNT) {
            startIndex = rcarray.length - LIVE_SOLVEVIA_RC_COUNT;
        } else {
            startIndex = 0;
        }
        String[] subRC;
        for (int i = startIndex; i < rcarray.length; i++) {
            if (rcarray[i] == null) {
                continue;
            }
            subRC = rcarray[i].split("_");
            if (subRC == null
                    || subRC.length <= 1) {
                continue;
            }
            //如果id存在，则不再加入缓存中
            if (id.equals(subRC[0])) {
                continue;
            }
            // Commas go only between copied entries.
            if (!"".equals(RateCodeBuff.toString())) {
                RateCodeBuff.append(',');
            }
            RateCodeBuff.append(rcarray[i]);
        }
        // A separator before the new entry is needed only when something was copied.
        if (RateCodeBuff != null
                && !"".equals(RateCodeBuff.toString())) {
            RateCodeBuff.append(',');
        }
        SharedPreferencesFactory.set(ctx, LIVE_TYESEE_RC, RateCodeBuff.append(IdInfo).toString());
    }
}
