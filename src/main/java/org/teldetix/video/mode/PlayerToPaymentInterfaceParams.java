package org.teldetix.video.mode;

/**
 * What the player hands to the payment (cashier) page: the content and product bought, the
 * source code of the purchase, and the pingback place it started from.
 */
public class PlayerToPaymentInterfaceParams {
    public String albumId = "";
    /** Product id. */
    public String pid = "";
    /** Member service of the product. */
    public String service_id = "";
    /** Source code of the purchase ("fc"). */
    public String fc = "";
    public String rpage = "";
    public String block = "";
    public String rseat = "";
}
