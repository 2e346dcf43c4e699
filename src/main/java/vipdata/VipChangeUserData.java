package vipdata;

/**
 * The VIP change-user popup: the strategy it comes from, its texts and its cover.
 */
public class VipChangeUserData {
    public String interfaceCode;
    public String strategyCode;
    public String code;
    public String text1;
    public String text3;
    public VipChangeCover cover;
}
