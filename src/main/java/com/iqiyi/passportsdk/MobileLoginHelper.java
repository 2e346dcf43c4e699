// Stand-in for the CMCC one-tap login SDK: holds no prefetched token, signs nobody in.
package com.iqiyi.passportsdk;

import android.util.Pair;

public class MobileLoginHelper {

    /** The prefetched CMCC token and its expiry time; none here. */
    public static Pair<String, Long> getCmccTokenPair() {
        return new Pair<>(null, 0L);
    }
}
