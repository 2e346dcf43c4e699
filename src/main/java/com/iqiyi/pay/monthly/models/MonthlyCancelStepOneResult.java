package com.iqiyi.pay.monthly.models;

import com.iqiyi.basepay.parser.PayBaseModel;

/**
 * The retention content shown while cancelling auto-renew (steps one and two). data.type picks the
 * dialog: 3 price, 13 privileges, 14 video carousel.
 */
public class MonthlyCancelStepOneResult extends PayBaseModel {

    public String code = "";
    public String msg = "";
    public Data data;

    public static class Data extends PayBaseModel {
        public int type;
        public String code = "";
        public Detail detail;
    }

    public static class Detail extends PayBaseModel {
        public String text1 = "";
        public String text2 = "";
        public String text3 = "";
        public String text4 = "";
        public String text5 = "";
        public String text6 = "";
        public String text7 = "";
        public String text8 = "";
        public String text9 = "";
        public String imgUrl1 = "";
        public String imgUrl2 = "";
        public String imgUrl3 = "";
        /** Pairs of tv id and album id of the three carousel videos. */
        public String config1 = "";
        public String config2 = "";
        public String config3 = "";
        public String config4 = "";
        public String config5 = "";
        public String config6 = "";
    }
}
