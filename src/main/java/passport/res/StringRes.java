package passport.res;

import org.velreren.android.video.ui.account.R;

/** Texts of the passport screens. */
public final class StringRes {
    public static int auth_login_with_app = R.string.psdk_auth_login_with_app;
    public static int get_token_failed = R.string.psdk_auth_err;
    public static int loading_login = R.string.psdk_loading_login;
    public static int login_failed = R.string.psdk_login_failure;
    public static int login_success = R.string.psdk_login_success;
    public static int networkError = R.string.psdk_tips_network_fail_and_try;
    public static int network_error = R.string.psdk_tips_network_fail_and_try;
    public static int protocol_not_selected = R.string.psdk_protocol_not_selected;
}
