package com.iqiyi.pay.vippayment.models;

import android.content.Context;

import com.iqiyi.basepay.parser.PayBaseModel;
import com.iqiyi.basepay.util.PriceFormatter;
import com.iqiyi.pay.vip.models.Location;
import com.iqiyi.pay.vip.models.ResultLocation;

import java.io.Serializable;
import java.util.List;

/**
 * The server's answer to a VIP pay result query: the order, the product and its end date, gifts,
 * and what the result page offers next.
 */
public class PayResultData extends PayBaseModel {

    public String code = "";
    public String message = "";
    public String orderCode = "";
    public String orderId = "";
    public String payType = "";
    public String pid = "";
    public String vipType = "";
    public String name = "";
    public String amount = "";
    public String unit = "";
    public String monetaryUnit = "";
    /** Paid fee and original price, in cents (qidou for pay type 32). */
    public int fee;
    public int originalPrice;
    public String deadline = "";
    public String prompts = "";

    /** Single video purchase. */
    public String vodName = "";
    public int vodPrice;
    public String vodDeadline = "";

    public Location titleOne;
    public Location titleTwo;
    public List<Location> titleThreeList;
    public List<ResultLocation> firstResultList;
    public List<ResultLocation> secResultList;
    public List<VipGift> gifts;
    public WXHBData wxhbData;

    private int payResultStatus;

    public int getPayResultStatus() {
        return payResultStatus;
    }

    public void setPayResultStatus(int payResultStatus) {
        this.payResultStatus = payResultStatus;
    }

    /** A gift that came with the VIP purchase: its name, how much and of what unit. */
    public static class VipGift implements Serializable {
        public String name = "";
        public String amount = "";
        public String unit = "";

        public String toDisplayString(Context context) {
            return name + amount + PriceFormatter.getUnit(context, unit);
        }
    }
}
