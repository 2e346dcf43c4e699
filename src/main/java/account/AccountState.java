package account;

import com.iqiyi.psdk.base.PB;

/** Whether a user is logged in now. */
public class AccountState {

    public static boolean isLoggedIn() {
        return PB.isLogin();
    }
}
