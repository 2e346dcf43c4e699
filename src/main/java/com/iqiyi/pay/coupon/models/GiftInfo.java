package com.iqiyi.pay.coupon.models;

import com.iqiyi.basepay.parser.PayBaseModel;

/**
 * The gift (coupon) a user received from the get-coupon activity.
 */
public class GiftInfo extends PayBaseModel {

    public String code = "";
    public String msg = "";
    public String giftId = "";
    public String level = "";
    public String giftname = "";
    public String giftInfo = "";
    public String giftType = "";
    public String giftNum = "";
    public String ruleId = "";
}
