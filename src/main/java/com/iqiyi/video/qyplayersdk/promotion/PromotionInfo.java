package com.iqiyi.video.qyplayersdk.promotion;

/**
 * A VIP purchase promotion shown in the account page: its text, the offer to pay for (amount,
 * auto renewal, source code "fc", album) and the pingback place it is shown in.
 */
public class PromotionInfo {
    public String text = "";
    /** Amount of the offer (for example months of VIP). */
    public int amount;
    /** "1" when the offer renews by itself. */
    public String vipPayAutoRenew = "";
    public String fc = "";
    public String aid = "";
    public String block = "";
    public String rseat = "";
}
