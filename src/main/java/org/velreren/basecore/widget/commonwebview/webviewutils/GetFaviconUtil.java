package org.velreren.basecore.widget.commonwebview.webviewutils;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

/** Finds a picture for sharing a page: the page's icon or first image, or the site's favicon. */
public class GetFaviconUtil {
    private static final GetFaviconUtil INSTANCE = new GetFaviconUtil();

    /** Defines getImagesStyle() in the page: the href of its icon link, else its first image. */
    private static final String ICON_JS = "javascript:window.getImagesStyle=function(){"
            + "var l=document.querySelector(\"link[rel~='icon']\");if(l&&l.href){return l.href;}"
            + "var i=document.images;return i.length>0?i[0].src:'';};";

    public interface ICallBack {
        void onResponse(@Nullable String iconUrl);
    }

    private GetFaviconUtil() {
    }

    public static GetFaviconUtil getInstance() {
        return INSTANCE;
    }

    public static String getIconJS() {
        return ICON_JS;
    }

    /** Answers with the site's favicon address, or null for a url without a host. */
    public void getFaviconByUrl(String pageUrl, ICallBack callback) {
        if (callback == null) {
            return;
        }
        String iconUrl = null;
        if (!TextUtils.isEmpty(pageUrl)) {
            Uri uri = Uri.parse(pageUrl);
            if (!TextUtils.isEmpty(uri.getScheme()) && !TextUtils.isEmpty(uri.getHost())) {
                iconUrl = uri.getScheme() + "://" + uri.getAuthority() + "/favicon.ico";
            }
        }
        callback.onResponse(iconUrl);
    }
}
