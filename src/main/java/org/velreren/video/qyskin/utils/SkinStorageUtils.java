/*
 * Defines the skin preference keys kept in the "QIYI_SKIN" file. clearAllSkinInfo resets the used
 * skin id to "-1" and blanks the skin list and both holiday entries. migrate copies the same four
 * values once from the default preferences file into QIYI_SKIN, then writes a "1" flag so later
 * calls skip the copy.
 */
package org.velreren.video.qyskin.utils;

import android.content.Context;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

/**
 * @Description: 皮肤存储相关的工具类
 */
public class SkinStorageUtils {

    public static final String TAG = "QYSkinManager";

    /* 皮肤SP文件名 */
    public static final String SKIN_SP_NAME = "QIYI_SKIN";

    /* 皮肤列表 */
    public static final String SP_KEY_QY_SKIN_LIST = "SP_KEY_QY_SKIN_LIST";
    /* 当前使用的皮肤ID */
    public static final String SP_KEY_QY_SKIN_USED = "SP_KEY_QY_SKIN_USED";
    /* 节日皮肤 */
    private static final String SP_KEY_HOLIDAY_SKIN = "SP_KEY_HOLIDAY_SKIN";
    /* 节日皮肤，繁体 */
    private static final String SP_KEY_HOLIDAY_SKIN_TW = "SP_KEY_HOLIDAY_SKIN_TW";
    /* V980数据迁移标记 */
    private static final String SP_KEY_MIGRATE_V980 = "SP_KEY_MIGRATE_V980";

    private SkinStorageUtils() {
    }

    public static void clearAllSkinInfo() {
        Context context = QyContext.sAppContext;
        // "-1" is also the default migrate uses when no used skin id was stored, so a cleared
        // state and a never-set state read the same.
        SharedPreferencesFactory.set(context, SP_KEY_QY_SKIN_USED, "-1", SKIN_SP_NAME, true);
        SharedPreferencesFactory.set(context, SP_KEY_QY_SKIN_LIST, "", SKIN_SP_NAME, true);
        SharedPreferencesFactory.set(context, SP_KEY_HOLIDAY_SKIN_TW, "", SKIN_SP_NAME, true);
        SharedPreferencesFactory.set(context, SP_KEY_HOLIDAY_SKIN, "", SKIN_SP_NAME, true);
    }

    public static void migrate() {
        Context context = QyContext.sAppContext;

        // The flag is written only after all four copies. If the copy is interrupted, it runs
        // again on the next call and overwrites the same entries from the same source.
        if (!"1".equals(SharedPreferencesFactory.get(context, SP_KEY_MIGRATE_V980, "", SKIN_SP_NAME))) {
            DebugLog.d(TAG, "Migrate sp data from default to QIYI_SKIN !!!");
            // This get has no file-name argument, unlike the calls that name SKIN_SP_NAME, so it
            // reads the old default location.
            String defaultSkinList = SharedPreferencesFactory.get(context, SkinStorageUtils.SP_KEY_QY_SKIN_LIST, "");
            // The value is copied even when it is empty, so any existing QIYI_SKIN entry is
            // replaced by "".
            SharedPreferencesFactory.set(context, SkinStorageUtils.SP_KEY_QY_SKIN_LIST, defaultSkinList, SkinStorageUtils.SKIN_SP_NAME, true);
            String defaultSkinUsed = SharedPreferencesFactory.get(context, SkinStorageUtils.SP_KEY_QY_SKIN_USED, "-1");
            SharedPreferencesFactory.set(context, SkinStorageUtils.SP_KEY_QY_SKIN_USED, defaultSkinUsed, SkinStorageUtils.SKIN_SP_NAME, true);

            String holidaySkin = SharedPreferencesFactory.get(context, SkinStorageUtils.SP_KEY_HOLIDAY_SKIN, "");
            SharedPreferencesFactory.set(context, SkinStorageUtils.SP_KEY_HOLIDAY_SKIN, holidaySkin, SkinStorageUtils.SKIN_SP_NAME, true);
            String holidayTwSkin = SharedPreferencesFactory.get(context, SkinStorageUtils.SP_KEY_HOLIDAY_SKIN_TW, "");
            SharedPreferencesFactory.set(context, SkinStorageUtils.SP_KEY_HOLIDAY_SKIN_TW, holidayTwSkin, SkinStorageUtils.SKIN_SP_NAME, true);

            SharedPreferencesFactory.set(context, SP_KEY_MIGRATE_V980, "1", SKIN_SP_NAME, true);
        }
    }


}
