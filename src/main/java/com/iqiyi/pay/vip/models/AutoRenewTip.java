package com.iqiyi.pay.vip.models;

import java.io.Serializable;

/**
 * A product's auto-renew notice: whether auto-renew shows, its tip and the terms link.
 */
public class AutoRenewTip implements Serializable {

    public String showAutoRenew = "";
    public boolean autoRenewRemindBubble;
    public String autorenewTip = "";
    public String icon = "";
    public String text = "";
    public String url = "";
}
