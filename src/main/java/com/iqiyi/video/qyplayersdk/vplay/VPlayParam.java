package com.iqiyi.video.qyplayersdk.vplay;

import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;

/**
 * Parameters of one vplay (video detail) request: ids, content sections and page statistics.
 */
public class VPlayParam {
    private String albumId;
    private String tvId;
    private String preTvId;
    private String contentType;
    private String h5Url;
    private String s2;
    private String s3;
    private String rpage;
    private String block;
    private String plistId;
    private String ylt;
    private String cldPreviewId;
    private String multiLanguage;
    private int adId;
    private int ug;
    private boolean needCommonParam;
    private IPassportAdapter passportAdapter;

    private VPlayParam(Builder builder) {
        this.albumId = builder.albumId;
        this.tvId = builder.tvId;
        this.preTvId = builder.preTvId;
        this.contentType = builder.contentType;
        this.h5Url = builder.h5Url;
        this.s2 = builder.s2;
        this.s3 = builder.s3;
        this.rpage = builder.rpage;
        this.block = builder.block;
        this.plistId = builder.plistId;
        this.ylt = builder.ylt;
        this.cldPreviewId = builder.cldPreviewId;
        this.multiLanguage = builder.multiLanguage;
        this.adId = builder.adId;
        this.ug = builder.ug;
        this.needCommonParam = builder.needCommonParam;
        this.passportAdapter = builder.passportAdapter;
    }

    public String getAlbumId() {
        return albumId;
    }

    public String getTvId() {
        return tvId;
    }

    public String getPreTvId() {
        return preTvId;
    }

    public String getContentType() {
        return contentType;
    }

    public String getH5Url() {
        return h5Url;
    }

    public String getS2() {
        return s2;
    }

    public String getS3() {
        return s3;
    }

    public String getRpage() {
        return rpage;
    }

    public String getBlock() {
        return block;
    }

    public String getPlistId() {
        return plistId;
    }

    public String getYlt() {
        return ylt;
    }

    public String getCldPreviewId() {
        return cldPreviewId;
    }

    public String getMultiLanguage() {
        return multiLanguage;
    }

    public int getAdId() {
        return adId;
    }

    public int getUg() {
        return ug;
    }

    public boolean isNeedCommonParam() {
        return needCommonParam;
    }

    public IPassportAdapter getPassportAdapter() {
        return passportAdapter;
    }

    public static class Builder {
        private String albumId;
        private String tvId;
        private String preTvId;
        private String contentType;
        private String h5Url;
        private String s2;
        private String s3;
        private String rpage;
        private String block;
        private String plistId;
        private String ylt;
        private String cldPreviewId;
        private String multiLanguage;
        private int adId;
        private int ug;
        private boolean needCommonParam;
        private IPassportAdapter passportAdapter;

        public Builder copyFrom(VPlayParam other) {
            if (other == null) {
                return this;
            }
            this.albumId = other.albumId;
            this.tvId = other.tvId;
            this.preTvId = other.preTvId;
            this.contentType = other.contentType;
            this.h5Url = other.h5Url;
            this.s2 = other.s2;
            this.s3 = other.s3;
            this.rpage = other.rpage;
            this.block = other.block;
            this.plistId = other.plistId;
            this.ylt = other.ylt;
            this.cldPreviewId = other.cldPreviewId;
            this.multiLanguage = other.multiLanguage;
            this.adId = other.adId;
            this.ug = other.ug;
            this.needCommonParam = other.needCommonParam;
            this.passportAdapter = other.passportAdapter;
            return this;
        }

        public Builder albumId(String albumId) {
            this.albumId = albumId;
            return this;
        }

        public Builder tvId(String tvId) {
            this.tvId = tvId;
            return this;
        }

        public Builder preTvId(String preTvId) {
            this.preTvId = preTvId;
            return this;
        }

        public Builder contentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public Builder h5Url(String h5Url) {
            this.h5Url = h5Url;
            return this;
        }

        public Builder s2(String s2) {
            this.s2 = s2;
            return this;
        }

        public Builder s3(String s3) {
            this.s3 = s3;
            return this;
        }

        public Builder rpage(String rpage) {
            this.rpage = rpage;
            return this;
        }

        public Builder block(String block) {
            this.block = block;
            return this;
        }

        public Builder plistId(String plistId) {
            this.plistId = plistId;
            return this;
        }

        public Builder ylt(String ylt) {
            this.ylt = ylt;
            return this;
        }

        public Builder cldPreviewId(String cldPreviewId) {
            this.cldPreviewId = cldPreviewId;
            return this;
        }

        public Builder multiLanguage(String multiLanguage) {
            this.multiLanguage = multiLanguage;
            return this;
        }

        public Builder adId(int adId) {
            this.adId = adId;
            return this;
        }

        public Builder ug(int ug) {
            this.ug = ug;
            return this;
        }

        public Builder needCommonParam(boolean needCommonParam) {
            this.needCommonParam = needCommonParam;
            return this;
        }

        public Builder passportAdapter(IPassportAdapter passportAdapter) {
            this.passportAdapter = passportAdapter;
            return this;
        }

        public VPlayParam build() {
            return new VPlayParam(this);
        }
    }
}
