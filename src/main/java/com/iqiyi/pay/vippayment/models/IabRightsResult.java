package com.iqiyi.pay.vippayment.models;

import com.iqiyi.basepay.parser.PayBaseModel;

/**
 * The server's answer to granting the rights of a store purchase.
 */
public class IabRightsResult extends PayBaseModel {

    public String code = "";
    public String message = "";
    public IabRightsData data;
}
