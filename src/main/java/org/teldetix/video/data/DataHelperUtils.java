package org.teldetix.video.data;

import com.iqiyi.video.qyplayersdk.model.PlayerAlbumInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerVideoInfo;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.deliver.share.ShareBean;

/**
 * Turns the player's data into the forms other parts of the app take.
 */
public final class DataHelperUtils {

    private DataHelperUtils() {
    }

    /**
     * The player data a share link is built from, as JSON: the video's web page ("web_url") and
     * the album's terminal VIP flag ("t_pc"). Missing data gives empty values. The share itself is
     * not changed here.
     */
    public static String covertPlayerExtraObject(ShareBean shareBean, PlayerInfo playerInfo) {
        JSONObject json = new JSONObject();
        PlayerVideoInfo videoInfo = playerInfo != null ? playerInfo.getVideoInfo() : null;
        PlayerAlbumInfo albumInfo = playerInfo != null ? playerInfo.getAlbumInfo() : null;
        try {
            json.put("web_url", videoInfo != null && videoInfo.getWebUrl() != null ? videoInfo.getWebUrl() : "");
            json.put("t_pc", albumInfo != null ? String.valueOf(albumInfo.getTPc()) : "");
        } catch (JSONException e) {
            // plain values: cannot fail
        }
        return json.toString();
    }
}
