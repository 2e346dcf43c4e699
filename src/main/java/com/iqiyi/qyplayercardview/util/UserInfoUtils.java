/*
 * Returns the logged-in user's id as a long. It gives -1 when nobody is logged in or when the
 * passport id string does not parse as a number.
 */
package com.iqiyi.qyplayercardview.util;

import com.velreren.baselib.utils.StringUtils;

import org.velreren.android.coreplayer.utils.PlayerPassportUtils;

/**用于计算用户ID*/
public class UserInfoUtils {
    public static String ppdeviceid = "";
    /**
     * now login user id
     *
     * @return user id
     */
    public static long getUserId() {
        if (PlayerPassportUtils.isLogin()) {
            return StringUtils.toLong(PlayerPassportUtils.getUserId(), -1L);
        }
        return -1L;
    }
}
