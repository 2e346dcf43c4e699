/*
 * Reads two settings for the skin-switch tip bar from the skin that is active for SCOPE_ALL: a
 * background color, parsed with the caller's fallback color, and a "1" flag that says whether the
 * tip height should change. When no skin is active, both methods return their defaults.
 */
package org.velreren.video.qyskin.utils;

import androidx.annotation.ColorInt;

import com.velreren.baselib.utils.calc.ColorUtil;

import org.velreren.video.qyskin.QYSkinManager;
import org.velreren.video.qyskin.base.PrioritySkin;
import org.velreren.video.qyskin.config.SkinScope;

/**
 * @Description: 皮肤切换提示条的工具类
 */
public class SkinTipsUtils {

    /* 皮肤切换Tips背景色 */
    private static final String SKIN_TIPS_BG_COLOR = "bottomTabsTipsColor";
    /* 皮肤切换Tips高度 */
    private static final String SKIN_CHANGE_TIPS_HEIGHT = "changetipsheight";

    private SkinTipsUtils() {
    }

    public static int getTipsBgColor(@ColorInt int defaultColor) {
        PrioritySkin prioritySkin = QYSkinManager.getInstance().getSkin(SkinScope.SCOPE_ALL);
        if (prioritySkin != null) {
            // defaultColor is passed through as parseColor's fallback, so the caller's color is
            // used both when there is no skin and when the skin's value cannot be used.
            return ColorUtil.parseColor(prioritySkin.getSkinColor(SKIN_TIPS_BG_COLOR), defaultColor);
        }
        return defaultColor;
    }

    public static boolean needChangeTipsHeight() {
        PrioritySkin prioritySkin = QYSkinManager.getInstance().getSkin(SkinScope.SCOPE_ALL);
        if (prioritySkin != null) {
            // Only the exact string "1" turns the flag on; a missing value or any other value
            // reads as false.
            return "1".equals(prioritySkin.getSkinConfigValue(SKIN_CHANGE_TIPS_HEIGHT));
        }
        return false;
    }
}
