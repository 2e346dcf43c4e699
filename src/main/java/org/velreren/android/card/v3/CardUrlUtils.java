package org.velreren.android.card.v3;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.StringUtils2;

/**
 * Url helpers of the card pages: the extra url parameters a page was started with, and appending
 * parameters to a page url.
 */
public class CardUrlUtils {

    /** The intent extra holding the extra url parameters of a card page. */
    public static final String EXTRA_KEY_EXTRAS = "extras";

    private CardUrlUtils() {
    }

    /**
     * The extra url parameters the activity was started with, from its "extras" extra: a bundle of
     * strings, a JSON object or an "a=1&amp;b=2" query. Empty when there are none.
     */
    public static Map<String, String> getExtraParams(Activity activity) {
        Map<String, String> params = new HashMap<>();
        Intent intent = activity != null ? activity.getIntent() : null;
        if (intent == null) {
            return params;
        }
        try {
            Object extras = intent.getExtras() != null ? intent.getExtras().get(EXTRA_KEY_EXTRAS) : null;
            if (extras instanceof Bundle) {
                Bundle bundle = (Bundle) extras;
                for (String key : bundle.keySet()) {
                    Object value = bundle.get(key);
                    if (value != null) {
                        params.put(key, String.valueOf(value));
                    }
                }
            } else if (extras instanceof String) {
                params.putAll(StringUtils2.toMap((String) extras));
            }
        } catch (RuntimeException e) {
            // extras that can not be read back count as none
        }
        return params;
    }

    /**
     * The url with the parameters appended; the url itself when there are none.
     */
    public static String appendParams(String url, Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        return StringUtils.appendParams(url, params);
    }
}
