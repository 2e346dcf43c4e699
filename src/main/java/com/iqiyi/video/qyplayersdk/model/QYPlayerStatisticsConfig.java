package com.iqiyi.video.qyplayersdk.model;

/**
 * Which statistics (VV, traffic, behaviour records) a player uploads.
 */
public class QYPlayerStatisticsConfig {
    private boolean needUploadVV = true;
    private boolean needUploadIR = true;
    private boolean needUploadQiyi = true;
    private boolean needRecordPlayTime = true;
    private boolean needBehaviorRecord;
    private String behaviorRecorderTag = "";
    private boolean needTrafficStatistics = true;
    private int playerType;
    private int lazyCatVideoType;
    private int lazyCatBranchType;

    private QYPlayerStatisticsConfig() {
    }

    public static QYPlayerStatisticsConfig getDefault() {
        return new QYPlayerStatisticsConfig();
    }

    private QYPlayerStatisticsConfig(Builder builder) {
        this.needUploadVV = builder.needUploadVV;
        this.needUploadIR = builder.needUploadIR;
        this.needUploadQiyi = builder.needUploadQiyi;
        this.needRecordPlayTime = builder.needRecordPlayTime;
        this.needBehaviorRecord = builder.needBehaviorRecord;
        this.behaviorRecorderTag = builder.behaviorRecorderTag;
        this.needTrafficStatistics = builder.needTrafficStatistics;
        this.playerType = builder.playerType;
        this.lazyCatVideoType = builder.lazyCatVideoType;
        this.lazyCatBranchType = builder.lazyCatBranchType;
    }

    public boolean isNeedUploadVV() {
        return needUploadVV;
    }

    public boolean isNeedUploadQiyi() {
        return needUploadQiyi;
    }

    public boolean isNeedRecordPlayTime() {
        return needRecordPlayTime;
    }

    public boolean needBehaviorRecord() {
        return needBehaviorRecord;
    }

    public String getBehaviorRecorderTag() {
        return behaviorRecorderTag;
    }

    public boolean needTrafficStatistics() {
        return needTrafficStatistics;
    }

    public int getPlayerType() {
        return playerType;
    }

    public int getLazyCatVideoType() {
        return lazyCatVideoType;
    }

    public int getLazyCatBranchType() {
        return lazyCatBranchType;
    }

    /** The new VV follows the VV switch. */
    public boolean isNeedUploadNewVV() {
        return needUploadVV;
    }

    /** The old VV follows the VV switch. */
    public boolean isNeedUploadOldVV() {
        return needUploadVV;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof QYPlayerStatisticsConfig)) {
            return false;
        }
        QYPlayerStatisticsConfig that = (QYPlayerStatisticsConfig) o;
        return needUploadVV == that.needUploadVV
                && needUploadIR == that.needUploadIR
                && needUploadQiyi == that.needUploadQiyi
                && needRecordPlayTime == that.needRecordPlayTime
                && needBehaviorRecord == that.needBehaviorRecord
                && java.util.Objects.equals(behaviorRecorderTag, that.behaviorRecorderTag)
                && needTrafficStatistics == that.needTrafficStatistics
                && playerType == that.playerType
                && lazyCatVideoType == that.lazyCatVideoType
                && lazyCatBranchType == that.lazyCatBranchType;
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(new Object[]{needUploadVV, needUploadIR, needUploadQiyi, needRecordPlayTime, needBehaviorRecord, behaviorRecorderTag, needTrafficStatistics, playerType, lazyCatVideoType, lazyCatBranchType});
    }

    public static class Builder {
        private boolean needUploadVV = true;
        private boolean needUploadIR = true;
        private boolean needUploadQiyi = true;
        private boolean needRecordPlayTime = true;
        private boolean needBehaviorRecord;
        private String behaviorRecorderTag = "";
        private boolean needTrafficStatistics = true;
        private int playerType;
        private int lazyCatVideoType;
        private int lazyCatBranchType;

        /** A null config leaves the builder as it is. */
        public Builder copyFrom(QYPlayerStatisticsConfig config) {
            if (config == null) {
                return this;
            }
            this.needUploadVV = config.needUploadVV;
            this.needUploadIR = config.needUploadIR;
            this.needUploadQiyi = config.needUploadQiyi;
            this.needRecordPlayTime = config.needRecordPlayTime;
            this.needBehaviorRecord = config.needBehaviorRecord;
            this.behaviorRecorderTag = config.behaviorRecorderTag;
            this.needTrafficStatistics = config.needTrafficStatistics;
            this.playerType = config.playerType;
            this.lazyCatVideoType = config.lazyCatVideoType;
            this.lazyCatBranchType = config.lazyCatBranchType;
            return this;
        }

        public Builder isNeedUploadVV(boolean needUploadVV) {
            this.needUploadVV = needUploadVV;
            return this;
        }

        public Builder isNeedUploadIR(boolean needUploadIR) {
            this.needUploadIR = needUploadIR;
            return this;
        }

        public Builder isNeedUploadQiyi(boolean needUploadQiyi) {
            this.needUploadQiyi = needUploadQiyi;
            return this;
        }

        public Builder needRecordPlayTime(boolean needRecordPlayTime) {
            this.needRecordPlayTime = needRecordPlayTime;
            return this;
        }

        public Builder needBehaviorRecord(boolean needBehaviorRecord) {
            this.needBehaviorRecord = needBehaviorRecord;
            return this;
        }

        public Builder behaviorRecorderTag(String behaviorRecorderTag) {
            this.behaviorRecorderTag = behaviorRecorderTag;
            return this;
        }

        public Builder needTrafficStatistics(boolean needTrafficStatistics) {
            this.needTrafficStatistics = needTrafficStatistics;
            return this;
        }

        public Builder playerType(int playerType) {
            this.playerType = playerType;
            return this;
        }

        public Builder lazyCatVideoType(int lazyCatVideoType) {
            this.lazyCatVideoType = lazyCatVideoType;
            return this;
        }

        public Builder lazyCatBranchType(int lazyCatBranchType) {
            this.lazyCatBranchType = lazyCatBranchType;
            return this;
        }

        public QYPlayerStatisticsConfig build() {
            return new QYPlayerStatisticsConfig(this);
        }
    }
}
