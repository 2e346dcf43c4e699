package passport.res;

import org.velreren.android.video.ui.account.R;

/** View ids of the passport screens (the app authorization screen, the inspection page). */
public final class IdRes {
    public static int CHANGE_ACCOUNT = R.id.psdk_tv_change_accout;
    public static int auth_login_name = R.id.psdk_auth_login_name;
    public static int auth_login_button = R.id.psdk_auth_login_button;
    public static int auth_logo = R.id.psdk_auth_logo;
    public static int close_button = R.id.psdk_auth_close;
    public static int other_login_button = R.id.psdk_auth_other_login;
    public static int protocol_check_box = R.id.protocol_check_box;
    public static int protocol_text = R.id.protocol_text;
    public static int title_view = R.id.title_view;
}
