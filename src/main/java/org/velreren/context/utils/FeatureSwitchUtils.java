package org.velreren.context.utils;

/**
 * The card banner layout switch: bottom banners may be laid out as card footers (pad layouts).
 */
public class FeatureSwitchUtils {

    private FeatureSwitchUtils() {
    }

    public static boolean isEnabled() {
        return QyContextUtils.isPad();
    }
}
