package com.iqiyi.pay.monthly.models;

import com.iqiyi.basepay.parser.PayBaseModel;

/**
 * The Taiwan auto-renew page's banner: a picture, its text and the page it opens.
 */
public class MonthlyBannerTw extends PayBaseModel {

    public String code = "";
    public String msg = "";
    public String img = "";
    public String text = "";
    public String url = "";
}
