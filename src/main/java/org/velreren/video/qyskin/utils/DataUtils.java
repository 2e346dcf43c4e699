/*
 * Reads and writes string values by a key the caller supplies, in the "QIYI_SKIN" preferences
 * file, using the application context from QyContext.sAppContext. Reads pass the caller's
 * defaultValue through to the preferences call.
 */
package org.velreren.video.qyskin.utils;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

/**
 * @Description: 存储Sp工具类
 */
public class DataUtils {

    private DataUtils() {
    }

    public static String getDataFromSP(String key, String defaultValue) {
        return SharedPreferencesFactory.get(QyContext.sAppContext, key, defaultValue, "QIYI_SKIN");
    }

    public static void saveDataToSP(String key, String value) {
        SharedPreferencesFactory.set(QyContext.sAppContext, key, value, "QIYI_SKIN", true);
    }
}
