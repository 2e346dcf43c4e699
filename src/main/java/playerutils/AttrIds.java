package playerutils;

import android.text.TextUtils;

/** Tells a tv id that preloading leaves out when the content type is unknown. */
public final class AttrIds {

    private AttrIds() {
    }

    /** A tv id starting with "23" is a live stream (ctype 3), which is never preloaded. */
    public static boolean isExcluded(String tvId) {
        return !TextUtils.isEmpty(tvId) && tvId.startsWith("23");
    }
}
