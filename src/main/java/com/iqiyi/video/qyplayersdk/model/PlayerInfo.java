package com.iqiyi.video.qyplayersdk.model;

import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.EPGLiveData;
import com.iqiyi.video.qyplayersdk.player.data.model.PlayerStatistics;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;

/**
 * Everything known about the video being played: album, video, extra info, rates and statistics.
 */
public class PlayerInfo {
    private PlayerAlbumInfo albumInfo;
    private PlayerVideoInfo videoInfo;
    private PlayerExtraInfo extraInfo;
    private PlayerStatistics statistics;
    private BitRateInfo bitRateInfo;
    private EPGLiveData epgLiveData;
    private QYVideoInfo qyVideoInfo;
    private int codecType;
    private int adid;
    private String feedId;

    private PlayerInfo(Builder builder) {
        this.albumInfo = builder.albumInfo;
        this.videoInfo = builder.videoInfo;
        this.extraInfo = builder.extraInfo;
        this.statistics = builder.statistics;
        this.bitRateInfo = builder.bitRateInfo;
        this.epgLiveData = builder.epgLiveData;
        this.qyVideoInfo = builder.qyVideoInfo;
        this.codecType = builder.codecType;
        this.adid = builder.adid;
        this.feedId = builder.feedId;
    }

    public PlayerAlbumInfo getAlbumInfo() {
        return albumInfo;
    }

    public PlayerVideoInfo getVideoInfo() {
        return videoInfo;
    }

    public PlayerExtraInfo getExtraInfo() {
        return extraInfo;
    }

    public PlayerStatistics getStatistics() {
        return statistics;
    }

    public BitRateInfo getBitRateInfo() {
        return bitRateInfo;
    }

    public EPGLiveData getEPGLiveData() {
        return epgLiveData;
    }

    public QYVideoInfo getQYVideoInfo() {
        return qyVideoInfo;
    }

    public int getCodecType() {
        return codecType;
    }

    public int getAdid() {
        return adid;
    }

    public String getFeedId() {
        return feedId;
    }

    public static class Builder {
        private PlayerAlbumInfo albumInfo;
        private PlayerVideoInfo videoInfo;
        private PlayerExtraInfo extraInfo;
        private PlayerStatistics statistics;
        private BitRateInfo bitRateInfo;
        private EPGLiveData epgLiveData;
        private QYVideoInfo qyVideoInfo;
        private int codecType;
        private int adid;
        private String feedId;

        public Builder copyFrom(PlayerInfo other) {
            if (other == null) {
                return this;
            }
            this.albumInfo = other.albumInfo;
            this.videoInfo = other.videoInfo;
            this.extraInfo = other.extraInfo;
            this.statistics = other.statistics;
            this.bitRateInfo = other.bitRateInfo;
            this.epgLiveData = other.epgLiveData;
            this.qyVideoInfo = other.qyVideoInfo;
            this.codecType = other.codecType;
            this.adid = other.adid;
            this.feedId = other.feedId;
            return this;
        }

        public Builder albumInfo(PlayerAlbumInfo albumInfo) {
            this.albumInfo = albumInfo;
            return this;
        }

        public Builder videoInfo(PlayerVideoInfo videoInfo) {
            this.videoInfo = videoInfo;
            return this;
        }

        public Builder extraInfo(PlayerExtraInfo extraInfo) {
            this.extraInfo = extraInfo;
            return this;
        }

        public Builder statistics(PlayerStatistics statistics) {
            this.statistics = statistics;
            return this;
        }

        public Builder playerStatistics(PlayerStatistics statistics) {
            this.statistics = statistics;
            return this;
        }

        public Builder bitRateInfo(BitRateInfo bitRateInfo) {
            this.bitRateInfo = bitRateInfo;
            return this;
        }

        public Builder epgLiveData(EPGLiveData epgLiveData) {
            this.epgLiveData = epgLiveData;
            return this;
        }

        public Builder qyVideoInfo(QYVideoInfo qyVideoInfo) {
            this.qyVideoInfo = qyVideoInfo;
            return this;
        }

        public Builder codecType(int codecType) {
            this.codecType = codecType;
            return this;
        }

        public Builder adid(int adid) {
            this.adid = adid;
            return this;
        }

        public Builder feedId(String feedId) {
            this.feedId = feedId;
            return this;
        }

        public PlayerInfo build() {
            return new PlayerInfo(this);
        }
    }
}
