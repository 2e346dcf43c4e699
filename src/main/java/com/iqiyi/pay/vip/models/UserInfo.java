package com.iqiyi.pay.vip.models;

import java.io.Serializable;

/**
 * The user as the cashier page shows them: VIP state, badge and end date, and whether a phone is
 * bound.
 */
public class UserInfo implements Serializable {

    public String isVipUser = "";
    public String vipSuperscript = "";
    /** End date, without the time of day. */
    public String vipDeadline = "";
    public String isBindMobile = "";
    /** "true" while an auto-renewal is on. */
    public String isAutoRenewing = "";
}
