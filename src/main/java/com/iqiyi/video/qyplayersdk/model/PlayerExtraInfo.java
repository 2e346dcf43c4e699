package com.iqiyi.video.qyplayersdk.model;

/**
 * Extra play parameters: the play address, its type and the ad (cupid) source.
 */
public class PlayerExtraInfo {
    private String playAddress;
    private int playAddressType;
    private int cupidSource;
    private int businessType;
    private int rcCheckPolicy;
    private int saveRcTime;
    private String extendInfo;
    private String videoName;
    private String kFrom;
    private String sigt;
    private boolean saveRc;
    /** The random number and the key an encrypted (password) video is played with. */
    private String tm;
    private String authKey;

    private PlayerExtraInfo(Builder builder) {
        this.playAddress = builder.playAddress;
        this.playAddressType = builder.playAddressType;
        this.cupidSource = builder.cupidSource;
        this.businessType = builder.businessType;
        this.rcCheckPolicy = builder.rcCheckPolicy;
        this.saveRcTime = builder.saveRcTime;
        this.extendInfo = builder.extendInfo;
        this.videoName = builder.videoName;
        this.kFrom = builder.kFrom;
        this.sigt = builder.sigt;
        this.saveRc = builder.saveRc;
        this.tm = builder.tm;
        this.authKey = builder.authKey;
    }

    public String getTm() {
        return tm;
    }

    public String getAuthKey() {
        return authKey;
    }

    public String getPlayAddress() {
        return playAddress;
    }

    public int getPlayAddressType() {
        return playAddressType;
    }

    public int getCupidSource() {
        return cupidSource;
    }

    public int getBusinessType() {
        return businessType;
    }

    public int getRcCheckPolicy() {
        return rcCheckPolicy;
    }

    public int getSaveRcTime() {
        return saveRcTime;
    }

    public String getExtendInfo() {
        return extendInfo;
    }

    public String getVideoName() {
        return videoName;
    }

    public String getkFrom() {
        return kFrom;
    }

    public String getSigt() {
        return sigt;
    }

    /** Whether a play record may be saved for this video (on by default). */
    public boolean isSaveRc() {
        return saveRc;
    }

    public static class Builder {
        private String playAddress;
        private int playAddressType;
        private int cupidSource;
        private int businessType;
        private int rcCheckPolicy;
        private int saveRcTime;
        private String extendInfo;
        private String videoName;
        private String kFrom;
        private String sigt;
        private boolean saveRc = true;
        private String tm;
        private String authKey;

        public Builder copyFrom(PlayerExtraInfo other) {
            if (other == null) {
                return this;
            }
            this.playAddress = other.playAddress;
            this.playAddressType = other.playAddressType;
            this.cupidSource = other.cupidSource;
            this.businessType = other.businessType;
            this.rcCheckPolicy = other.rcCheckPolicy;
            this.saveRcTime = other.saveRcTime;
            this.extendInfo = other.extendInfo;
            this.videoName = other.videoName;
            this.kFrom = other.kFrom;
            this.sigt = other.sigt;
            this.saveRc = other.saveRc;
            this.tm = other.tm;
            this.authKey = other.authKey;
            return this;
        }

        public Builder playAddress(String playAddress) {
            this.playAddress = playAddress;
            return this;
        }

        public Builder playAddr(String playAddress) {
            this.playAddress = playAddress;
            return this;
        }

        public Builder playAddressType(int playAddressType) {
            this.playAddressType = playAddressType;
            return this;
        }

        public Builder cupidSource(int cupidSource) {
            this.cupidSource = cupidSource;
            return this;
        }

        public Builder businessType(int businessType) {
            this.businessType = businessType;
            return this;
        }

        public Builder rcCheckPolicy(int rcCheckPolicy) {
            this.rcCheckPolicy = rcCheckPolicy;
            return this;
        }

        public Builder saveRcTime(int saveRcTime) {
            this.saveRcTime = saveRcTime;
            return this;
        }

        public Builder extendInfo(String extendInfo) {
            this.extendInfo = extendInfo;
            return this;
        }

        public Builder videoName(String videoName) {
            this.videoName = videoName;
            return this;
        }

        public Builder kFrom(String kFrom) {
            this.kFrom = kFrom;
            return this;
        }

        public Builder sigt(String sigt) {
            this.sigt = sigt;
            return this;
        }

        public Builder tm(String tm) {
            this.tm = tm;
            return this;
        }

        public Builder authKey(String authKey) {
            this.authKey = authKey;
            return this;
        }

        public Builder saveRc(boolean saveRc) {
            this.saveRc = saveRc;
            return this;
        }

        public PlayerExtraInfo build() {
            return new PlayerExtraInfo(this);
        }
    }
}
