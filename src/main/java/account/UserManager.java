package account;

import com.iqiyi.passportsdk.PassportUtil;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.psdk.base.PB;

/** The current user, its login state and membership. */
public class UserManager {

    public static boolean isLogin() {
        return PB.isLogin();
    }

    public static boolean isVip() {
        return isLogin() && PassportUtil.isVipValid();
    }

    public static UserInfo getUserInfo() {
        return PB.user();
    }
}
