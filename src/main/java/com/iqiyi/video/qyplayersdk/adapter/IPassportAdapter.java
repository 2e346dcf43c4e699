package com.iqiyi.video.qyplayersdk.adapter;

import android.content.Context;
import com.iqiyi.passportsdk.model.UserInfo;

/**
 * The signed-in user and VIP state as the player needs them; the app hands its passport in.
 */
public interface IPassportAdapter {
    String getAgentType();
    String getAllVipTypes();
    String getAuthCookie();
    int getLoginType();
    String getUserIcon();
    String getUserId();
    UserInfo getUserInfo();
    String getUserName();
    String getVipDeadline();
    String getVipLevel();
    boolean isBaijinVip();
    boolean isBaseVip();
    boolean isBasicVip();
    boolean isChildenVip();
    boolean isDiamondVip();
    boolean isFunVip();
    boolean isGoldVip();
    boolean isLiteVip();
    boolean isLogin();
    boolean isPlatinumVip();
    boolean isSilverVip();
    boolean isSportVip();
    boolean isStudentVip();
    boolean isSuperiorSportVip();
    boolean isTWVip();
    boolean isTaiwanVip();
    boolean isTennisVip();
    boolean isValidVip();
    boolean isVip();
    boolean isVipSuspended();
    boolean isVipValid();
    void jumpToCouponNative(Context context, int fromType);
    void logout();
    void toLoginActivity(Context context, String rpage, String block, String rseat, boolean partnerLogin, boolean isVip);
    /** Login page from the player, with no VIP purpose. */
    default void toLoginActivity(Context context, String rpage, String block, String rseat, boolean partnerLogin) {
    toLoginActivity(context, rpage, block, rseat, partnerLogin, false);
}
}
