/*
 * Implements IUserUtil by delegating the user id lookup to UserInfoUtils.
 */
package org.velreren.android.card.v3.bizadapter;

import org.velreren.android.card.v3.utils.UserInfoUtils;
import org.velreren.basecard.common.video.utils.IUserUtil;

public class UserUtil implements IUserUtil {
    @Override
    public String getUserId(){
        return UserInfoUtils.getUserId();
    }
}
