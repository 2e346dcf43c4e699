/*
 * Reads and writes a single string, the saved VIP skin, in the "QIYI_SKIN" preferences file, and
 * passes "" as the read default.
 */
package org.velreren.video.qyskin.base.impl.vip;

import android.content.Context;

import org.velreren.basecore.utils.SharedPreferencesFactory;

/**
 * @Description: VIP运营类皮肤-Sp存储工具类
 */
public class VipOperationSkinDataUtils {

    private static final String KEY_VIP_SKIN = "SP_KEY_VIP_SUGGEST_SKIN";

    private VipOperationSkinDataUtils() {
    }

    public static String getVipSkin(Context context) {
        return SharedPreferencesFactory.get(context, KEY_VIP_SKIN, "", "QIYI_SKIN");
    }

    public static void saveVipSkin(Context context, String skin) {
        SharedPreferencesFactory.set(context, KEY_VIP_SKIN, skin, "QIYI_SKIN", true);
    }
}
