package user;

import android.text.TextUtils;

import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;

import app.params.ParameterUtils;
import org.velreren.android.coreplayer.util.PlayerPassportUtils;

/** The signed-in user as the app's pages and requests need it, read through the player's passport adapter. */
public class UserManager {

    private UserManager() {
    }

    public static boolean isLogin() {
        return PlayerPassportUtils.isLogin();
    }

    public static boolean isVip() {
        return PlayerPassportUtils.isVip();
    }

    public static String getUserId() {
        String userId = PlayerPassportUtils.getUserId();
        return userId != null ? userId : "";
    }

    public static String getAuthCookie() {
        String cookie = PlayerPassportUtils.getAuthCookie();
        return cookie != null ? cookie : "";
    }

    public static UserInfo getUserInfo() {
        return PlayerPassportUtils.getUserInfo();
    }

    /** "3" gold, "4" diamond, "58" platinum, "2" silver, "1" other vip, "0" suspended, "-1" none. */
    public static String getVipType() {
        return ParameterUtils.getVipType();
    }

    /** A signed-in user whose vip has a deadline but is no longer valid. */
    public static boolean isVipExpired() {
        IPassportAdapter adapter = PlayerPassportUtils.getPassportAdapter();
        return adapter != null && adapter.isLogin() && !TextUtils.isEmpty(adapter.getVipDeadline())
                && !adapter.isVipValid();
    }

    /** "1" when the user has bought any kind of vip, else "0". */
    public static String getEvdeRex() {
        return TextUtils.isEmpty(PlayerPassportUtils.getAllVipTypes()) ? "0" : "1";
    }

    /** The user holds a vip privilege now. */
    public static boolean hasPrivilege() {
        return PlayerPassportUtils.isVipValid();
    }

    /** A signed-in user with a valid vip: the platform type then follows the vip kind. */
    public static boolean hasSpecialPlatform() {
        return isLogin() && PlayerPassportUtils.isVipValid();
    }

    public static boolean isPlatform4() {
        IPassportAdapter adapter = PlayerPassportUtils.getPassportAdapter();
        return adapter != null && adapter.isDiamondVip();
    }

    public static boolean isPlatform3() {
        IPassportAdapter adapter = PlayerPassportUtils.getPassportAdapter();
        return adapter != null && adapter.isGoldVip();
    }

    public static boolean isPlatform2() {
        IPassportAdapter adapter = PlayerPassportUtils.getPassportAdapter();
        return adapter != null && adapter.isSilverVip();
    }

    public static boolean isPlatform16() {
        IPassportAdapter adapter = PlayerPassportUtils.getPassportAdapter();
        return adapter != null && adapter.isBasicVip();
    }

    public static boolean isPlatform58() {
        IPassportAdapter adapter = PlayerPassportUtils.getPassportAdapter();
        return adapter != null && adapter.isPlatinumVip();
    }
}
