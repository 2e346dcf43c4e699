/*
 * Turns the cashier-info JSON response into a FunCashierInfo. The top-level code and msg are read
 * first, and everything else comes from the nested data object; without that object, the result
 * carries only code and msg. parse walks data section by section and hands the repeated shapes to
 * parseLocation, parseResourceLocationGroup, parseUserInfo and the two parseVipProduct overloads.
 * Each product copies auto-renew settings from the shared cashierInfo, so those fields must be
 * filled before the product lists are parsed.
 */
package com.iqiyi.pay.fun.parsers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.basepay.parser.PayBaseModel;
import com.iqiyi.basepay.parser.PayBaseParser;
import com.iqiyi.pay.fun.beans.FunCashierInfo;
import com.iqiyi.pay.vip.models.AutoRenewTip;
import com.iqiyi.pay.vip.models.Location;
import com.iqiyi.pay.vip.models.ResourceLocationGroup;
import com.iqiyi.pay.vip.models.UserInfo;
import com.iqiyi.pay.vip.models.VipProduct;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FunCashierInfoParser extends PayBaseParser<FunCashierInfo> {

    /**
     * Maps an icon/text/url object into a Location, used for privileges, agreements, auto-renew
     * entries, subtitle, more-privilege and FAQ. A null object gives null, and optString yields an
     * empty string for any missing key.
     */
    private Location parseLocation(JSONObject jsonObject) {
        if (jsonObject == null) return null;

        Location location = new Location();
        location.icon = jsonObject.optString("icon");
        location.text = jsonObject.optString("text");
        location.url = jsonObject.optString("url");
        return location;
    }

    /**
     * Replaces the group list with a fresh one. Array slots that are not JSON objects are skipped,
     * so the list can be shorter than the input array.
     */
    private void parseResourceLocationGroup(@NonNull FunCashierInfo cashierInfo, @NonNull JSONArray resourceLocationGroupList) {
        cashierInfo.mResourceLocationGroups = new ArrayList<>();
        for (int i = 0; i < resourceLocationGroupList.length(); i++) {
            JSONObject jsonObject = resourceLocationGroupList.optJSONObject(i);
            if(jsonObject != null){
                ResourceLocationGroup group = new ResourceLocationGroup();
                group.style = jsonObject.optString("style");
                group.text = jsonObject.optString("text");
                group.imgUrl = jsonObject.optString("imgUrl");
                group.redirectUrl = jsonObject.optString("redirectUrl");
                group.isScrollable = jsonObject.optString("isScrollable");
                // optInt returns 0 when the key is missing or not numeric, so an unconfigured
                // interval also ends up 0; the check below turns, for example, -5 into 0.
                group.interval = jsonObject.optInt("interval");
                if (group.interval < 0) {
                    //配置的轮播间隔为负数时，使用默认的0
                    group.interval = 0;
                }
                cashierInfo.mResourceLocationGroups.add(group);
            }
        }
    }

    private UserInfo parseUserInfo(JSONObject userInfoJson) {
        if (userInfoJson == null) return null;

        UserInfo userInfo = new UserInfo();
        userInfo.isVipUser = readString(userInfoJson, "isVipUser", "");
        userInfo.vipSuperscript = readString(userInfoJson, "vipSuperscript", "");

        userInfo.vipDeadline = readString(userInfoJson, "vipDeadline", "");
        //去掉时间
        if (userInfo.vipDeadline.contains(" ")) {
            // Cuts at the first space only: "abc def ghi" becomes "abc", and a value without a
            // space is kept whole.
            int i = userInfo.vipDeadline.indexOf(" ");
            userInfo.vipDeadline = userInfo.vipDeadline.substring(0, i);
        }
        return userInfo;
    }

    /**
     * Returns null for a null slot so the caller can drop it; the JSON name field is stored in
     * text3. Each product gets its own AutoRenewTip, copied from cashierInfo at this moment.
     */
    private VipProduct parseVipProduct(JSONObject jsonProduct, FunCashierInfo cashierInfo, boolean isAutoRenewProduct) {
        if(jsonProduct == null) return null;

        VipProduct product = new VipProduct();
        product.amount = readInt(jsonProduct, "amount");
        product.id = readInt(jsonProduct, "productId");
        product.price = readInt(jsonProduct, "price");
        product.payAutoRenew = readString(jsonProduct, "payAutoRenew");
        product.text3 = readString(jsonProduct, "name");
        product.recommend = readString(jsonProduct, "recommend");
        product.sort = readInt(jsonProduct, "sort");
        product.originalPrice = readInt(jsonProduct, "originPrice");
        product.promotion = readString(jsonProduct, "promotion");
        product.moneyUnit = readString(jsonProduct, "moneyUnit");
        product.type = readInt(jsonProduct, "type");

        // autorenewTip
        product.autoRenew = new AutoRenewTip();
        product.autoRenew.autorenewTip = readString(jsonProduct, "autorenewTip");
        product.autoRenew.showAutoRenew = cashierInfo.showAutoRenew;
        product.autoRenew.autoRenewRemindBubble = cashierInfo.autoRenewRemindBubble;
        // autoRenewData is set only when autoRenewNotice had an object in slot 1; otherwise the
        // tip text stays unset.
        if (cashierInfo.autoRenewData != null) {
            product.autoRenew.text = cashierInfo.autoRenewData.text;
        }

        return product;
    }

    /**
     * A null array leaves the target list untouched. Null slots are dropped before the list goes
     * to PayBaseModel.sort, and the result is stored in autoProductList or monthProducts depending
     * on isAutoRenewProduct.
     */
    private void parseVipProduct(JSONArray jsonMonthProduct, FunCashierInfo cashierInfo, boolean isAutoRenewProduct) {
        if (jsonMonthProduct == null) return;

        List<VipProduct> products = new ArrayList<>(jsonMonthProduct.length());
        for (int i = 0; i < jsonMonthProduct.length(); i++) {
            VipProduct product = parseVipProduct(jsonMonthProduct.optJSONObject(i), cashierInfo, isAutoRenewProduct);
            if (product != null) {
                products.add(product);
            }
        }

        if (isAutoRenewProduct) {
            cashierInfo.autoProductList = PayBaseModel.sort(products);
        } else {
            cashierInfo.monthProducts = PayBaseModel.sort(products);
        }
    }

    /**
     * A null input gives null. Single objects such as userInfo, subTitle, morePrivilege and FAQ
     * become null when readObj finds nothing for them.
     */
    @Nullable
    @Override
    public FunCashierInfo parse(JSONObject json) {
        if (json == null) return null;

        FunCashierInfo cashierInfo = new FunCashierInfo();
        cashierInfo.code = readString(json, "code");
        cashierInfo.msg = readString(json, "msg");

        JSONObject data = readObj(json, "data");
        if (data == null) {
            return cashierInfo;
        }

        // privilege
        JSONArray jsonPrivilege = readArr(data, "privilege");
        if(jsonPrivilege != null){
            cashierInfo.privilegeList = new ArrayList<>(jsonPrivilege.length());
            for (int i = 0; i < jsonPrivilege.length(); i++) {
                Location location = parseLocation(jsonPrivilege.optJSONObject(i));
                if(location != null){
                    cashierInfo.privilegeList.add(location);
                }
            }
        }

        // agreement
        JSONArray jsonAgreementArray = readArr(data, "agreement");
        // This is parsed before autoRenewNotice, so an auto-renew agreement, if present, is
        // appended after these entries.
        if (jsonAgreementArray != null) {
            cashierInfo.agreementList = new ArrayList<>(jsonAgreementArray.length());
            for (int i = 0; i < jsonAgreementArray.length(); i++) {
                Location location = parseLocation(jsonAgreementArray.optJSONObject(i));
                if(location != null){
                    cashierInfo.agreementList.add(location);
                }
            }
        }

        //自动续费
        JSONArray jsonAutoRenew = readArr(data, "autoRenewNotice");
        // Position matters in this array: slot 0 is an extra agreement and slot 1 holds the
        // auto-renew terms; any further slots are ignored.
        if (jsonAutoRenew != null) {
            if (jsonAutoRenew.optJSONObject(0) != null) { //自动续费协议，加入协议列表
                Location location = parseLocation(jsonAutoRenew.optJSONObject(0));
                if(location != null){
                    // The list is created here when the response had no agreement array, so the
                    // auto-renew agreement is still listed.
                    if (cashierInfo.agreementList == null) {
                        cashierInfo.agreementList = new ArrayList<>();
                    }
                    cashierInfo.agreementList.add(location);
                }
            }
            if (jsonAutoRenew.optJSONObject(1) != null) { //自动续费条款
                cashierInfo.autoRenewData = parseLocation(jsonAutoRenew.optJSONObject(1));
            }
        }

        // resourceLocation
        JSONArray jsonResource = readArr(data, "resourceLocationGroup");
        if(jsonResource != null){
            parseResourceLocationGroup(cashierInfo, jsonResource);
        }

        // auto renew
        cashierInfo.showAutoRenew = data.optString("showAutoRenew", "");
        cashierInfo.autoRenewRemindBubble = data.optBoolean("autoRenewRemindBubble");
        cashierInfo.vipType = readInt(data, "vipType");
        cashierInfo.vipTypeName = readString(data, "vipTypeName");

        // products
        parseVipProduct(readArr(data, "monthProduct"), cashierInfo, false);
        parseVipProduct(readArr(data, "renewProduct"), cashierInfo, true);

        // userInfo
        cashierInfo.userInfo = parseUserInfo(readObj(data, "userInfo"));

        // subTitle
        cashierInfo.subTitle = parseLocation(readObj(data, "subTitle"));

        // morePrivilege
        cashierInfo.morePrivilege = parseLocation(readObj(data, "morePrivilege"));

        // common question
        cashierInfo.commonQuesData = parseLocation(readObj(data, "FAQ"));

        cashierInfo.partner = readString(data, "partner");

        return cashierInfo;
    }

}
