package com.iqiyi.webcontainer.model;

/**
 * One item of a web page's right menu: what it does (share or open a link), its text, icon and link.
 */
public class WebViewMenuItem {
    public String action;
    public String text;
    public String icon;
    public String link;
}
