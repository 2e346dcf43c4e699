/*
 * Holds two flags, one for saving play records (default true) and one for live play records
 * (default false), in a config that getDefault() or the nested Builder creates and no method
 * changes afterwards. Unlike the sibling configs, it computes its hash on each call instead of
 * caching it.
 */
package com.iqiyi.video.qyplayersdk.model;

public class QYPlayerRecordConfig {
    private boolean mIsSavePlayerRecord = true;
    private boolean mSaveLivePlayRecord = false;

    private QYPlayerRecordConfig() {
    }

    private QYPlayerRecordConfig(Builder builder) {
        mIsSavePlayerRecord = builder.isSavePlayerRecord;
        mSaveLivePlayRecord = builder.isSaveLivePlayRecord;
    }

    public static QYPlayerRecordConfig getDefault() {
        return new QYPlayerRecordConfig();
    }

    /**
     * final stops subclasses from overriding equality; instanceof is false for null, so null
     * returns false without a separate check.
     */
    @Override
    public final boolean equals(Object o) {
        if (!(o instanceof QYPlayerRecordConfig)) {
            return false;
        }
        QYPlayerRecordConfig that = (QYPlayerRecordConfig) o;
        return mIsSavePlayerRecord == that.mIsSavePlayerRecord &&
                mSaveLivePlayRecord == that.mSaveLivePlayRecord;
    }

    /**
     * Boolean.hashCode gives 1231 for true and 1237 for false, so the defaults hash to 31 * 1231 +
     * 1237 = 39398; both fields also feed equals, so equal configs hash alike.
     */
    @Override
    public int hashCode() {
        return 31 * Boolean.hashCode(mIsSavePlayerRecord) + Boolean.hashCode(mSaveLivePlayRecord);
    }

    public boolean isSaveLivePlayRecord() {
        return mSaveLivePlayRecord;
    }

    public boolean isSavePlayerRecord() {
        return mIsSavePlayerRecord;
    }

    @Override
    public String toString() {
        return "QYPlayerRecordConfig{" +
                "mIsSavePlayerRecord=" + mIsSavePlayerRecord +
                ", mSaveLivePlayRecord=" + mSaveLivePlayRecord +
                '}';
    }

    public static class Builder {
        private boolean isSavePlayerRecord = true;
        private boolean isSaveLivePlayRecord = false;

        public QYPlayerRecordConfig build() {
            return new QYPlayerRecordConfig(this);
        }

        /**
         * Null leaves both Builder values unchanged.
         */
        public Builder copyFrom(QYPlayerRecordConfig config) {
            if (config == null) {
                return this;
            }
            this.isSavePlayerRecord = config.mIsSavePlayerRecord;
            this.isSaveLivePlayRecord = config.mSaveLivePlayRecord;
            return this;
        }

        public Builder isSaveLivePlayRecord(boolean isSaveLivePlayRecord) {
            this.isSaveLivePlayRecord = isSaveLivePlayRecord;
            return this;
        }

        public Builder isSavePlayerRecord(boolean isSave) {
            this.isSavePlayerRecord = isSave;
            return this;
        }
    }
}
