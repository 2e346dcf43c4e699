package com.iqiyi.pay.vip.models;

import java.io.Serializable;

/**
 * A banner place on the cashier page: its style, text, picture and link, and how its pictures
 * scroll.
 */
public class ResourceLocationGroup implements Serializable {

    public String style = "";
    public String text = "";
    public String imgUrl = "";
    public String redirectUrl = "";
    public String isScrollable = "";
    /** Scroll interval; never negative. */
    public int interval;
}
