package com.iqiyi.video.qyplayersdk.player.data.model;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Statistics parameters that travel with a play: from types, card info and the VV2 maps.
 */
public class PlayerStatistics implements Serializable {
    private int fromType;
    private int fromSubType;
    private int categoryId;
    private String leafCategoryId;
    private String fromCategoryId;
    private String cardInfo;
    private String albumExtInfo;
    private String bstp;
    private String fv;
    private String isFun;
    private String ys;
    private String statExt;
    private String uploadUserId;
    private int preTime;
    private HashMap<String,String> vv2Map;
    private HashMap<String,String> vv2BizNewMap;

    private PlayerStatistics(Builder builder) {
        this.fromType = builder.fromType;
        this.fromSubType = builder.fromSubType;
        this.categoryId = builder.categoryId;
        this.leafCategoryId = builder.leafCategoryId;
        this.fromCategoryId = builder.fromCategoryId;
        this.cardInfo = builder.cardInfo;
        this.albumExtInfo = builder.albumExtInfo;
        this.bstp = builder.bstp;
        this.fv = builder.fv;
        this.isFun = builder.isFun;
        this.ys = builder.ys;
        this.statExt = builder.statExt;
        this.uploadUserId = builder.uploadUserId;
        this.preTime = builder.preTime;
        this.vv2Map = builder.vv2Map;
        this.vv2BizNewMap = builder.vv2BizNewMap;
    }

    public int getFromType() {
        return fromType;
    }

    public int getFromSubType() {
        return fromSubType;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getLeafCategoryId() {
        return leafCategoryId;
    }

    public String getFromCategoryId() {
        return fromCategoryId;
    }

    public String getCardInfo() {
        return cardInfo;
    }

    public String getAlbumExtInfo() {
        return albumExtInfo;
    }

    public String getBstp() {
        return bstp;
    }

    public String getFv() {
        return fv;
    }

    public String getIsfan() {
        return isFun;
    }

    public String getYsData() {
        return ys;
    }

    public String getStatExt() {
        return statExt;
    }

    public String getUploadUserId() {
        return uploadUserId;
    }

    public int getPreTime() {
        return preTime;
    }

    public HashMap<String,String> getVV2Map() {
        return vv2Map;
    }

    public HashMap<String,String> getVV2BizNewMap() {
        return vv2BizNewMap;
    }

    public static class Builder {
        private int fromType;
        private int fromSubType;
        private int categoryId;
        private String leafCategoryId;
        private String fromCategoryId;
        private String cardInfo;
        private String albumExtInfo;
        private String bstp;
        private String fv;
        private String isFun;
        private String ys;
        private String statExt;
        private String uploadUserId;
        private int preTime;
        private HashMap<String,String> vv2Map;
        private HashMap<String,String> vv2BizNewMap;

        public Builder copyFrom(PlayerStatistics other) {
            if (other == null) {
                return this;
            }
            this.fromType = other.fromType;
            this.fromSubType = other.fromSubType;
            this.categoryId = other.categoryId;
            this.leafCategoryId = other.leafCategoryId;
            this.fromCategoryId = other.fromCategoryId;
            this.cardInfo = other.cardInfo;
            this.albumExtInfo = other.albumExtInfo;
            this.bstp = other.bstp;
            this.fv = other.fv;
            this.isFun = other.isFun;
            this.ys = other.ys;
            this.statExt = other.statExt;
            this.uploadUserId = other.uploadUserId;
            this.preTime = other.preTime;
            this.vv2Map = other.vv2Map;
            this.vv2BizNewMap = other.vv2BizNewMap;
            return this;
        }

        public Builder fromType(int fromType) {
            this.fromType = fromType;
            return this;
        }

        public Builder fromSubType(int fromSubType) {
            this.fromSubType = fromSubType;
            return this;
        }

        public Builder categoryId(int categoryId) {
            this.categoryId = categoryId;
            return this;
        }

        public Builder leafCategoryId(String leafCategoryId) {
            this.leafCategoryId = leafCategoryId;
            return this;
        }

        public Builder fromCategoryId(String fromCategoryId) {
            this.fromCategoryId = fromCategoryId;
            return this;
        }

        public Builder cardInfo(String cardInfo) {
            this.cardInfo = cardInfo;
            return this;
        }

        public Builder albumExtInfo(String albumExtInfo) {
            this.albumExtInfo = albumExtInfo;
            return this;
        }

        public Builder bstp(String bstp) {
            this.bstp = bstp;
            return this;
        }

        public Builder fv(String fv) {
            this.fv = fv;
            return this;
        }

        public Builder isFun(String isFun) {
            this.isFun = isFun;
            return this;
        }

        public Builder ys(String ys) {
            this.ys = ys;
            return this;
        }

        public Builder statExt(String statExt) {
            this.statExt = statExt;
            return this;
        }

        public Builder uploadUserId(String uploadUserId) {
            this.uploadUserId = uploadUserId;
            return this;
        }

        public Builder preTime(int preTime) {
            this.preTime = preTime;
            return this;
        }

        public Builder vv2Map(HashMap<String,String> vv2Map) {
            this.vv2Map = vv2Map;
            return this;
        }

        public Builder vv2BizNewMap(HashMap<String,String> vv2BizNewMap) {
            this.vv2BizNewMap = vv2BizNewMap;
            return this;
        }

        public PlayerStatistics build() {
            return new PlayerStatistics(this);
        }
    }
}
