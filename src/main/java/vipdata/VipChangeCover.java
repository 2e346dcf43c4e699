package vipdata;

/**
 * The cover of the VIP change-user popup: its texts, the statistics values and the purchase link.
 */
public class VipChangeCover {
    public String text2;
    public String fc;
    public String fv;
    public String rpage;
    public String interfaceCode;
    public String strategyCode;
    public String code;
    public String vipProduct;
    public String pelteTroType;
    public String marketExtendContent;
    public String autoRenew;
    public String type;
    public String isLoginFirst;
}
