/*
 * Builds a token from the platform type, an id from QyContext and the current local time, joined
 * by underscores. The token is recomputed on every call.
 */
package com.iqiyi.video.qyplayersdk.util;

import java.util.Calendar;

import app.playerlog.PlayerLogger;
import org.teldetix.video.mode.PlayerGlobalStatus;
import org.velreren.context.QyContext;
import org.velreren.context.utils.QyContextUtils;

public class SgtiGenerator {
    /**
     * 根据平台编码得到平台类型
     *
     * @return 平台类型
     */
    private static String getPlatformType() {
        // Stays "10" when the platform code matches none of the listed pairs, including when the
        // code is null.
        String platformType = "10";
        String psType = QyContextUtils.getPlatformCode(PlayerGlobalStatus.playerGlobalContext, 1001);

        // Each condition accepts two fixed codes, and each pair maps to one type: "10", "5" or
        // "11".
        if ("02022001010000000000".equals(psType) || "02022001010010000000".equals(psType)) {
            platformType = "10";
        } else if ("02022001020000000000".equals(psType) || "02022001020010000000".equals(psType)) {
            platformType = "5";
        } else if ("03022001010010000000".equals(psType) || "03022001010000000000".equals(psType)) {
            platformType = "11";
        }

        return platformType;
    }

    public static String buildSgtiToken() {
        String platformType = getPlatformType();
        String qyID = QyContext.getQiyiIdV2(PlayerGlobalStatus.playerGlobalContext);

        Calendar calendar = Calendar.getInstance();
        // Produces MMddHHmmssSSS. Each field is zero-padded to two digits and milliseconds to
        // three. Calendar.MONTH is zero-based, hence the +1, and the > 8 test pads only indexes 0
        // to 8. Example: month index 2, day 5, 07:04:09 and 45 ms give "0305070409045". All fields
        // come from the one Calendar instance, so they describe the same instant.
        String pro_time = ((calendar.get(Calendar.MONTH) > 8 ? ""
                + (calendar.get(Calendar.MONTH) + 1) : "0"
                + (calendar.get(Calendar.MONTH) + 1))
                + (calendar.get(Calendar.DAY_OF_MONTH) > 9 ? ""
                + calendar.get(Calendar.DAY_OF_MONTH) : "0"
                + calendar.get(Calendar.DAY_OF_MONTH))
                + (calendar.get(Calendar.HOUR_OF_DAY) > 9 ? ""
                + calendar.get(Calendar.HOUR_OF_DAY) : "0"
                + calendar.get(Calendar.HOUR_OF_DAY))
                + (calendar.get(Calendar.MINUTE) > 9 ? ""
                + calendar.get(Calendar.MINUTE) : "0"
                + calendar.get(Calendar.MINUTE))
                + (calendar.get(Calendar.SECOND) > 9 ? ""
                + calendar.get(Calendar.SECOND) : "0"
                + calendar.get(Calendar.SECOND)) + (calendar
                .get(Calendar.MILLISECOND) < 10 ? "00"
                + calendar.get(Calendar.MILLISECOND) : (calendar
                .get(Calendar.MILLISECOND) < 100 ? "0"
                + calendar.get(Calendar.MILLISECOND) : ""
                + calendar.get(Calendar.MILLISECOND))));

        // The full token is logged only in debug builds.
        if (PlayerLogger.isDebugBuild()) {
            PlayerLogger.debug("PLAY_SDK", "init sgti----->：" + platformType + "_" + qyID + "_" + pro_time);
        }

        return platformType + "_" + qyID + "_" + pro_time;
    }
}
