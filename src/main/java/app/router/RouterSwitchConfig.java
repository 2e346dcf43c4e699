/*
 * Reads the route-redirect switch from the remote switch reader under a fixed group, trims it, and
 * falls back to "1" when the result is empty. The chosen value is logged either way.
 */
package app.router;

import android.text.TextUtils;

import org.velreren.video.router.utils.RouterLog;

import app.lorlelio.LorleLio;

/**
 * 路由相关开关配置
 */

public class RouterSwitchConfig {
    /**
     * 动态重定向
     *
     * @return 开关值，未配置时返回"1"
     */
    public static String getRouteRedirectSwitch() {
        return getSwitchValue("route_redirect", "1");
    }

    /**
     * Because the value is trimmed first, a whitespace-only value also counts as empty and gets
     * the default.
     */
    private static String getSwitchValue(String key, String defaultValue) {
        String value = LorleLio.getSwitchReader()
                .getValue("m_qiyi_android_tech", key).trim();
        if (TextUtils.isEmpty(value)) {
            value = defaultValue;
            RouterLog.debug("RouterSwitchConfig", key + ":" + value);
        } else {
            RouterLog.debug("RouterSwitchConfig", key + ":" + value);
        }
        return value;
    }
}
