package com.iqiyi.video.qyplayersdk.player.data.model;

/**
 * State of a live (EPG) episode from a live message: type, times, replay and charge flags.
 */
public class EPGLiveData {
    private String msgType;
    private String failType;
    private String vrsResult;
    private BossInfo bossInfo;
    private String tvId;
    private String vodId;
    private String channelId;
    private int qd;
    private int pd;
    private long serverTime;
    private long startFillerTime;
    private long startTime;
    private long endTime;
    private long liveDuration;
    private boolean canReplay;
    private boolean isLiving;
    private boolean isCharge;

    private EPGLiveData(Builder builder) {
        this.msgType = builder.msgType;
        this.failType = builder.failType;
        this.vrsResult = builder.vrsResult;
        this.bossInfo = builder.bossInfo;
        this.tvId = builder.tvId;
        this.vodId = builder.vodId;
        this.channelId = builder.channelId;
        this.qd = builder.qd;
        this.pd = builder.pd;
        this.serverTime = builder.serverTime;
        this.startFillerTime = builder.startFillerTime;
        this.startTime = builder.startTime;
        this.endTime = builder.endTime;
        this.liveDuration = builder.liveDuration;
        this.canReplay = builder.canReplay;
        this.isLiving = builder.isLiving;
        this.isCharge = builder.isCharge;
    }

    public String getMsgType() {
        return msgType;
    }

    public String getFailType() {
        return failType;
    }

    public String getVrsResult() {
        return vrsResult;
    }

    public BossInfo getBossInfo() {
        return bossInfo;
    }

    public String getTvId() {
        return tvId;
    }

    public String getVodId() {
        return vodId;
    }

    public String getChannelId() {
        return channelId;
    }

    public int getQd() {
        return qd;
    }

    public int getPd() {
        return pd;
    }

    public long getServerTime() {
        return serverTime;
    }

    public long getStartFillerTime() {
        return startFillerTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getLiveDuration() {
        return liveDuration;
    }

    public boolean isCanReplay() {
        return canReplay;
    }

    public boolean isLiving() {
        return isLiving;
    }

    public boolean isCharge() {
        return isCharge;
    }

    public static class Builder {
        private String msgType;
        private String failType;
        private String vrsResult;
        private BossInfo bossInfo;
        private String tvId;
        private String vodId;
        private String channelId;
        private int qd;
        private int pd;
        private long serverTime;
        private long startFillerTime;
        private long startTime;
        private long endTime;
        private long liveDuration;
        private boolean canReplay;
        private boolean isLiving;
        private boolean isCharge;

        public Builder copyFrom(EPGLiveData other) {
            if (other == null) {
                return this;
            }
            this.msgType = other.msgType;
            this.failType = other.failType;
            this.vrsResult = other.vrsResult;
            this.bossInfo = other.bossInfo;
            this.tvId = other.tvId;
            this.vodId = other.vodId;
            this.channelId = other.channelId;
            this.qd = other.qd;
            this.pd = other.pd;
            this.serverTime = other.serverTime;
            this.startFillerTime = other.startFillerTime;
            this.startTime = other.startTime;
            this.endTime = other.endTime;
            this.liveDuration = other.liveDuration;
            this.canReplay = other.canReplay;
            this.isLiving = other.isLiving;
            this.isCharge = other.isCharge;
            return this;
        }

        public Builder msgType(String msgType) {
            this.msgType = msgType;
            return this;
        }

        public Builder failType(String failType) {
            this.failType = failType;
            return this;
        }

        public Builder vrsResult(String vrsResult) {
            this.vrsResult = vrsResult;
            return this;
        }

        public Builder bossInfo(BossInfo bossInfo) {
            this.bossInfo = bossInfo;
            return this;
        }

        public Builder tvId(String tvId) {
            this.tvId = tvId;
            return this;
        }

        public Builder vodId(String vodId) {
            this.vodId = vodId;
            return this;
        }

        public Builder channelId(String channelId) {
            this.channelId = channelId;
            return this;
        }

        public Builder qd(int qd) {
            this.qd = qd;
            return this;
        }

        public Builder pd(int pd) {
            this.pd = pd;
            return this;
        }

        public Builder serverTime(long serverTime) {
            this.serverTime = serverTime;
            return this;
        }

        public Builder updateServerTime(long serverTime) {
            this.serverTime = serverTime;
            return this;
        }

        public Builder startFillerTime(long startFillerTime) {
            this.startFillerTime = startFillerTime;
            return this;
        }

        public Builder startTime(long startTime) {
            this.startTime = startTime;
            return this;
        }

        public Builder endTime(long endTime) {
            this.endTime = endTime;
            return this;
        }

        public Builder liveDuration(long liveDuration) {
            this.liveDuration = liveDuration;
            return this;
        }

        public Builder canReplay(boolean canReplay) {
            this.canReplay = canReplay;
            return this;
        }

        public Builder isLiving(boolean isLiving) {
            this.isLiving = isLiving;
            return this;
        }

        public Builder isCharge(boolean isCharge) {
            this.isCharge = isCharge;
            return this;
        }

        public EPGLiveData build() {
            return new EPGLiveData(this);
        }
    }
}
