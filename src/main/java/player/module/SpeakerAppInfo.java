/*
 * Holds global app data in static fields; getQiyiId returns the stored qiyiId unless it is empty,
 * and then falls back to QyContext's value.
 */
package player.module;

import android.content.Context;

import com.velreren.baselib.utils.StringUtils2;

import org.velreren.context.QyContext;
import org.velreren.speaker.util.BuildConfigUtils;

/**
 * 普通数据管理中心，放置全局常用数据
 */


public class SpeakerAppInfo {
    public static Context appContext;
    private static String qiyiId = "";
    /**
     * Fixed from the channel key when this class loads.
     */
    public static final String deviceInfo = BuildConfigUtils.getChannelKey();
    public static String userId = "";
    public static String userName = "";
    public static String authToken = "";
    public static int retryCount = 0;

    public static String getQiyiId() {
        return StringUtils2.isEmpty(qiyiId) ? QyContext.getQiyiId() : qiyiId;
    }
}
