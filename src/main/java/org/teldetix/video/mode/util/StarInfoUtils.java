package org.teldetix.video.mode.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;

import org.teldetix.video.mode.StarInfo;
import org.teldetix.video.mode.StarInfoMap;
import org.velreren.basecore.utils.SharedPreferencesFactory;

/**
 * Remembers the star picked for an album and fills star maps from downloaded data.
 */
public class StarInfoUtils {
    private static final String SP_NAME = "player_star_info";
    private static final String KEY_ID = "star_id_";
    private static final String KEY_NAME = "star_name_";

    public static void saveRC(Context context, String albumId, String starId, String starName) {
        if (context == null || TextUtils.isEmpty(albumId)) {
            return;
        }
        SharedPreferencesFactory.set(context, KEY_ID + albumId, starId == null ? "" : starId, SP_NAME);
        SharedPreferencesFactory.set(context, KEY_NAME + albumId, starName == null ? "" : starName, SP_NAME);
    }

    public static String getStarIdFromRC(Context context, String albumId) {
        if (context == null || TextUtils.isEmpty(albumId)) {
            return "";
        }
        return SharedPreferencesFactory.get(context, KEY_ID + albumId, "", SP_NAME);
    }

    public static String getStarNameFromRC(Context context, String albumId) {
        if (context == null || TextUtils.isEmpty(albumId)) {
            return "";
        }
        return SharedPreferencesFactory.get(context, KEY_NAME + albumId, "", SP_NAME);
    }

    /**
     * starIds is the "##"-separated id list of a download; starNameAndImg maps each downloaded
     * avatar file to the url-encoded star name. A star gets the avatar whose path holds its id.
     */
    public static void updateStarInfoMapFromDownload(StarInfoMap starInfoMap, Map<String, String> starNameAndImg, String starIds) {
        if (starInfoMap == null || starNameAndImg == null || TextUtils.isEmpty(starIds)) {
            return;
        }
        for (String starId : starIds.split("##")) {
            if (TextUtils.isEmpty(starId)) {
                continue;
            }
            for (Map.Entry<String, String> entry : starNameAndImg.entrySet()) {
                String img = entry.getKey() == null ? "" : entry.getKey();
                if (img.contains(starId)) {
                    StarInfo info = new StarInfo();
                    info.setId(starId);
                    info.setAvatarUrl(img);
                    info.setName(entry.getValue() == null ? "" : android.net.Uri.decode(entry.getValue()));
                    starInfoMap.put(starId, info);
                }
            }
        }
    }
}
