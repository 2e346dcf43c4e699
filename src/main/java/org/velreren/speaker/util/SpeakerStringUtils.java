package org.velreren.speaker.util;

import android.text.TextUtils;

/**
 * String checks of the speaker screens.
 */
public class SpeakerStringUtils {

    private SpeakerStringUtils() {
    }

    public static boolean isEmpty(CharSequence str) {
        return TextUtils.isEmpty(str);
    }

    /** Like isEmpty, but "null" in any letter case counts as empty too. */
    public static boolean isEmptyString(String str) {
        return StringUtils2.isEmptyString(str);
    }
}
