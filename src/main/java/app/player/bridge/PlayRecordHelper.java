/*
 * Fetches and saves RC objects through a static IPlayRecord set by setPlayRecord; lookups return
 * null and saves are ignored while it is unset. The three lookup methods pick different getRc
 * overloads by argument list: collection, album and tv ids; the same with an extra string; or the
 * album id alone.
 */
package app.player.bridge;

import android.content.Context;

import com.iqiyi.video.qyplayersdk.adapter.IPlayRecord;

import org.velreren.video.module.playrecord.exbean.RC;

import app.playerlog.PlayerLogger;

/**
 * PlayRecordHelper
 */

public class PlayRecordHelper {
    private static IPlayRecord playRecord;

    public static RC getRc(int collectionId, String albumId, String tvId) {
        if (playRecord == null) {
            return null;
        }
        return playRecord.getRc(collectionId, albumId, tvId);
    }

    public static RC getRcWithExtra(
            int collectionId,
            String albumId,
            String tvId,
            String extraStr) {
        // Logs the current adapter, possibly null, before the null check, so the debug log shows
        // whether lookups fail because the helper was never set.
        PlayerLogger.debugArgs("PlayerRecordHelper", " getRc sPlayerRecordWrapper = ", playRecord);
        if (playRecord == null) {
            return null;
        }
        return playRecord.getRc(collectionId, albumId, tvId, extraStr);
    }

    public static RC getEpisodeRc(String albumId) {
        PlayerLogger.debugArgs("PlayerRecordHelper", " getEpisodeRc sPlayerRecordWrapper = ", playRecord);
        if (playRecord == null) {
            return null;
        }
        return playRecord.getRc(albumId);
    }

    public static void saveRC(RC rc, Context context) {
        if (playRecord == null) {
            return;
        }
        playRecord.saveRC(rc, context);
    }

    public static void saveRCLocal(RC rc, Context context) {
        if (playRecord == null) {
            return;
        }
        playRecord.saveRCLocal(rc, context);
    }

    public static void setPlayRecord(IPlayRecord playRecord) {
        PlayRecordHelper.playRecord = playRecord;
    }
}
