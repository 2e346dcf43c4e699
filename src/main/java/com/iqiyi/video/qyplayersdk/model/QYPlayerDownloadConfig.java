/*
 * Holds a single download-check flag, true by default, in a config made by getDefault() or the
 * nested Builder; the Builder can copy an existing config before changing it, and no method
 * changes the flag afterwards.
 */
package com.iqiyi.video.qyplayersdk.model;

public class QYPlayerDownloadConfig {
    private boolean mIsCheckDownload = true;

    private QYPlayerDownloadConfig() {
    }

    private QYPlayerDownloadConfig(Builder builder) {
        mIsCheckDownload = builder.isCheckDownload;
    }

    public static QYPlayerDownloadConfig getDefault() {
        return new QYPlayerDownloadConfig();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this)
            return true;

        if (obj != null && obj instanceof QYPlayerDownloadConfig) {
            QYPlayerDownloadConfig that = (QYPlayerDownloadConfig) obj;
            return that.mIsCheckDownload == mIsCheckDownload;
        } else {
            return false;
        }
    }

    /**
     * Caches the hash lazily in the volatile field; the result is 17 * 31 plus 0 or 1, that is 527
     * or 528, never 0, so after the first call the cached value is returned.
     */
    @Override
    public int hashCode() {
        if (hashCode == 0) {
            int result = 17;
            result = 31 * result + (mIsCheckDownload?1:0);
            hashCode = result;
        }
        return hashCode;
    }

    public boolean isCheckDownload() {
        return mIsCheckDownload;
    }

    @Override
    public String toString() {
        return "QYPlayerDownloadConfig{" +
                "mIsCheckDownload=" + mIsCheckDownload +
                '}';
    }

    private volatile int hashCode;

    public static class Builder {
        private boolean isCheckDownload = true;

        public QYPlayerDownloadConfig build() {
            return new QYPlayerDownloadConfig(this);
        }

        /**
         * Null leaves the Builder unchanged, so building after copyFrom(null) still gives the
         * default of true unless a setter ran.
         */
        public Builder copyFrom(QYPlayerDownloadConfig config) {
            if(config == null) {
                return this;
            }
            isCheckDownload = config.mIsCheckDownload;
            return this;
        }

        public Builder isCheckDownload(boolean on) {
            this.isCheckDownload = on;
            return this;
        }

    }
}
