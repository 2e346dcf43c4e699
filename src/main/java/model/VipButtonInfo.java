package model;

/**
 * One button of the multi-device VIP intercept: its texts, pingback fields, the codes of the
 * intercept it belongs to, and where it leads.
 */
public class VipButtonInfo implements java.io.Serializable {
    public String text;
    public String subText;
    public String fc;
    public String fv;
    public String rpage;
    public String token;
    public String phone;
    public String areaCode;
    public String interfaceCode;
    public String strategyCode;
    public String templateCode;
    public String vipProduct;
    public String pelteTroType;
    public String marketExtendContent;
    public String autoRenew;
    public String type;
    public String url;
    public String extraUrl;
    public int threshold;
    public String actionId;
    public String code;
    public String pingbackExtra;
    /** The pingback page of the screen the button was clicked on. */
    public String page;
}
