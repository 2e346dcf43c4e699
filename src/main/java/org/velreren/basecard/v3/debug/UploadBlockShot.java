package org.velreren.basecard.v3.debug;

import android.content.Context;
import android.text.TextUtils;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import org.velreren.basecard.common.utils.CardLog;

/**
 * A debug aid: remembers the ids of the pages parsed in debug builds, so a block screenshot tool can
 * tell which pages (and so which block types) it has seen.
 */
public final class UploadBlockShot {

    private static final String TAG = "UploadBlockShot";

    private static final Set<String> sPageIds = Collections.synchronizedSet(new LinkedHashSet<String>());

    private UploadBlockShot() {
    }

    /** Notes a parsed page (debug builds only call this). */
    public static void getBlockTypes(Context context, String pageId) {
        if (TextUtils.isEmpty(pageId)) {
            return;
        }
        if (sPageIds.add(pageId)) {
            CardLog.d(TAG, "page parsed: ", pageId);
        }
    }

    /** The ids of the pages noted so far. */
    public static Set<String> getPageIds() {
        synchronized (sPageIds) {
            return new LinkedHashSet<>(sPageIds);
        }
    }
}
