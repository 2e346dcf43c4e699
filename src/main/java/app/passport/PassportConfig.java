/*
 * Immutable bundle of the passport module's five collaborators: user info provider, host, feature
 * flags, request executor and client info. Callers fill a PassportConfigBuilder through its
 * chained setters, in any order, then call build. Build copies each builder field into a final
 * field of the new config. A setter left uncalled leaves its field null, and nothing checks for
 * that.
 */
package app.passport;

import net.rentarex.RequestExecutor;

public class PassportConfig {
    public final UserInfoProvider userInfoProvider;
    public final PassportHost passportHost;
    public final FeatureFlags featureFlags;
    /**
     * Request executor, set through the builder's setSdkConfig.
     */
    public final RequestExecutor sdkConfig;
    public final ClientInfo clientInfo;

    public PassportConfig(PassportConfigBuilder builder) {
        this.clientInfo = builder.clientInfo;
        this.sdkConfig = builder.sdkConfig;
        this.userInfoProvider = builder.userInfoProvider;
        this.passportHost = builder.passportHost;
        this.featureFlags = builder.featureFlags;
    }

    public static class PassportConfigBuilder {
        private UserInfoProvider userInfoProvider;
        private PassportHost passportHost;
        private FeatureFlags featureFlags;
        private RequestExecutor sdkConfig;
        private ClientInfo clientInfo;

        /**
         * The values are copied at construction, so later setter calls on this builder do not
         * change a config already built.
         */
        public PassportConfig build() {
            return new PassportConfig(this);
        }

        public PassportConfigBuilder setUserInfoProvider(UserInfoProvider userInfoProvider) {
            this.userInfoProvider = userInfoProvider;
            return this;
        }

        public PassportConfigBuilder setPassportHost(PassportHost passportHost) {
            this.passportHost = passportHost;
            return this;
        }

        public PassportConfigBuilder setClientInfo(ClientInfo clientInfo) {
            this.clientInfo = clientInfo;
            return this;
        }

        public PassportConfigBuilder setSdkConfig(RequestExecutor sdkConfig) {
            this.sdkConfig = sdkConfig;
            return this;
        }

        public PassportConfigBuilder setFeatureFlags(FeatureFlags featureFlags) {
            this.featureFlags = featureFlags;
            return this;
        }
    }
}
