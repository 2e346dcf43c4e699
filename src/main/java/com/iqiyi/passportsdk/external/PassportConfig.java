package com.iqiyi.passportsdk.external;

import com.iqiyi.passportsdk.external.http.IHttpProxy;

/**
 * The host parts the passport works with, handed over by the app's initializer.
 */
public class PassportConfig {
    public final IContext getter;
    public final IHttpProxy httpProxy;
    public final UserCache cache;
    public final IClient client;
    public final IBaseCore baseCore;
    public final IUIConfig uiConfig;

    private PassportConfig(Builder builder) {
        getter = builder.getter;
        httpProxy = builder.httpProxy;
        cache = builder.cache;
        client = builder.client;
        baseCore = builder.baseCore;
        uiConfig = builder.uiConfig;
    }

    public static class Builder {
        private IContext getter;
        private IHttpProxy httpProxy;
        private UserCache cache;
        private IClient client;
        private IBaseCore baseCore;
        private IUIConfig uiConfig;

        public Builder setGetter(IContext getter) {
            this.getter = getter;
            return this;
        }

        public Builder setHttpProxy(IHttpProxy httpProxy) {
            this.httpProxy = httpProxy;
            return this;
        }

        public Builder setCache(UserCache cache) {
            this.cache = cache;
            return this;
        }

        public Builder setClient(IClient client) {
            this.client = client;
            return this;
        }

        public Builder setBaseCore(IBaseCore baseCore) {
            this.baseCore = baseCore;
            return this;
        }

        public Builder setUIConfig(IUIConfig uiConfig) {
            this.uiConfig = uiConfig;
            return this;
        }

        public PassportConfig build() {
            return new PassportConfig(this);
        }
    }
}
