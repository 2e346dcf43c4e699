/*
 * Answers the player SDK's play-record lookups and saves by delegating to the module registered
 * under "playrecord", which is fetched again on every call. Every lookup ends in
 * getPlayRecordByKey. The four-argument getRc tries an explicit record key first. It then falls
 * back to the three-argument form, which uses crnType to choose between tvId and an album-based
 * key.
 */
package org.teldetix.video.adapter.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.adapter.IPlayRecord;
import com.velreren.baselib.utils.StringUtils;

import org.velreren.video.module.api.playrecord.IPlayRecordApi;
import org.velreren.video.module.playrecord.exbean.RC;
import org.velreren.video.module.v2.ModuleManager;

public class PlayRecordAdapter implements IPlayRecord {

    private static IPlayRecordApi getPlayRecordModule() {
        return ModuleManager.getModule("playrecord", IPlayRecordApi.class);
    }

    @Override
    public RC getRc(int crnType, String albumId, String tvId) {
        // An empty albumId falls back to tvId, so albumId "" with tvId "t1" gives the key "t1".
        String aid = ((!TextUtils.isEmpty(albumId)) ? (albumId) : (tvId));

        RC rc = null;
        // crnType 9 or 11 looks up by tvId alone. Any other value uses aid.
        if (crnType == 9 || crnType == 11) {

            rc = getRcByTvId(tvId);
        } else {
            rc = getRcByAlbumId(aid);
        }
        return rc;
    }

    @Override
    public RC getRc(int crnType, String albumId, String tvId, String recordKey) {
        if (!StringUtils.isEmpty(recordKey)) {
            RC rc = getPlayRecordModule().getPlayRecordByKey(recordKey);
            // A null result from the key lookup falls through to the crnType-based lookup, the
            // same as an empty key does.
            if (rc != null) {
                return rc;
            }
        }
        return getRc(crnType, albumId, tvId);
    }

    @Override
    public void saveRC(RC rc, Context context) {
        getPlayRecordModule().addPlayRecord(rc);
    }


    @Override
    public RC getRc(String tvId) {
        return getRcByTvId(tvId);
    }

    @Override
    public void saveRCLocal(RC rc, Context context) {
        // Kept on the device only; context is not used.
        getPlayRecordModule().addPlayRecordLocal(rc);
    }

    private static RC getRcByAlbumId(String aid) {
        return getPlayRecordModule().getPlayRecordByKey(aid);
    }

    private static RC getRcByTvId(String tvId) {
        return getPlayRecordModule().getPlayRecordByKey(tvId);
    }
}
