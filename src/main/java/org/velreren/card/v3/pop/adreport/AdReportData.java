package org.velreren.card.v3.pop.adreport;

/**
 * One reason a user can give when reporting an ad: its id, text and order, and what the user
 * typed for the free-text reason.
 */
public class AdReportData {
    public String descId;
    public String desc;
    public int orderId;
    public String userDesc;
}
