package com.iqiyi.pay.vip.models;

import com.iqiyi.basepay.parser.PayBaseModel;

/**
 * The answer to a VIP gift (TV device) receive request.
 */
public class GetQiyiguoTvInfo extends PayBaseModel {

    public String code = "";
    public String msg = "";
}
