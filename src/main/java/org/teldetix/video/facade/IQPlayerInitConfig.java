/*
 * Immutable settings bundle for player initialisation, assembled by the nested Builder. Each
 * Builder setter stores one value and returns the builder for chaining, and build copies every
 * field into a new config. Unset values keep Java defaults: false for the flags, 0 for forWho and
 * null for the strings. Because values are copied, calling build again after further builder
 * changes yields an independent snapshot and leaves earlier configs untouched.
 */
package org.teldetix.video.facade;

/**
 * 初始化参数配置Bean类
 * 使用Builder构建者模式构建bean
 */
public final class IQPlayerInitConfig {
    // 是否初始化HttpManager
    private final boolean isInitHttpManager;
    // 是否初始化Pingback
    private final boolean isInitPingbackManager;
    // 所属场景
    private final int forWho;
    // App的标识
    private final String mKey;
    // 只使用简单的内核
    private final boolean onlyUseSimpleCore;
    // 平台号
    private final String platformCode;
    // 业务线
    private final String businessUser;

    private IQPlayerInitConfig(Builder builder) {
        isInitHttpManager = builder.isInitHttpManager;
        isInitPingbackManager = builder.isInitPingbackManager;
        forWho = builder.forWho;
        mKey = builder.mKey;
        onlyUseSimpleCore = builder.onlyUseSimpleCore;
        platformCode = builder.platformCode;
        businessUser = builder.businessUser;
    }

    public int forWho() {
        return forWho;
    }

    public String getBusinessUser() {
        return businessUser;
    }

    public String getMKey() {
        return mKey;
    }

    public String getPlatformCode() {
        return platformCode;
    }

    public boolean isInitHttpManager() {
        return isInitHttpManager;
    }

    public boolean isInitPingbackManager() {
        return isInitPingbackManager;
    }

    public boolean isOnlyUseSimpleCore() {
        return onlyUseSimpleCore;
    }

    public static final class Builder {
        private boolean isInitHttpManager;
        private boolean isInitPingbackManager;
        /**
         * forWho and mKey are public, so callers can also assign them directly instead of using
         * the chained setters.
         */
        public int forWho;
        public String mKey;
        private boolean onlyUseSimpleCore;
        private String platformCode;
        private String businessUser;

        /**
         * Passing this builder to the private constructor is the only way to obtain a config.
         */
        public IQPlayerInitConfig build() {
            return new IQPlayerInitConfig(this);
        }

        public Builder businessUser(String businessUser) {
            this.businessUser = businessUser;
            return this;
        }

        public Builder forWho(int forWho) {
            this.forWho = forWho;
            return this;
        }

        public Builder initHttpManager(boolean initHttpManager) {
            isInitHttpManager = initHttpManager;
            return this;
        }

        public Builder initPingbackManager(boolean initPingbackManager) {
            isInitPingbackManager = initPingbackManager;
            return this;
        }

        public Builder mKey(String mKey) {
            this.mKey = mKey;
            return this;
        }

        public Builder onlyUseSimpleCore(boolean onlyUseSimpleCore) {
            this.onlyUseSimpleCore = onlyUseSimpleCore;
            return this;
        }

        public Builder platformCode(String platformCode) {
            this.platformCode = platformCode;
            return this;
        }
    }
}
