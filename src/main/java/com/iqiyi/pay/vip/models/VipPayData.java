package com.iqiyi.pay.vip.models;

import com.iqiyi.basepay.parser.PayBaseModel;

import java.util.List;

/**
 * The VIP cashier page as the server sends it: products, privileges, agreements, the places of
 * extra offers and the user.
 */
public class VipPayData extends PayBaseModel {

    public String code = "";
    public String msg = "";
    public String vipType = "";
    public String vipTypeName = "";
    public String pid = "";
    public String serviceCode = "";
    public String peopleIds = "";
    public String showAutoRenew = "";
    public String productStyle = "";
    public String enableCustomCheckout = "";
    public String suiteABTestGroupId = "";
    /** "1" hides the coupon panel. */
    public String showCoupon = "";

    public List<VipProduct> productList;
    public List<VipProduct> autoProductList;
    public List<Location> privilegeList;
    public List<Location> agreementList;
    public List<CommodityLocation> upGoodsList;
    public List<CommodityLocation> downGoodsList;

    public Location productTitleData;
    public Location upGoodsTitleData;
    public Location downGoodsTitleData;
    public Location morePrivilegeData;
    public Location commonQuesData;
    public Location customServiceData;
    public Location expcodeData;

    public UserInfo userInfo;

    /** The youth VIP title places (left, middle, right). */
    public Location youngVipShowLocation1;
    public Location youngVipShowLocation2;
    public Location youngVipShowLocation3;

    /** Banner places at the top of the page. */
    public java.util.List<ResourceLocationGroup> mResourceLocationGroups;
}
