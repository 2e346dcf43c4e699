package adn;

/** What to ask an ad network for: ad type, code id, bidding token, count, timeout and view sizes. */
public class AdInfo {
    private final int adType;
    private final String codeId;
    private final String admToken;
    private final int count;
    private int timeoutMillis;
    private float expressViewWidth;
    private float expressViewHeight;
    private int imageViewWidth;
    private int imageViewHeight;
    /** The screen orientation the ad is for; 0 when the network may choose. */
    private int orientation;

    private AdInfo(Builder builder) {
        this.adType = builder.adType;
        this.codeId = builder.codeId;
        this.admToken = builder.admToken;
        this.count = builder.count;
    }

    public int getAdType() {
        return adType;
    }

    public String getCodeId() {
        return codeId;
    }

    /** The bid (adm token) that won, for loading the ad that bid for. */
    public String getBid() {
        return admToken;
    }

    public int getAdCount() {
        return count;
    }

    public int getTimeout() {
        return timeoutMillis;
    }

    public float getExpressWidth() {
        return expressViewWidth;
    }

    public float getExpressHeight() {
        return expressViewHeight;
    }

    public int getImageWidth() {
        return imageViewWidth;
    }

    public int getImageHeight() {
        return imageViewHeight;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setTimeout(int timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    public void setTimeoutMillis(int timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    public void setExpressViewSize(float width, float height) {
        this.expressViewWidth = width;
        this.expressViewHeight = height;
    }

    public void setImageViewSize(int width, int height) {
        this.imageViewWidth = width;
        this.imageViewHeight = height;
    }

    public static class Builder {
        private int adType;
        private String codeId;
        private String admToken;
        private int count = 1;

        public Builder setAdType(int adType) {
            this.adType = adType;
            return this;
        }

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public Builder setAdm(String admToken) {
            this.admToken = admToken;
            return this;
        }

        public Builder setAdmToken(String admToken) {
            this.admToken = admToken;
            return this;
        }

        public Builder setAdCount(int count) {
            this.count = count;
            return this;
        }

        public Builder setCount(int count) {
            this.count = count;
            return this;
        }

        public AdInfo build() {
            return new AdInfo(this);
        }
    }
}
