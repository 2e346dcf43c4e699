package org.velreren.speaker.util;

import android.text.TextUtils;

/**
 * Text check of the speaker screens.
 */
public class TextUtil {

    private TextUtil() {
    }

    public static boolean isEmpty(CharSequence str) {
        return TextUtils.isEmpty(str);
    }
}
