/*
 * Storage contract for a UserInfo: one setter and one getter.
 */
package app.passport;

import com.iqiyi.passportsdk.model.UserInfo;

public interface UserInfoProvider {

    void setUserInfo(UserInfo userInfo);

    UserInfo getUserInfo();
}
