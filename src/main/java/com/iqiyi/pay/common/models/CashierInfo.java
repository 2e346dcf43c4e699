/*
 * Parses the common cashier response. code and msg are read from the top level, the rest from the
 * "data" object: expiry, subject, fee, exit tip, pay-type list and wallet info. A pay type is kept
 * only if it is supported for QYCMP_PAYMETHODS and PayTypeUtil does not mark it unavailable, and
 * kept ones stay in response order. Calling parse again on the same instance always overwrites
 * code and msg. The data-derived fields change only when the new JSON carries them.
 */
package com.iqiyi.pay.common.models;

import com.iqiyi.basepay.parser.PayBaseModel;
import com.iqiyi.pay.common.constants.SupportCommonPayTypes;
import com.iqiyi.pay.paytype.PayTypeSupportHelper;
import com.iqiyi.pay.paytype.PayTypeUtil;
import com.iqiyi.pay.paytype.models.PayType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 通用收银台相关实体。json解析
 */
public class CashierInfo extends PayBaseModel implements Serializable {
    //通用结果码
    public String code = "";

    //返回信息
    public String msg = "";

    //过期时间
    public Long expire_time = 0L;
    //无过期时间
    public String no_expire_time = "";

    //商品信息
    public String subject = "";

    //金额
    public Long fee = 0L;

    //内容提示
    public String exit_tip = "";

    /**
     * Stays null when "pay_type_list" is absent. Becomes an empty list when the array is present
     * but no entry passes both filters.
     */
    public List<PayType> payTypes = null;


    public static class WalletInfo {

        //是否开启指纹
        public String isFingerprintOpen = "";

        //是否设置密码
        public String isPasswordSet = "";

        //钱包余额
        public String walletBalance = "";
    }

    /**
     * Left null unless the data object contains "wallet_info".
     */
    public WalletInfo mWalletInfo;

    /**
     * Parses at construction. parse also returns this, so a reused instance can be refilled and
     * chained.
     */
    public CashierInfo(JSONObject json) {
        parse(json);
    }

    public CashierInfo parse(JSONObject json) {
        code = readString(json, "code");
        msg = readString(json, "msg");

        JSONObject data = readObj(json, "data");
        if (data != null) {
            expire_time = readLong(data, "expire_time");
            no_expire_time = readString(data, "no_expire_time", "");
            subject = readString(data, "subject");
            fee = readLong(data, "fee");
            exit_tip = readString(data, "exit_tip");

            JSONArray payTypeArray = readArr(data, "pay_type_list");
            if (payTypeArray != null) {
                // A new list per parse, so entries from an earlier parse are not carried over.
                payTypes = new ArrayList<>();
                boolean isSupport;
                PayType payType;
                JSONObject item;
                for (int i = 0; i < payTypeArray.length(); i++) {
                    item = payTypeArray.optJSONObject(i);
                    // Array entries that are not JSON objects are skipped silently.
                    if (item == null) continue;
                    //判断是否支持该payType.
                    isSupport = PayTypeSupportHelper.isSupportPayType(readString(item, "pay_type"), SupportCommonPayTypes.QYCMP_PAYMETHODS);
                    if (isSupport) {
                        payType = new PayType();
                        // Several JSON keys differ from the field names: bySort fills sort,
                        // displayed_name fills name and is_checked fills recommend.
                        payType.sort = readInt(item, "bySort");
                        payType.is_hide = readString(item, "is_hide");
                        payType.exPromotion = readString(item, "exPromotion");
                        payType.name = readString(item, "displayed_name");
                        payType.promotion = readString(item, "promotion");
                        payType.payType = readString(item, "pay_type");
                        payType.recommend = readString(item, "is_checked");
                        payType.cardId = readString(item, "card_id");
                        payType.iconUrl = readString(item, "icon_url");
                        payType.hasGift = readBoolean(item, "has_gift", false);
                        payType.giftMsg = readString(item, "gift_msg");
                        payType.hasOff = readBoolean(item, "has_off", false);
                        payType.offPrice = readLong(item, "off_price");
                        // Second filter: a supported type is built first and then dropped if
                        // PayTypeUtil reports it unavailable.
                        if (!PayTypeUtil.unavailablePayType(payType.payType))
                            payTypes.add(payType);
                    }
                }
            }

            JSONObject walletInfo = readObj(data, "wallet_info");
            if (walletInfo != null) {
                mWalletInfo = new WalletInfo();
                mWalletInfo.isFingerprintOpen = readString(walletInfo, "is_fp_open");
                mWalletInfo.isPasswordSet = readString(walletInfo, "is_pwd_set");
                mWalletInfo.walletBalance = readString(walletInfo, "wallet_balance");
            }
        }
        return this;
    }
}
