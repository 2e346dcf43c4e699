package org.velreren.android.corejar.model;

import java.io.Serializable;

/**
 * One way to buy a content (a price offer); prices are in fen.
 */
public class BuyData implements Serializable {

    private static final long serialVersionUID = 1L;

    public String code;
    public String name;
    /** 0 single content, 1 package, ... */
    public int type;
    public int packageType;
    public int price;
    public int originPrice;
    public int vipPrice;
    public int halfPrice;
    public int discountPrice;
    public String pid;
    public String serviceCode;
    public String payUrl;
    public String period;
    public String periodUnit;
}
