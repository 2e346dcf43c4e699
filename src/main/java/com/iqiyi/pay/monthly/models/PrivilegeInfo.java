package com.iqiyi.pay.monthly.models;

import com.iqiyi.basepay.parser.PayBaseModel;

/**
 * The reply to claiming the retention privilege offered while cancelling auto-renew.
 */
public class PrivilegeInfo extends PayBaseModel {

    public String code = "";
    public String msg = "";
    /** 1: the privilege was granted today. */
    public int daysurpluschance;
    public String conditionId = "";
}
