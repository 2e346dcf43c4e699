/*
 * Turns a query string or a full URL into a read-only map of URL-decoded parameter values.
 */
package org.velreren.android.pingback.utils;

import androidx.annotation.NonNull;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class PingbackStringUtils {

    private PingbackStringUtils() {

    }

    @NonNull
    public static Map<String, String> parseQueryParams(String queryParams) {
        if (TextUtils.isEmpty(queryParams)) {
            return Collections.emptyMap();
        }

        int equalFlagIndex = queryParams.indexOf('=');
        int queryFlagIndex = queryParams.indexOf('?');
        String queryParamString;
        // A '?' counts as the start of the query only when it comes before the first '='. So
        // "a=x?y" keeps the whole text, while "/p?a=1" uses "a=1". With no '=' at all, the whole
        // text is kept and every item is then skipped.
        if (queryFlagIndex < 0 || equalFlagIndex <= queryFlagIndex) {
            queryParamString = queryParams;
        } else {
            queryParamString = queryParams.substring(queryFlagIndex + 1);
        }

        String[] items = queryParamString.split("&");

        // Splitting "&&" yields no items, because trailing empty strings are dropped.
        if (items.length <= 0) {
            return Collections.emptyMap();
        }

        Map<String, String> paramsMap = new HashMap<>(items.length);
        for (String item : items) {
            // Limit 2 keeps later '=' signs in the value: "k=a=b" gives key k and value "a=b", and
            // "k=" gives an empty value. When a key repeats, the last value wins.
            String[] itemParam = item.split("=", 2);
            if (itemParam.length != 2 || TextUtils.isEmpty(itemParam[0])) {
                continue;
            }

            String paramValue = itemParam[1];
            paramValue = urlDecoding(paramValue);
            paramsMap.put(itemParam[0], paramValue);
        }

        return Collections.unmodifiableMap(paramsMap);
    }

    /**
     * A malformed escape such as "%zz" makes decode throw, and the raw value is returned
     * unchanged.
     */
    private static String urlDecoding(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            // fall back to the raw value
        }
        return value;
    }
}
