package account;

import com.iqiyi.passportsdk.PassportUtil;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.psdk.base.PB;

/** The current user and its membership. */
public class UserInfoKit {

    public static UserInfo getUserInfo() {
        return PB.user();
    }

    public static boolean isVip() {
        return PB.isLogin() && PassportUtil.isVipValid();
    }
}
