package com.iqiyi.video.qyplayersdk.player.data.model;

import com.norvabex.player.mctoplayer.MctoPlayerVideoInfo;

/**
 * The player core's view of the opened movie: size, panorama, 3D, HDR and source type.
 */
public class QYVideoInfo {
    private final int width;
    private final int height;
    private final int panoramaType;
    private final int dimensionType;
    private final int hdrType;
    private final long audioSize;
    private final int playSrcType;
    private final int fileContainer;
    private final boolean onlineVideo;
    private final boolean dolbyVision;
    private final boolean hdr10;
    private final boolean wideVine;
    private final String extendInfo;

    public QYVideoInfo(MctoPlayerVideoInfo info) {
        width = info.width;
        height = info.height;
        panoramaType = info.pano_type;
        dimensionType = info.dimension_type;
        hdrType = info.hdr_type;
        audioSize = info.audio_size;
        playSrcType = info.play_src_type;
        fileContainer = info.file_container;
        onlineVideo = info.is_online;
        dolbyVision = info.is_dolby_vision;
        hdr10 = info.is_hdr10;
        wideVine = info.is_widevine;
        extendInfo = info.extend_info;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getPanoramaType() {
        return panoramaType;
    }

    public int getDimensionType() {
        return dimensionType;
    }

    public int getHdrType() {
        return hdrType;
    }

    public long getAudioSize() {
        return audioSize;
    }

    public int getPlaySrcType() {
        return playSrcType;
    }

    public int getFileContainer() {
        return fileContainer;
    }

    public boolean isOnlineVideo() {
        return onlineVideo;
    }

    public boolean isDolbyVision() {
        return dolbyVision;
    }

    public boolean isHDR10() {
        return hdr10;
    }

    public boolean isWideVine() {
        return wideVine;
    }

    public String getExtendInfo() {
        return extendInfo;
    }
}
