/*
 * Holds one immersive-mode flag in a config created only through the nested Builder, whose default
 * of false also backs the single shared instance that getDefault() returns; the flag never changes
 * after construction.
 */
package com.iqiyi.video.qyplayersdk.model;

public class QYPlayerFunctionConfig  {
    /**
     * Built once when the class is initialised and handed out by every getDefault() call, so all
     * callers get the same object with the flag false.
     */
    private static final QYPlayerFunctionConfig DEFAULT = new Builder().build();

    public static QYPlayerFunctionConfig getDefault() {
        return DEFAULT;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass() instead of instanceof means only objects of exactly this class can compare
        // equal.
        if (o == null || getClass() != o.getClass()) return false;
        QYPlayerFunctionConfig that = (QYPlayerFunctionConfig) o;
        return mIsEnableImmersive == that.mIsEnableImmersive;
    }

    @Override
    public int hashCode() {
        // Cached like the other configs: 527 when false, 528 when true, never 0, so it is computed
        // once.
        if (hashCode == 0) {
            int result = 17;
            result = 31 * result + (mIsEnableImmersive ? 1 : 0);
            hashCode = result;
        }
        return hashCode;
    }

    public boolean isEnableImmersive() {
        return mIsEnableImmersive;
    }

    @Override
    public String toString() {
        return "QYPlayerFunctionConfig{" +
                ", mIsEnableImmersive=" + mIsEnableImmersive +
                '}';
    }

    private volatile int hashCode;
    private boolean mIsEnableImmersive;

    private QYPlayerFunctionConfig(Builder builder) {
        mIsEnableImmersive = builder.isEnableImmersive;
    }

    public static class Builder {
        private boolean isEnableImmersive = false;

        public QYPlayerFunctionConfig build() {
            return new QYPlayerFunctionConfig(this);
        }

        /**
         * Null returns the Builder untouched.
         */
        public Builder copyFrom(QYPlayerFunctionConfig config) {
            if (config == null) {
                return this;
            }
            isEnableImmersive = config.mIsEnableImmersive;
            return this;
        }

        public Builder isEnableImmersive(boolean on) {
            isEnableImmersive = on;
            return this;
        }
    }
}
