/*
 * Names actions for refreshing the sign-in cards and keeps one static status int that all
 * instances and callers share.
 */
package org.velreren.card.v3.eventBus;

import org.velreren.basecard.v3.eventbus.BaseMessageEvent;

/**
 * 刷新vip会员签到卡
 */
public class VipSignInMessageEvent extends BaseMessageEvent<VipSignInMessageEvent> {
    /**
     * Each action string equals the name of its constant.
     */
    public static final String REFRESH_VIP_SIGN_IN_CARD = "REFRESH_VIP_SIGN_IN_CARD";
    public static final String REFRESH_VIP_SIGN_IN_CARD_IF_SIGNED = "REFRESH_VIP_SIGN_IN_CARD_IF_SIGNED";
    public static final String REFRESH_VIP_SIGN_IN_STATUS_IF_SIGNED= "REFRESH_VIP_SIGN_IN_STATUS_IF_SIGNED";
    /**刷新vip连续签到卡**/
    public static final String REFRESH_VIP_CONTINUE_SIGN_IN_CARD ="REFRESH_VIP_CONTINUE_SIGN_IN_CARD";
    public static final String REFRESH_VIP_CONTINUE_SIGN_IN_CARD_IF_SIGNED = "REFRESH_VIP_CONTINUE_SIGN_IN_CARD_IF_SIGNED";

    /**
     * Starts at 0 and keeps its value across instances until setStatus replaces it.
     */
    private static int mStatus;

    public static int getStatus() {
        return mStatus;
    }

    public static void setStatus(int status) {
        mStatus = status;
    }
}
