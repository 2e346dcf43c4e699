package com.iqiyi.pay.vip.models;

import java.io.Serializable;

/**
 * A place on the cashier page the server fills: a text with its icon and link, and whether it
 * shows at first ("1") or stays folded ("0").
 */
public class Location implements Serializable {

    public String icon = "";
    public String text = "";
    public String url = "";
    public String defaultShow = "";
}
