/*
 * Builds a Qidou recharge page model from a JSON reply. The JSON constructor calls parse, which
 * copies code and msg from the top level and every other field from the "data" object. Fixed
 * amount entries become QiDouProduct items indexed by array position, and one editable
 * custom-amount item is always appended last. Payment channels are kept only when the Qidou
 * supported list and PayTypeUtil both accept them. Recharge limits and wallet info are created
 * only when their objects are present; otherwise those fields stay null.
 */
package com.iqiyi.pay.qidou.models;

import androidx.annotation.NonNull;

import com.iqiyi.pay.common.constants.SupportCommonPayTypes;
import com.iqiyi.pay.paytype.PayTypeSupportHelper;
import com.iqiyi.pay.paytype.PayTypeUtil;
import com.iqiyi.pay.paytype.models.PayType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RechargeInfo implements Serializable {
    public String code;
    public String msg;
    public String cashier_type;
    public String rest_balance;//账户余额（奇豆数量）
    public String banner = "";//充值优惠标题
    /**
     * parse never sets this field, so it keeps its empty default unless assigned elsewhere.
     */
    public String balance = "";
    public ArrayList<QiDouProduct> amount_list;//奇豆
    public WalletInfo mWalletInfo;
    public List<PayType> channel_list;//支持的支付方式
    public List<String> product_description;//充值服务
    public RechargeLimit rechargeLimit;
    public int show_mobile_recharge;

    public RechargeInfo() {
    }

    /**
     * parse dereferences json.optJSONObject("data") directly, so the reply must contain a "data"
     * object.
     */
    public RechargeInfo(JSONObject json) {
        parse(json);
    }

    /**
     * The result depends only on payType and the fixed QD_PAYMETHODS list.
     */
    private static boolean isSupportPayType(String payType, String cashier_type) {
        return PayTypeSupportHelper.isSupportPayType(payType, SupportCommonPayTypes.QD_PAYMETHODS);
    }

    private void parse(JSONObject json) {
        code = json.optString("code");
        msg = json.optString("msg");
        JSONObject data = json.optJSONObject("data");
        cashier_type = data.optString("cashier_type");
        rest_balance = data.optString("rest_balance");
        banner = data.optString("banner");

        JSONArray amount_QiDou = data.optJSONArray("amount_list");//充值信息
        amount_list = new ArrayList<QiDouProduct>();
        // Entries that are not JSON objects are skipped, but indexes follow array position rather
        // than list size; for example, [obj, 5, obj] yields items with indexes 0 and 2.
        if (amount_QiDou != null && amount_QiDou.length() > 0) {
            int length = amount_QiDou.length();
            for (int i = 0; i < length; i++) {
                JSONObject object = amount_QiDou.optJSONObject(i);
                if (object != null) {
                    amount_list.add(parseQidouOrder(object,i));
                }
            }
        }

        QiDouProduct product;

        //自定义金额
        JSONObject user_defined = data.optJSONObject("user_defined");
        // The custom product is parsed at the current list size, and canEdit and index are set in
        // both branches, so the empty fallback product is also editable and sits last.
        if (user_defined != null) {
            product = parseQidouOrder(user_defined, amount_list.size());
        } else {
            //兜底逻辑
            product = new QiDouProduct();
        }
        product.canEdit = true;
        // With three fixed amounts, the custom item gets index 3, one past the last fixed index
        // when no entries were skipped.
        product.index = amount_list.size();

        amount_list.add(product);

        JSONArray channel_list_info = data.optJSONArray("channel_list");//支持的支付方式
        channel_list = new ArrayList<PayType>();
        if (channel_list_info != null && channel_list_info.length() > 0) {
            int length2 = channel_list_info.length();
            for (int i = 0; i < length2; i++) {
                JSONObject object = channel_list_info.optJSONObject(i);
                String payType = object.optString("pay_type");
                // A channel is added only if its pay type is in the Qidou list and PayTypeUtil
                // does not mark it unavailable; "checked" becomes recommend and "by_sort" becomes
                // the sort value.
                if (isSupportPayType(payType, cashier_type)) {
                    PayType bean = new PayType();
                    bean.name = object.optString("channel_name");
                    bean.payType = payType;
                    bean.recommend = object.optString("checked");
                    bean.sort = object.optInt("by_sort");
                    bean.wallet_balance = object.optString("wallet_balance");
                    bean.cardId = object.optString("card_id");//银行卡id
                    bean.iconUrl = object.optString("icon_url");
                    if (!PayTypeUtil.unavailablePayType(bean.payType)) {
                        channel_list.add(bean);
                    }
                }
            }
        }

        JSONArray product_des = data.optJSONArray("product_description");//充值服务
        product_description = new ArrayList<String>();
        if (product_des != null && product_des.length() > 0) {
            int length = product_des.length();
            for (int i = 0; i < length; i++) {
                // Each entry is taken as text by position; the list stays empty when the array is
                // missing or empty.
                product_description.add(product_des.optString(i));
            }
        }

        // optInt reads a missing key as 0, for this flag and for both limits below.
        show_mobile_recharge = data.optInt("show_mobile_recharge");
        JSONObject objectLimit = data.optJSONObject("recharge_limit");
        // rechargeLimit stays null when no recharge_limit object is sent, so readers must check
        // for null.
        if (objectLimit != null) {
            rechargeLimit = new RechargeLimit();
            rechargeLimit.maxLimit = objectLimit.optInt("maxLimit");
            rechargeLimit.minLimit = objectLimit.optInt("minLimit");
        }

        JSONObject walletInfoObj = data.optJSONObject("wallet_info");
        if (walletInfoObj != null) {
            this.mWalletInfo = new WalletInfo();
            this.mWalletInfo.isFingerprintOpen = walletInfoObj.optString("is_fp_open");
            this.mWalletInfo.isPasswordSet = walletInfoObj.optString("is_pwd_set");
            this.mWalletInfo.walletBalance = walletInfoObj.optString("wallet_balance");
        }
    }

    private QiDouProduct parseQidouOrder(@NonNull JSONObject object, int pos) {
        QiDouProduct bean = new QiDouProduct();
        // A missing amount becomes "-1", which callers must handle as invalid; checked defaults to
        // "0" and by_sort defaults to 0.
        bean.amount = object.optString("amount","-1");//-1则需作容错处理
        bean.checked = object.optString("checked", "0");//是否推荐
        bean.bySort = object.optInt("by_sort", 0);
        bean.sale_promotion = object.optString("sale_promotion");
        bean.index = pos;
        return bean;
    }

    /**
     * Holds the wallet flags and balance as the raw strings from the reply, each defaulting to
     * empty.
     */
    public static class WalletInfo implements Serializable {
        public String isFingerprintOpen = "";
        public String isPasswordSet = "";
        public String walletBalance = "";
    }
}
