package passport.api;

import android.text.TextUtils;

import com.iqiyi.passportsdk.PassportUtil;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.psdk.base.PB;

/**
 * The signed-in user's fields as the account pages and pingbacks read them, from the shared user
 * store (PB / PassportUtil).
 */
public class UserInfoUtils {

    public static boolean isLogin() {
        return PB.isLogin();
    }

    public static String getUserId() {
        return PassportUtil.getUserId();
    }

    public static String getUserName() {
        return PassportUtil.getUserName();
    }

    public static String getAuthCookie() {
        return PassportUtil.getAuthcookie();
    }

    public static String getAuthToken() {
        return getAuthCookie();
    }

    public static String getUserPhone() {
        return PassportUtil.getUserPhone();
    }

    public static String getPhoneNumber() {
        return getUserPhone();
    }

    public static String getUserAreaCode() {
        return PassportUtil.getUserPhoneAreaCode();
    }

    public static String getAreaCode() {
        return getUserAreaCode();
    }

    public static String getUserEmail() {
        return PassportUtil.getUserEmail();
    }

    public static String getEmail() {
        return getUserEmail();
    }

    /** No referral source is recorded on this client; pingbacks send it empty. */
    public static String getReferal() {
        return "";
    }

    public static boolean isVip() {
        return PassportUtil.isVipValid();
    }

    public static boolean isVipUser() {
        return isVip();
    }

    /** Whether the user holds a valid membership of the given type code. */
    public static boolean isEnabled(String vipType) {
        return PB.isLogin() && PassportUtil.isVipValidByType(vipType);
    }

    /** A user with a login response that carries an auth cookie and a membership entry. */
    public static boolean isUserInfoValid(UserInfo userInfo) {
        return userInfo != null && userInfo.getLoginResponse() != null
                && !TextUtils.isEmpty(userInfo.getAuth()) && userInfo.getLoginResponse().vip != null;
    }

    /**
     * Whether a VIP deadline ("2030\u5e741\u670831\u65e5" or "2030-01-31") is today or later; an empty or
     * unreadable deadline counts as expired.
     */
    public static boolean isNotExpired(String deadline) {
        if (TextUtils.isEmpty(deadline)) {
            return false;
        }
        for (String pattern : new String[]{"yyyy\u5e74M\u6708d\u65e5", "yyyy-MM-dd"}) {
            try {
                java.text.SimpleDateFormat format = new java.text.SimpleDateFormat(pattern, java.util.Locale.US);
                format.setLenient(false);
                java.util.Date end = format.parse(deadline.trim());
                // The deadline day itself still counts.
                return end != null && end.getTime() + 24L * 60 * 60 * 1000 > System.currentTimeMillis();
            } catch (java.text.ParseException e) {
                // try the next pattern
            }
        }
        return false;
    }
}
