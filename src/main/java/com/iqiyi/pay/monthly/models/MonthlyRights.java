package com.iqiyi.pay.monthly.models;

import com.iqiyi.basepay.parser.PayBaseModel;

import java.util.List;

/**
 * The auto-renew management page's data: the status (autoRenew) and the rights, welfare and
 * services shown beside it.
 */
public class MonthlyRights extends PayBaseModel {

    public String code = "";
    public String msg = "";
    public MonthlyStatus autoRenew;
    public TimePrompt mTimePrompt;
    public List<Right> mRightList;
    public List<Welfare> mWelfareList;
    public List<Service> mServiceList;
    /** Agreement (entry 0) and help (entry 1) links. */
    public List<ProtocolAndProblem> mProtocolAndProblemList;
    public FunCancelDialog mFunCancelDialog;

    public static class TimePrompt extends PayBaseModel {
        public String img = "";
    }

    public static class Right extends PayBaseModel {
        public String icon = "";
        public String focus = "";
        public String title = "";
    }

    public static class Welfare extends PayBaseModel {
        public String blockTitle = "";
        public String img = "";
        public String shortTitle = "";
        public String url = "";
    }

    public static class Service extends PayBaseModel {
        public String img = "";
        public String title = "";
        public String desc = "";
    }

    public static class ProtocolAndProblem extends PayBaseModel {
        public String name = "";
        public String url = "";
    }

    public static class FunCancelDialog extends PayBaseModel {
        public String defImgTv = "";
        public String devImg = "";
        public String text1 = "";
        public String text2 = "";
        public String text3 = "";
        public String text4 = "";
    }
}
