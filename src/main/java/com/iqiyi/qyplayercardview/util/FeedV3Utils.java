/*
 * Thin static wrappers over PlayerPaopaoUtils and the pingback controller: one forwards page
 * arguments, one stores the device id into UserInfoUtils.ppdeviceid, and one sends a fixed show
 * pingback.
 */
package com.iqiyi.qyplayercardview.util;

import android.content.Context;

import java.util.HashMap;

import org.teldetix.video.statistic.AbstractPingbackAdapter;
import org.teldetix.video.statistic.PlayerPingbackController;
import org.teldetix.video.utils.PlayerPaopaoUtils;

public class FeedV3Utils {
    private static final String TAG = "FeedV3Utils";

    /**
     * 跳转用户资料页
     */
    public static void enterPaoPaoUserInfoPage(final Context context, String circle_id, String tvid, String extend_params) {
        // The three strings are passed positionally to cardTransferToPage in the order given.
        PlayerPaopaoUtils.cardTransferToPage(context, circle_id, tvid, extend_params);
    }

    /**
     * 获取泡泡设备id
     */
    public static void getPpdeviceid() {
        UserInfoUtils.ppdeviceid = PlayerPaopaoUtils.getDeviceId();
    }

    /**
     * 详情页明星预告按钮展示投递
     */
    public static void onStatisticShowStarPrevuesButton(){
        // Each call builds a fresh map with the fixed values for t, block, rpage and p2, and sends
        // it as a LONGYUAN_ALT pingback; nothing varies between calls.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("t", "21");
        map.put("block", "mxll_yy");
        map.put("rpage", "feeddetail");
        map.put("p2", "8500");
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, map);
    }

}
