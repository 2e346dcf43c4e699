package com.iqiyi.pay.monthly.models;

import com.iqiyi.basepay.parser.PayBaseModel;

/**
 * What the Taiwan page tells the user before auto-renew is cancelled: a title and its text.
 */
public class PrivilegeInfoTw extends PayBaseModel {

    public String code = "";
    public String msg = "";
    public String title = "";
    public String content = "";
}
