/*
 * Plain data model extending PayBaseModel that carries a cashier response: status code, partner
 * and message, user info, vip type, two product lists and several Location entries and resource
 * groups. It has no logic; unset object fields stay null, vipType stays 0 and
 * autoRenewRemindBubble stays false.
 */
package com.iqiyi.pay.fun.beans;

import com.iqiyi.basepay.parser.PayBaseModel;
import com.iqiyi.pay.vip.models.Location;
import com.iqiyi.pay.vip.models.ResourceLocationGroup;
import com.iqiyi.pay.vip.models.UserInfo;
import com.iqiyi.pay.vip.models.VipProduct;

import java.util.List;

public class FunCashierInfo extends PayBaseModel{
    public String code;
    public String partner;
    public String msg;
    public UserInfo userInfo;
    public int vipType;
    public String vipTypeName;
    public boolean autoRenewRemindBubble = false;

    public List<VipProduct> autoProductList;

    public List<VipProduct> monthProducts;
    public String showAutoRenew;
    public Location autoRenewData;
    public Location morePrivilege;
    public List<Location> agreementList;
    public List<Location> privilegeList;
    public List<ResourceLocationGroup> mResourceLocationGroups;
    public Location subTitle;
    public Location commonQuesData;
}
