package org.velreren.android.coreplayer.utils;

import android.text.TextUtils;

import org.teldetix.video.data.DlanPlayDataCenter;
import cast.panel.PlayerDlanController;
import hessian.Qimo;

import landario.DlanDataManager;

/**
 * Questions about casting (DLAN) for one player, identified by its hash code.
 */
public final class PlayDlanUtils {
    private PlayDlanUtils() {
    }

    private static boolean isCurrentPlayer(DlanPlayDataCenter center, int hashCode) {
        int current = center.getCurrentHashCode();
        return current == 0 || current == hashCode;
    }

    /** The player casts its video to a device. */
    public static boolean isDlanModel(int hashCode) {
        DlanPlayDataCenter center = DlanPlayDataCenter.getInstance();
        return center.isDlanModel() && isCurrentPlayer(center, hashCode);
    }

    /** Album id of the video being cast, or "" when the player does not cast. */
    public static String getPlayingAlbumId(int hashCode) {
        Qimo video = isDlanModel(hashCode) ? DlanPlayDataCenter.getInstance().getCurrentDlanVideo() : null;
        return video == null || TextUtils.isEmpty(video.getAlbum_id()) ? "" : video.getAlbum_id();
    }

    /** Video id of the video being cast, or "" when the player does not cast. */
    public static String getPlayingTvid(int hashCode) {
        Qimo video = isDlanModel(hashCode) ? DlanPlayDataCenter.getInstance().getCurrentDlanVideo() : null;
        return video == null || TextUtils.isEmpty(video.getTv_id()) ? "" : video.getTv_id();
    }

    /** The video to cast next; type says where it came from. */
    public static void setCurrentVideo(Qimo qimo, int type) {
        if (qimo != null) {
            DlanPlayDataCenter.getInstance().setCurrentVideo(qimo, String.valueOf(type));
        }
    }

    /** Passes a data event of the player to the cast controller. */
    public static void broadcastEvent(int eventId, int hashCode) {
        PlayerDlanController controller = DlanDataManager.getInstance().getPlayerDlanController();
        if (controller != null && isCurrentPlayer(DlanPlayDataCenter.getInstance(), hashCode)) {
            controller.changeResolution(eventId);
        }
    }
}
