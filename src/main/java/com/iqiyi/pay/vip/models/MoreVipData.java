package com.iqiyi.pay.vip.models;

import com.iqiyi.basepay.parser.PayBaseModel;

import java.io.Serializable;
import java.util.List;

/**
 * The other VIP kinds the user can open: how many they hold, their badges and each kind's card.
 */
public class MoreVipData extends PayBaseModel {

    public String code = "";
    public String openedVipTypeCount = "";
    public List<SuperScripts> superList;
    public List<VipTypeInfo> vipTypeInfoList;

    /** A VIP badge the user holds. */
    public static class SuperScripts implements Serializable {
        public String icon = "";
    }

    /** One VIP kind's card; type "1" opens its cashier, "2" a web page, "3" a registered page. */
    public static class VipTypeInfo implements Serializable {
        public String icon = "";
        public String name = "";
        public String text = "";
        public String type = "";
        public String url = "";
        public String vipType = "";
        public String pid = "";
        public String serviceCode = "";
    }
}
