package com.iqiyi.passportclient.login;

import com.iqiyi.passportclient.passport.PassportUtils;

import org.velreren.context.QyContext;

import ui.helper.PBUIHelper;

/**
 * The interactive login the content screens start when the user is logged out. A login counts as
 * pending from the moment its page is opened until the passport reports a logged-in user, so the
 * page is opened once per process and not again on every resume.
 */
public class LoginHelper {

    /** The action id the account page opens with for a plain login (as RouterUtils.onClickLogin). */
    private static final int ACTION_LOGIN = 11;

    private static volatile boolean sLoginStarted;

    private LoginHelper() {
    }

    public static boolean isLoginPending() {
        return sLoginStarted && !PassportUtils.isLogin();
    }

    /** Opens the account page for a login. */
    public static void startLogin() {
        sLoginStarted = true;
        PBUIHelper.toAccountActivity(QyContext.getAppContext(), ACTION_LOGIN, false, -1);
    }
}
