package nativeutil;

import android.text.TextUtils;

import org.velreren.speaker.util.VersionUtils;
import org.velreren.video.nativelib.model.SoSource;

/**
 * Orders dotted version strings and native library sources by version; a missing version is the
 * lowest.
 */
public class VersionComparator {

    public static int compareVersion(String v1, String v2) {
        if (TextUtils.isEmpty(v1) || TextUtils.isEmpty(v2)) {
            return Boolean.compare(!TextUtils.isEmpty(v1), !TextUtils.isEmpty(v2));
        }
        try {
            return VersionUtils.compareVersion(v1, v2);
        } catch (NumberFormatException e) {
            return v1.compareTo(v2);
        }
    }

    public static int compareSources(SoSource a, SoSource b) {
        return compareVersion(a != null ? a.version : null, b != null ? b.version : null);
    }
}
