package com.iqiyi.video.qyplayersdk.model;

/**
 * All settings of one player, one section each. A section left out of a Builder keeps its UNSET_*
 * marker, which PlayerConfigManagerImpl.setConfig reads as "keep the current section"; the markers
 * are ordinary default sections, so reading one is safe.
 */
public class QYPlayerConfig {
    public static final QYPlayerControlConfig UNSET_CTRL = new QYPlayerControlConfig.Builder().build();
    public static final QYPlayerADConfig UNSET_AD = new QYPlayerADConfig.Builder().build();
    public static final QYPlayerDownloadConfig UNSET_DOWNLOAD = new QYPlayerDownloadConfig.Builder().build();
    public static final QYPlayerRecordConfig UNSET_PLAYER_RECORD = new QYPlayerRecordConfig.Builder().build();
    public static final QYPlayerStatisticsConfig UNSET_STATISTICS = new QYPlayerStatisticsConfig.Builder().build();
    public static final QYPlayerFunctionConfig UNSET_FUNCTION = new QYPlayerFunctionConfig.Builder().build();

    public static final QYPlayerConfig DEFAULT = new Builder()
            .controlConfig(QYPlayerControlConfig.getDefault())
            .adConfig(QYPlayerADConfig.getDefault())
            .downloadConfig(QYPlayerDownloadConfig.getDefault())
            .playerRecordConfig(QYPlayerRecordConfig.getDefault())
            .statisticsConfig(QYPlayerStatisticsConfig.getDefault())
            .functionConfig(QYPlayerFunctionConfig.getDefault())
            .build();

    private final QYPlayerControlConfig controlConfig;
    private final QYPlayerADConfig adConfig;
    private final QYPlayerDownloadConfig downloadConfig;
    private final QYPlayerRecordConfig playerRecordConfig;
    private final QYPlayerStatisticsConfig statisticsConfig;
    private final QYPlayerFunctionConfig functionConfig;

    private QYPlayerConfig(Builder builder) {
        this.controlConfig = builder.controlConfig;
        this.adConfig = builder.adConfig;
        this.downloadConfig = builder.downloadConfig;
        this.playerRecordConfig = builder.playerRecordConfig;
        this.statisticsConfig = builder.statisticsConfig;
        this.functionConfig = builder.functionConfig;
    }

    public QYPlayerControlConfig getControlConfig() {
        return controlConfig;
    }

    public QYPlayerADConfig getAdConfig() {
        return adConfig;
    }

    public QYPlayerDownloadConfig getDownloadConfig() {
        return downloadConfig;
    }

    public QYPlayerRecordConfig getPlayerRecordConfig() {
        return playerRecordConfig;
    }

    public QYPlayerStatisticsConfig getStatisticsConfig() {
        return statisticsConfig;
    }

    public QYPlayerFunctionConfig getFunctionConfig() {
        return functionConfig;
    }

    public static class Builder {
        private QYPlayerControlConfig controlConfig = UNSET_CTRL;
        private QYPlayerADConfig adConfig = UNSET_AD;
        private QYPlayerDownloadConfig downloadConfig = UNSET_DOWNLOAD;
        private QYPlayerRecordConfig playerRecordConfig = UNSET_PLAYER_RECORD;
        private QYPlayerStatisticsConfig statisticsConfig = UNSET_STATISTICS;
        private QYPlayerFunctionConfig functionConfig = UNSET_FUNCTION;

        /** A null config leaves the builder as it is. */
        public Builder copyFrom(QYPlayerConfig config) {
            if (config == null) {
                return this;
            }
            this.controlConfig = config.controlConfig;
            this.adConfig = config.adConfig;
            this.downloadConfig = config.downloadConfig;
            this.playerRecordConfig = config.playerRecordConfig;
            this.statisticsConfig = config.statisticsConfig;
            this.functionConfig = config.functionConfig;
            return this;
        }

        public Builder controlConfig(QYPlayerControlConfig controlConfig) {
            this.controlConfig = controlConfig;
            return this;
        }

        public Builder adConfig(QYPlayerADConfig adConfig) {
            this.adConfig = adConfig;
            return this;
        }

        public Builder downloadConfig(QYPlayerDownloadConfig downloadConfig) {
            this.downloadConfig = downloadConfig;
            return this;
        }

        public Builder playerRecordConfig(QYPlayerRecordConfig playerRecordConfig) {
            this.playerRecordConfig = playerRecordConfig;
            return this;
        }

        public Builder statisticsConfig(QYPlayerStatisticsConfig statisticsConfig) {
            this.statisticsConfig = statisticsConfig;
            return this;
        }

        public Builder functionConfig(QYPlayerFunctionConfig functionConfig) {
            this.functionConfig = functionConfig;
            return this;
        }

        public QYPlayerConfig build() {
            return new QYPlayerConfig(this);
        }
    }
}
