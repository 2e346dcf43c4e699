package org.velreren.speaker.util;

import android.text.TextUtils;

import java.text.DecimalFormat;
import java.util.List;

/**
 * String helpers of the speaker screens; the checks and encodings are those of StringUtils2.
 */
public class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence str) {
        return TextUtils.isEmpty(str);
    }

    /** Like isEmpty, but "null" in any letter case counts as empty too. */
    public static boolean isEmptyString(String str) {
        return StringUtils2.isEmptyString(str);
    }

    public static boolean isEmptyList(List<?> list) {
        return StringUtils2.isListEmpty(list);
    }

    public static String encoding(String text) {
        return StringUtils2.urlEncode(text);
    }

    /** The poster's thumbnail url used by the recommend tiles ("_480_270" size). */
    public static String getImgUrlRecommend(String url) {
        return StringUtils2.addThumbnailSuffix(url);
    }

    public static String formatImageUrl(String url) {
        return StringUtils2.addThumbnailSuffix(url);
    }

    /** The url, or "" for null, so it can be used as a view tag. */
    public static String toSafeUrl(String url) {
        return url == null ? "" : url;
    }

    /** A size with two decimals, e.g. 12.345f gives "12.35". */
    public static String calXB(float size) {
        return new DecimalFormat("#0.00").format(size);
    }
}
