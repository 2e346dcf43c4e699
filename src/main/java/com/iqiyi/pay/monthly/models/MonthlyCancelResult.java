package com.iqiyi.pay.monthly.models;

import com.iqiyi.basepay.parser.PayBaseModel;

/**
 * The reply to cancelling auto-renew or removing one of its pay types. A00000 means done.
 */
public class MonthlyCancelResult extends PayBaseModel {

    public String code = "";
    public String msg = "";
}
