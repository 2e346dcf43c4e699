package com.iqiyi.pay.vippayment.models;

import java.io.Serializable;

/**
 * The WeChat red envelope a VIP purchase may come with: its card texts and what sharing sends.
 */
public class WXHBData implements Serializable {

    public String redTitle = "";
    public String redDecs = "";
    public String redBtn = "";
    public String redBgUrl = "";
    public String redShareTitle = "";
    public String redShareDesc = "";
    public String redShareIcon = "";
    public String redShareUrl = "";
}
