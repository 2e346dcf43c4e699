package com.iqiyi.passportsdk.external;

import com.iqiyi.passportsdk.model.UserInfo;

/**
 * The host's store of the current user.
 */
public interface UserCache {
    UserInfo load();

    void save(UserInfo userInfo);
}
