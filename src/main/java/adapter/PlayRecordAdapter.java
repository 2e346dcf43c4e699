/*
 * Bridges the player's IPlayRecord contract to a play-record module that is fetched from
 * ModuleManager on every call. Lookups read an RC by album id, tv id, source id or diversity tv id
 * and trace a one-line summary of what was found. The header-aware getRc overloads return a record
 * only when its playControl is 0, and return null otherwise. Saves pass the record straight to the
 * module, either to its normal store or to its local one.
 */
package adapter;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.adapter.IPlayRecord;
import com.velreren.baselib.utils.StringUtils2;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.video.module.api.playrecord.IPlayRecordApi;
import org.velreren.video.module.playrecord.exbean.RC;
import org.velreren.video.module.v2.ModuleManager;

import app.playerlog.PlayerLogger;

public class PlayRecordAdapter implements IPlayRecord {

  private static IPlayRecordApi getPlayRecordApi() {
    return ModuleManager.getModule("playrecord", IPlayRecordApi.class);
  }


  private static RC getRcByAlbumId(String albumId) {
    RC record = getPlayRecordApi().getPlayRecordByKey(albumId);
    PlayerLogger.traceArgs("PlayRecordAdapter", " getRcByAlbumId rc:", describe(record));
    return record;
  }

  public static RC getRcByTvId(String tvId) {
    RC record = getPlayRecordApi().getPlayRecordByKey(tvId);
    PlayerLogger.traceArgs("PlayRecordAdapter", " getRcByTvId rc:", describe(record));
    return record;
  }


  /**
   * Builds a compact trace string from the record's ids, play time, channel, source and
   * playControl. A null record gives an empty string, so every trace call can pass a lookup result
   * without checking it first.
   */
  private static String describe(RC rc) {
    if (rc == null) {
      return "";
    }
    return "{" + "aid:" + rc.albumId + "; tvid:" + rc.tvId + "; playTime:" + rc.playTime + "; cid:" + rc.channelId
        + "; sourceId:" + rc.sourceId
        + "; playControl:" + rc.playControl + "}";
  }


  @Override
  public RC getRc(int header, String albumId, String tvId) {
    RC rc = null;
    // Falls back to tvId when albumId is null or empty; for example, albumId "" with tvId "123"
    // queries key "123".
    String queryId = TextUtils.isEmpty(albumId) ? tvId : albumId;
    // Headers 9 and 11 always look up by tvId and ignore albumId.
    if (header == 9 || header == 11) {
      rc = getRcByTvId(tvId);
    } else {
      rc = getRcByAlbumId(queryId);
    }
    // A record with any nonzero playControl is treated as unavailable and reported as null.
    if (rc != null && rc.playControl == 0) {
      return rc;
    }
    return null;
  }

  @Override
  public void saveRC(RC rc, Context context) {
    PlayerLogger.traceArgs("PlayRecordAdapter", " saveRc rc:", describe(rc));
    getPlayRecordApi().addPlayRecord(rc);
  }

  @Override
  public void saveRCLocal(RC rc, Context context) {
    PlayerLogger.traceArgs("PlayRecordAdapter", " saveRCLocal. rc:", describe(rc));
    getPlayRecordApi().addPlayRecordLocal(rc);
  }

  @Override
  public RC getRc(String tid) {
    // Unlike the other lookups, this reads the diversity record by tv id and returns it without
    // filtering on playControl.
    RC rc = getPlayRecordApi().getDiversityRecordByTvid(tid);
    PlayerLogger.traceArgs("PlayRecordAdapter", " getRc rc:", describe(rc));
    return rc;
  }

  @Override
  public RC getRc(int header, String albumId, String tvId, String sourceId) {
    DebugLog
        .d("PlayRecordAdapter", ", getRc cid = ", header, ", aid = ", albumId, ", tid = ", tvId,
            ", sourceId = ", sourceId);

    RC rc;
    // A non-empty sourceId takes priority. A record found under it decides the result alone: it is
    // returned if playControl is 0, and null is returned otherwise. Only when no record exists for
    // that key does the lookup fall back to the header-based getRc.
    if (!StringUtils2.isEmpty(sourceId)) {
      rc = getPlayRecordApi().getPlayRecordByKey(sourceId);
      if (rc != null) {
        if (rc.playControl == 0) {
          return rc;
        } else {
          return null;
        }
      }
    }
    rc = getRc(header, albumId, tvId);
    if (rc != null && rc.playControl == 0) {
      return rc;
    } else {
      return null;
    }
  }
}
