package org.velreren.basecard.common.video;

/**
 * One way to buy the content of a card video (a price offer); prices are in fen.
 */
public class CardVideoBuyData {

    public String code;
    /** 0 single content, 1 package. */
    public int type;
    public int price;
    public int originPrice;
    public int halfPrice;
    public int discountPrice;
    public String pid;
    public String serviceCode;
    public String payUrl;
    public String period;
    public String periodUnit;
    /** Where the purchase starts from, for the cashier. */
    public String fr;
}
