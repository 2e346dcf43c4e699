/*
 * Copies each cookie held for ".video.example" onto "cms.partner.example" through the WebView
 * CookieManager, at most once per WebConfig flag.
 */
package web;

import android.content.Context;
import android.webkit.CookieManager;

import com.velreren.baselib.utils.StringUtils2;

import config.WebConfig;

public class CookieSync {
    public static void syncCookies(Context context) {
        // The flag is set before copying, so a run where the copy condition fails is not retried.
        if (!WebConfig.isCookieSynced(context)) {
            WebConfig.setCookieSynced(context);
            applyCookies(context);
        }
    }

    private static void applyCookies(Context context) {
        CookieManager manager = CookieManager.getInstance();
        String cookie = CookieManager.getInstance().getCookie(".video.example");
        String oldCookie = CookieManager.getInstance().getCookie("cms.partner.example");
        // Copies only when the source has cookies and the target has none or lacks "P00001". Each
        // ";"-separated piece is set on its own, then flushed.
        if (StringUtils2.isNotEmpty(cookie) && (StringUtils2.isEmpty(oldCookie) || !oldCookie.contains("P00001"))) {
            String[] split = cookie.split(";");
            for (String item : split) {
                manager.setCookie("cms.partner.example", item);
            }
            manager.flush();
        }
    }
}
