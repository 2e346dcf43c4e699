package com.iqiyi.pay.monthly.models;

import com.iqiyi.basepay.parser.PayBaseModel;

/**
 * The reply to binding a pay type to auto-renew: the address where the user signs the deduction.
 */
public class MonthlyBindResult extends PayBaseModel {

    public String code = "";
    public String msg = "";
    public String redirect_url = "";
}
