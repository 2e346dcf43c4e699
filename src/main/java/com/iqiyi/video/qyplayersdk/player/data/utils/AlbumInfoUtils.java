package com.iqiyi.video.qyplayersdk.player.data.utils;

import com.iqiyi.video.qyplayersdk.model.PlayerAlbumInfo;

/**
 * Questions about the album of the video, for the water mark of the player.
 */
public final class AlbumInfoUtils {

    private AlbumInfoUtils() {
    }

    /** Whether the album is shown only on this platform ("dubo", exclusive); false without an album. */
    public static boolean isDubo(PlayerAlbumInfo albumInfo) {
        return albumInfo != null && (albumInfo.isExclusivePlay() || albumInfo.isSolo());
    }

    /** Whether the album is produced by the platform itself ("homemade"); false without an album. */
    public static boolean isHomemade(PlayerAlbumInfo albumInfo) {
        return albumInfo != null && albumInfo.isQiyiPro();
    }
}
