/*
 * Provides two ad helpers: a stored switch for automatic extra parameters, and a ratio that fits
 * an original size into a display box.
 */
package ad.util2;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

public class AdUtils {

    /**
     * 是否自动添加额外参数
     */
    public static boolean isAutoAddParamsDisabled() {
        // The stored value defaults to "1", so the result is true until some other string has been
        // saved.
        return SharedPreferencesFactory.get(QyContext.getAppContext(), "adDisableAutoAddParams", "1")
                                       .equals("1");
    }

    /**
     * 获取缩放比例
     *
     * @param originW 原宽度
     * @param originH 原高度
     * @param showW   显示宽度
     * @param showH   显示高度
     */
    public static double getScaleRatio(int originW, int originH, int showW, int showH) {
        double ratio = 1.0;
        // When either original side equals its display side, no branch matches and the ratio stays
        // 1.0; for an origin of 100x200 in a 200x100 box only the height overflows, which gives
        // 100/200 = 0.5.
        if (originW < showW && originH > showH) {
            // 高度跟随showH,缩放至合适比例
            ratio = 1.0 * showH / originH;
        } else if (originW > showW && originH < showH) {
            ratio = 1.0 * showW / originW;
        } else if (originW > showW && originH > showH) {
            ratio = Math.min(1.0 * showH / originH, 1.0 * showW / originW);
        } else if (originW < showW && originH < showH) {
            ratio = Math.min(1.0 * showH / originH, 1.0 * showW / originW);
        }
        return ratio;
    }

}
