package org.velreren.basecard.common.interfaces.service;

import org.velreren.basecard.common.video.utils.IUserUtil;

/**
 * The signed-in user as the cards see it.
 */
public interface UserUtil extends IUserUtil {

    boolean isLogin();

    boolean isVip();

    boolean isVipForTrafficBusiness();
}
