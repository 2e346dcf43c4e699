package com.iqiyi.pay.common.models;

import com.iqiyi.basepay.parser.PayBaseModel;

import org.json.JSONObject;

/**
 * One marketing card of a pay result page: its texts, colours, logo and button, and what the
 * button does (type "h5" opens H5Link, "biz" runs bizData; a coupon card claims couponsLink).
 */
public class PayResultAdSpaceItemModel extends PayBaseModel {

    public String type = "";
    public String title = "";
    public String titleColor = "";
    public String description = "";
    public String descriptionColor = "";
    public String logo = "";
    public String cardBackground = "";
    public String btnNane = "";
    public String buttonNameColor = "";
    public String buttonBackgroud = "";
    public String H5Link = "";
    public String bizData = "";
    public String couponsLink = "";
    public String rseat = "";

    public PayResultAdSpaceItemModel parse(JSONObject json) {
        if (json == null) {
            return this;
        }
        type = readString(json, "type", "");
        title = readString(json, "title", "");
        titleColor = readString(json, "title_color", "");
        description = readString(json, "description", "");
        descriptionColor = readString(json, "description_color", "");
        logo = readString(json, "logo", "");
        cardBackground = readString(json, "card_background", "");
        btnNane = readString(json, "button_name", "");
        buttonNameColor = readString(json, "button_name_color", "");
        buttonBackgroud = readString(json, "button_background", "");
        H5Link = readString(json, "h5_link", "");
        bizData = readString(json, "biz_data", "");
        couponsLink = readString(json, "coupons_link", "");
        rseat = readString(json, "rseat", "");
        return this;
    }
}
