/*
 * Static forwarding to one IPlayRecord installed by setPlayRecordWrapper; until then both getRc
 * overloads return null and saveRC does nothing, so callers must handle a null record.
 */
package com.iqiyi.video.qyplayersdk.adapter;

import android.content.Context;
import androidx.annotation.NonNull;

import org.velreren.video.module.playrecord.exbean.RC;

public class PlayerRecordHelper {
    private static IPlayRecord sPlayRecordWrapper;

    public static RC getRc(int CId, String qipuId, String videoId) {
        if (sPlayRecordWrapper == null) {
            return null;
        }
        return sPlayRecordWrapper.getRc(CId, qipuId, videoId);
    }

    public static RC getRc(int CId, String qipuId, String videoId, String uid) {
        if (sPlayRecordWrapper == null) {
            return null;
        }
        return sPlayRecordWrapper.getRc(CId, qipuId, videoId, uid);
    }

    public static void saveRC(RC rc, Context context) {
        if (sPlayRecordWrapper == null) {
            return;
        }
        sPlayRecordWrapper.saveRC(rc, context);
    }

    /**
     * Replaces any earlier wrapper; the annotation asks callers not to pass null.
     */
    public static void setPlayRecordWrapper(
            @NonNull IPlayRecord sPlayRecordWrapper) {
        PlayerRecordHelper.sPlayRecordWrapper = sPlayRecordWrapper;
    }
}
