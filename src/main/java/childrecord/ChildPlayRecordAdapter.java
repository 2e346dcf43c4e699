package childrecord;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.adapter.IPlayRecord;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.video.module.playrecord.exbean.RC;

/**
 * The player's play records in child mode: kept apart from the account's play history, for this
 * run of the app, by episode (tvId) and by album.
 */
public class ChildPlayRecordAdapter implements IPlayRecord {
    private final Map<String, RC> byTvId = new ConcurrentHashMap<>();
    private final Map<String, RC> byAlbumId = new ConcurrentHashMap<>();

    @Override
    public RC getRc(String tvId) {
        return tvId != null ? byTvId.get(tvId) : null;
    }

    /** Headers 9 and 11 look the episode up, others the album (the episode without an album). */
    @Override
    public RC getRc(int header, String albumId, String tvId) {
        RC rc;
        if (header == 9 || header == 11) {
            rc = getRc(tvId);
        } else {
            rc = TextUtils.isEmpty(albumId) ? getRc(tvId) : byAlbumId.get(albumId);
        }
        return rc != null && rc.playControl == 0 ? rc : null;
    }

    @Override
    public RC getRc(int header, String albumId, String tvId, String sourceId) {
        if (!TextUtils.isEmpty(sourceId)) {
            RC rc = byAlbumId.get(sourceId);
            if (rc != null) {
                return rc.playControl == 0 ? rc : null;
            }
        }
        return getRc(header, albumId, tvId);
    }

    @Override
    public void saveRC(RC rc, Context context) {
        saveRCLocal(rc, context);
    }

    @Override
    public void saveRCLocal(RC rc, Context context) {
        if (rc == null) {
            return;
        }
        if (!TextUtils.isEmpty(rc.tvId)) {
            byTvId.put(rc.tvId, rc);
        }
        if (!TextUtils.isEmpty(rc.albumId)) {
            byAlbumId.put(rc.albumId, rc);
        }
        if (!TextUtils.isEmpty(rc.sourceId)) {
            byAlbumId.put(rc.sourceId, rc);
        }
    }
}
