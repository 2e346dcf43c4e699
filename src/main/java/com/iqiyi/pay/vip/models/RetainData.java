package com.iqiyi.pay.vip.models;

import com.iqiyi.basepay.parser.PayBaseModel;

import java.io.Serializable;

/**
 * The offer the cashier shows to keep a user who leaves without paying, as the marketing
 * interface sends it: interface, strategy, cover and its texts and picture.
 */
public class RetainData extends PayBaseModel {

    public String code = "";
    public AllData mData;

    public static class AllData implements Serializable {
        public String interfaceCode = "";
        public InterfaceData mInterfaceData;
    }

    public static class InterfaceData implements Serializable {
        public RespData mRespData;
    }

    public static class RespData implements Serializable {
        public String strategyCode = "";
        public Covers mCovers;
    }

    public static class Covers implements Serializable {
        public String code = "";
        public String fc = "";
        public Detail mDetail;
    }

    public static class Detail implements Serializable {
        public String pic1 = "";
        public String txt1 = "";
        public String txt2 = "";
        public String txt3 = "";
        public String txt4 = "";
        public String txt5 = "";
        public String others1 = "";
        public String others2 = "";
        public String others3 = "";
        public String others4 = "";
    }
}
