/*
 * Holds VV ids in a process-wide set in memory. The set is wrapped in Collections.synchronizedSet,
 * so add, remove and contains can be called from several threads. VVSPRepository checks this set
 * and skips any stored pause record whose id is still present here.
 */
package com.iqiyi.video.qyplayersdk.module.statistics.vv;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.velreren.android.corejar.debug.DebugLog;

public class VVMemoryRepository {
    private static final String TAG = "VVMemoryRepository";
    private static Set<String> sVVIds = Collections.synchronizedSet(new HashSet<String>());

    /**
     * Returns false when the id is already present, following Set.add; adding it twice leaves a
     * single entry.
     */
    public static boolean addVVId(String vvId) {
        DebugLog.i("PLAY_SDK_VV", TAG, "; add vvId=", vvId, ", set=", sVVIds);
        return sVVIds.add(vvId);
    }

    public static boolean containsVVId(String vvId) {
        boolean isContains = sVVIds.contains(vvId);
        DebugLog.i("PLAY_SDK_VV", TAG, "; check contain vvId=", vvId, ", isContains=", isContains);
        return isContains;
    }

    /**
     * Returns a separate list, so later adds or removes do not change what the caller holds.
     */
    public static List<String> getAllVVIds() {
        return new ArrayList<String>(sVVIds);
    }

    public static boolean removeVVId(String vvId) {
        DebugLog.i("PLAY_SDK_VV", TAG, "; remove vvId=", vvId, ", set=", sVVIds);
        return sVVIds.remove(vvId);
    }

}
