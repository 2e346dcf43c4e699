package com.iqiyi.pay.vippayment.models;

import com.iqiyi.basepay.parser.PayBaseModel;

/**
 * The server's answer to whether a store subscription may be bought.
 */
public class ValidateSubsResult extends PayBaseModel {

    public String code = "";
    public String message = "";
}
