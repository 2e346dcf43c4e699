package com.iqiyi.video.qyplayersdk.model;

/**
 * Extra play parameters: the play address, its type and the ad (cupid) source.
 */
public class PlayerExtraInfo {
    private String playAddress;
    private int playAddressType;
    private int cupidSource;

    private PlayerExtraInfo(Builder builder) {
        this.playAddress = builder.playAddress;
        this.playAddressType = builder.playAddressType;
        this.cupidSource = builder.cupidSource;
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

    public static class Builder {
        private String playAddress;
        private int playAddressType;
        private int cupidSource;

        public Builder copyFrom(PlayerExtraInfo other) {
            if (other == null) {
                return this;
            }
            this.playAddress = other.playAddress;
            this.playAddressType = other.playAddressType;
            this.cupidSource = other.cupidSource;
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

        public PlayerExtraInfo build() {
            return new PlayerExtraInfo(this);
        }
    }
}
