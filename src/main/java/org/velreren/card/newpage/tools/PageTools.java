package org.velreren.card.newpage.tools;

import android.content.Context;

import org.velreren.context.utils.UrlAppender;

/**
 * Url helpers of the card pages.
 */
public final class PageTools {

    private PageTools() {
    }

    /** The url a page request goes to: url with the common request parameters appended. */
    public static String preBuildUrl(Context context, String url) {
        if (url == null) {
            return null;
        }
        return UrlAppender.appendCommonParams(new StringBuilder(url), context, 3).toString();
    }
}
