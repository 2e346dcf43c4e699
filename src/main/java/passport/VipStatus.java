package passport;

import android.content.Context;

import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;

import org.velreren.android.coreplayer.util.PlayerPassportUtils;
import org.velreren.context.mode.LanguageMode;

/**
 * The signed-in user's state as the player reads it: a static view over the passport adapter
 * that SdkAdapterInitor hands to PlayerPassportUtils. With no adapter, logged out and no VIP.
 */
public class VipStatus {

    public static IPassportAdapter getPassportAdapter() {
        return PlayerPassportUtils.getPassportAdapter();
    }

    public static boolean isLogin() {
        return PlayerPassportUtils.isLogin();
    }

    public static boolean isLoggedIn() {
        return isLogin();
    }

    public static boolean isVip() {
        return PlayerPassportUtils.isVip();
    }

    /** A former VIP: not a VIP now, with the VIP suspended. */
    public static boolean isPreVip() {
        return !isVip() && PlayerPassportUtils.isVipSuspended();
    }

    public static String getUserId() {
        return PlayerPassportUtils.getUserId();
    }

    public static String getAuthCookie() {
        return PlayerPassportUtils.getAuthCookie();
    }

    /** The P00001 cookie value: the auth cookie. */
    public static String getCookie() {
        return getAuthCookie();
    }

    public static String getAuthToken() {
        return getAuthCookie();
    }

    public static String getUserToken() {
        return getAuthCookie();
    }

    public static String getAgentType() {
        IPassportAdapter adapter = getPassportAdapter();
        return adapter != null ? adapter.getAgentType() : "";
    }

    /** Comma-separated VIP types of the user. */
    public static String getVipTypes() {
        return PlayerPassportUtils.getAllVipTypes();
    }

    public static String getUserTypes() {
        return getVipTypes();
    }

    /** Whether VIP-only rates apply: Taiwan VIP in Taiwan mode, VIP elsewhere. */
    public static boolean isRateVipEnabled(boolean isTaiwan) {
        return PlayerPassportUtils.isAreaValidVip(isTaiwan);
    }

    /** Sends the user to the passport page with a VIP purpose. */
    public static void jumpToVipPage(Context context, String rpage, String block, String rseat, boolean partnerLogin) {
        IPassportAdapter adapter = getPassportAdapter();
        if (context != null && adapter != null) {
            adapter.toLoginActivity(context, rpage, block, rseat, partnerLogin, true);
        }
    }

    public static boolean isGoldVip() {
        IPassportAdapter adapter = getPassportAdapter();
        return adapter != null && adapter.isGoldVip();
    }

    public static boolean isPlatinumVip() {
        IPassportAdapter adapter = getPassportAdapter();
        return adapter != null && adapter.isPlatinumVip();
    }

    public static boolean isDiamondVip() {
        IPassportAdapter adapter = getPassportAdapter();
        return adapter != null && adapter.isDiamondVip();
    }

    public static boolean isStudentVip() {
        IPassportAdapter adapter = getPassportAdapter();
        return adapter != null && adapter.isStudentVip();
    }

    public static boolean isLiteVip() {
        IPassportAdapter adapter = getPassportAdapter();
        return adapter != null && adapter.isLiteVip();
    }

    public static boolean isSportsVip() {
        IPassportAdapter adapter = getPassportAdapter();
        return adapter != null && adapter.isSportVip();
    }

    /** The user's VIP level as the passport reports it, "" when signed out. */
    public static String getVipLevel() {
        IPassportAdapter adapter = getPassportAdapter();
        String level = adapter != null ? adapter.getVipLevel() : null;
        return level != null ? level : "";
    }

    /** Whether the VIP-only rates apply to this user in the current language mode. */
    public static boolean isVipRateSupported() {
        return isRateVipEnabled(LanguageMode.isTaiwanMode());
    }

    /** A VIP needs no VIP tip. */
    public static boolean shouldHideTipLayout() {
        return isVip();
    }
}
