package com.iqiyi.pay.vip.parsers;

import androidx.annotation.NonNull;

import com.iqiyi.basepay.parser.PayBaseModel;
import com.iqiyi.basepay.parser.PayBaseParser;
import com.iqiyi.pay.paytype.models.PayType;
import com.iqiyi.pay.vip.models.AutoRenewTip;
import com.iqiyi.pay.vip.models.CommodityLocation;
import com.iqiyi.pay.vip.models.CouponInfo;
import com.iqiyi.pay.vip.models.Location;
import com.iqiyi.pay.vip.models.UserInfo;
import com.iqiyi.pay.vip.models.VipPayData;
import com.iqiyi.pay.vip.models.VipProduct;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the VIP cashier page answer: code and msg at the top; under "data" the page's VIP kind,
 * products (month and auto-renew), their pay types and coupons, privileges, agreements, offer
 * places and the user. A list missing from "data" stays null.
 */
public class VipPayDataParser extends PayBaseParser<VipPayData> {

    @Override
    public VipPayData parse(@NonNull JSONObject json) {
        VipPayData result = new VipPayData();
        result.code = readString(json, "code", "");
        result.msg = readString(json, "msg", "");
        JSONObject data = readObj(json, "data");
        if (data == null) {
            return result;
        }
        result.vipType = readString(data, "vipType", "");
        result.vipTypeName = readString(data, "vipTypeName", "");
        result.pid = readString(data, "pid", "");
        result.serviceCode = readString(data, "serviceCode", "");
        result.peopleIds = readString(data, "peopleIds", "");
        result.showAutoRenew = readString(data, "showAutoRenew", "");
        result.productStyle = readString(data, "productStyle", "");
        result.enableCustomCheckout = readString(data, "enableCustomCheckout", "");
        result.suiteABTestGroupId = readString(data, "suiteABTestGroupId", "");
        boolean remindBubble = readBoolean(data, "autoRenewRemindBubble", false);

        result.privilegeList = readLocations(readArr(data, "privilege"));
        result.agreementList = readLocations(readArr(data, "agreement"));
        Location autoRenewTerms = null;
        JSONArray autoRenewNotice = readArr(data, "autoRenewNotice");
        if (autoRenewNotice != null) {
            Location agreement = readLocation(autoRenewNotice.optJSONObject(0));
            if (agreement != null) {
                if (result.agreementList == null) {
                    result.agreementList = new ArrayList<>();
                }
                result.agreementList.add(agreement);
            }
            autoRenewTerms = readLocation(autoRenewNotice.optJSONObject(1));
        }
        result.upGoodsList = readCommodities(readArr(data, "upGoods"));
        result.downGoodsList = readCommodities(readArr(data, "downGoods"));
        result.productTitleData = readLocation(readObj(data, "productTitle"));
        result.upGoodsTitleData = readLocation(readObj(data, "upGoodsTitle"));
        result.downGoodsTitleData = readLocation(readObj(data, "downGoodsTitle"));
        result.morePrivilegeData = readLocation(readObj(data, "morePrivilege"));
        result.commonQuesData = readLocation(readObj(data, "FAQ"));
        result.customServiceData = readLocation(readObj(data, "customService"));
        result.expcodeData = readLocation(readObj(data, "expcode"));
        result.showCoupon = readString(data, "showCoupon", "");
        result.youngVipShowLocation1 = readLocation(readObj(data, "youngVipShowLocation1"));
        result.youngVipShowLocation2 = readLocation(readObj(data, "youngVipShowLocation2"));
        result.youngVipShowLocation3 = readLocation(readObj(data, "youngVipShowLocation3"));
        JSONArray groups = readArr(data, "resourceLocationGroup");
        if (groups != null) {
            result.mResourceLocationGroups = new ArrayList<>();
            for (int i = 0; i < groups.length(); i++) {
                JSONObject g = groups.optJSONObject(i);
                if (g != null) {
                    com.iqiyi.pay.vip.models.ResourceLocationGroup group = new com.iqiyi.pay.vip.models.ResourceLocationGroup();
                    group.style = readString(g, "style", "");
                    group.text = readString(g, "text", "");
                    group.imgUrl = readString(g, "imgUrl", "");
                    group.redirectUrl = readString(g, "redirectUrl", "");
                    group.isScrollable = readString(g, "isScrollable", "");
                    group.interval = Math.max(0, readInt(g, "interval"));
                    result.mResourceLocationGroups.add(group);
                }
            }
        }

        result.productList = readProducts(readArr(data, "monthProduct"), result.showAutoRenew, remindBubble, autoRenewTerms);
        result.autoProductList = readProducts(readArr(data, "renewProduct"), result.showAutoRenew, remindBubble, autoRenewTerms);

        JSONObject user = readObj(data, "userInfo");
        if (user != null) {
            UserInfo userInfo = new UserInfo();
            userInfo.isVipUser = readString(user, "isVipUser", "");
            userInfo.vipSuperscript = readString(user, "vipSuperscript", "");
            userInfo.vipDeadline = readString(user, "vipDeadline", "");
            // Only the date is shown.
            int space = userInfo.vipDeadline.indexOf(' ');
            if (space > 0) {
                userInfo.vipDeadline = userInfo.vipDeadline.substring(0, space);
            }
            userInfo.isBindMobile = readString(user, "isBindMobile", "");
            userInfo.isAutoRenewing = readString(user, "isAutoRenewing", "");
            result.userInfo = userInfo;
        }
        return result;
    }

    private List<VipProduct> readProducts(JSONArray arr, String showAutoRenew, boolean remindBubble, Location terms) {
        if (arr == null) {
            return null;
        }
        List<VipProduct> list = new ArrayList<>(arr.length());
        for (int i = 0; i < arr.length(); i++) {
            JSONObject item = arr.optJSONObject(i);
            if (item == null) {
                continue;
            }
            VipProduct product = new VipProduct();
            product.id = readInt(item, "productId");
            product.amount = readInt(item, "amount");
            product.giftMonths = readInt(item, "giftMonths");
            product.price = readInt(item, "price");
            product.originalPrice = readInt(item, "originPrice");
            product.needPayFee = readInt(item, "needPayFee", product.price);
            product.type = readInt(item, "type");
            product.sort = readInt(item, "sort");
            product.payAutoRenew = readString(item, "payAutoRenew", "");
            product.text3 = readString(item, "name", "");
            product.recommend = readString(item, "recommend", "");
            product.promotion = readString(item, "promotion", "");
            product.moneyUnit = readString(item, "moneyUnit", "");
            product.peopleId = readString(item, "peopleId", "");
            product.privilege = readInt(item, "privilege");
            product.marketingPositionWords = readString(item, "marketingPositionWords", "");
            product.marketingPositionUrl = readString(item, "marketingPositionUrl", "");
            product.appId = readString(item, "appId", "");

            AutoRenewTip tip = new AutoRenewTip();
            tip.autorenewTip = readString(item, "autorenewTip", "");
            tip.showAutoRenew = showAutoRenew;
            tip.autoRenewRemindBubble = remindBubble;
            if (terms != null) {
                tip.icon = terms.icon;
                tip.text = terms.text;
                tip.url = terms.url;
            }
            product.autoRenew = tip;

            JSONObject coupon = readObj(item, "coupon");
            if (coupon != null) {
                product.mVipCouponInfo = new CouponInfo(coupon);
            }

            JSONArray payTypes = readArr(item, "payTypeOptions");
            if (payTypes != null) {
                product.payTypes = new ArrayList<>();
                for (int j = 0; j < payTypes.length(); j++) {
                    JSONObject pt = payTypes.optJSONObject(j);
                    if (pt == null) {
                        continue;
                    }
                    PayType payType = new PayType();
                    payType.payType = readString(pt, "payType", "");
                    payType.name = readString(pt, "name", "");
                    payType.iconUrl = readString(pt, "iconUrl", "");
                    payType.promotion = readString(pt, "promotion", "");
                    payType.exPromotion = readString(pt, "exPromotion", "");
                    payType.recommend = readString(pt, "recommend", "");
                    payType.is_hide = readString(pt, "is_hide", "0");
                    payType.sort = readInt(pt, "sort");
                    payType.supportPurchase = readBoolean(pt, "supportPurchase", true);
                    payType.needPayFee = readInt(pt, "needPayFee", product.needPayFee);
                    payType.privilege = readInt(pt, "privilege");
                    product.payTypes.add(payType);
                }
            }
            list.add(product);
        }
        return PayBaseModel.sort(list);
    }

    private Location readLocation(JSONObject item) {
        if (item == null) {
            return null;
        }
        Location location = new Location();
        location.icon = readString(item, "icon", "");
        location.text = readString(item, "text", "");
        location.url = readString(item, "url", "");
        location.defaultShow = readString(item, "defaultShow", "");
        return location;
    }

    private List<Location> readLocations(JSONArray arr) {
        if (arr == null) {
            return null;
        }
        List<Location> list = new ArrayList<>();
        for (int i = 0; i < arr.length(); i++) {
            Location location = readLocation(arr.optJSONObject(i));
            if (location != null) {
                list.add(location);
            }
        }
        return list;
    }

    private List<CommodityLocation> readCommodities(JSONArray arr) {
        if (arr == null) {
            return null;
        }
        List<CommodityLocation> list = new ArrayList<>();
        for (int i = 0; i < arr.length(); i++) {
            JSONObject item = arr.optJSONObject(i);
            if (item == null) {
                continue;
            }
            CommodityLocation c = new CommodityLocation();
            c.icon = readString(item, "icon", "");
            c.text = readString(item, "text", "");
            c.subheading = readString(item, "subheading", "");
            c.marketingText = readString(item, "marketingText", "");
            c.url = readString(item, "url", "");
            c.urlType = readString(item, "urlType", "");
            c.vipType = readString(item, "vipType", "");
            c.fc = readString(item, "fc", "");
            c.defaultShow = readString(item, "defaultShow", "");
            list.add(c);
        }
        return list;
    }
}
