package org.velreren.basecard.common.statics;

import org.velreren.basecard.common.config.AbsCardContextConfig;
import org.velreren.basecard.common.interfaces.service.UserUtil;

/**
 * The environment CardContext starts with, before the app puts its own: no context, and no user
 * signed in.
 */
class DefaultCardEnvironment extends AbsCardContextConfig {

    private final UserUtil mNoUser = new UserUtil() {
        @Override
        public boolean isLogin() {
            return false;
        }

        @Override
        public boolean isVip() {
            return false;
        }

        @Override
        public boolean isVipForTrafficBusiness() {
            return false;
        }

        @Override
        public String getUserId() {
            return "";
        }
    };

    DefaultCardEnvironment() {
        super(null);
    }

    @Override
    public UserUtil getUserUtil() {
        return mNoUser;
    }
}
