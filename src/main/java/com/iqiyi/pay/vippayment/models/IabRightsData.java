package com.iqiyi.pay.vippayment.models;

import java.io.Serializable;

/**
 * The VIP rights the server granted for a store purchase.
 */
public class IabRightsData implements Serializable {

    public String orderCode = "";
    public String orderId = "";
    public String vipType = "";
    public String name = "";
    public String deadline = "";
    public int fee;
}
