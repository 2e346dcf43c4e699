/*
 * Holds process-wide static values for the speaker module: a key read once from BuildConfigUtils
 * at class load, header maps, device details, a global context and an id that can be overridden.
 */
package org.velreren.speaker;

import android.content.Context;

import com.velreren.baselib.utils.StringUtils;

import java.util.Map;

import org.velreren.context.QyContext;
import org.velreren.speaker.util.BuildConfigUtils;

public class SpeakerLib {

    public static final String KEY = BuildConfigUtils.getKey();

    public static Map<String, String> header_from_qy;
    public static Map<String, String> header;
    private static String qiyiId = "";
    public static Context global_context;
    public static String OSVersionInfo = "";
    public static String mobileModel = "";
    public static String Resolution = "";
    public static int ScreenDensityDpi = 0;


    /**
     * Returns the id set through setQyId, or QyContext's id while none is set or the set one is
     * empty.
     */
    public static String getQyId() {
        if (StringUtils.isEmpty(qiyiId)) {
            return QyContext.getQiyiId();
        }
        return qiyiId;
    }

    public static void setQyId(String qiyiId) {
        SpeakerLib.qiyiId = qiyiId;
    }


}
