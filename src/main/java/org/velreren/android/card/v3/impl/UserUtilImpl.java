package org.velreren.android.card.v3.impl;

import org.velreren.android.card.v3.utils.UserInfoUtils;
import org.velreren.basecard.common.interfaces.service.UserUtil;

/**
 * The signed-in user for the cards, from the passport.
 */
public class UserUtilImpl extends org.velreren.android.card.v3.bizadapter.UserUtil implements UserUtil {

    @Override
    public boolean isLogin() {
        return UserInfoUtils.isLogin();
    }

    @Override
    public boolean isVip() {
        return UserInfoUtils.isVip();
    }

    /** A vip whose membership is valid now counts for the traffic business. */
    @Override
    public boolean isVipForTrafficBusiness() {
        return UserInfoUtils.isVipValid();
    }
}
