/*
 * Turns a checkout JSON response into a SinglePayData: the top-level code and msg, then the
 * product fields from the "data" object, then a filtered list of payment methods. String fields
 * that are missing become the empty string. When "data" is absent, only code and msg are set. Each
 * "payTypes" entry is kept only if its payType is in the allowed list for the current mode and
 * isNotSupportAli rejects it for none of its reasons. When the array is missing, payTypes is never
 * assigned here.
 */
package com.iqiyi.pay.single.parsers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.basepay.api.QYPayManager;
import com.iqiyi.basepay.api.utils.PayBaseInfoUtils;
import com.iqiyi.basepay.api.utils.ZalriVelInfoUtils;
import com.iqiyi.basepay.parser.PayBaseParser;
import com.iqiyi.basepay.util.AppInstallUtil;
import com.iqiyi.pay.paytype.PayTypeSupportHelper;
import com.iqiyi.pay.paytype.PayTypeUtil;
import com.iqiyi.pay.paytype.models.PayType;
import com.iqiyi.pay.single.models.SinglePayData;
import com.iqiyi.pay.vip.constants.SupportVipPayTypes;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SinglePayDataParser extends PayBaseParser<SinglePayData> {

    @Nullable
    @Override
    public SinglePayData parse(@NonNull JSONObject jsonObject) {
        SinglePayData data = new SinglePayData();

        data.code = readString(jsonObject, "code", "");
        data.msg = readString(jsonObject, "msg", "");

        // Every product field below depends on this object. A response with no "data" still
        // returns a SinglePayData, and its code and msg can still be read.
        JSONObject jsonObject2 = readObj(jsonObject, "data");
        if (jsonObject2 != null) {
            data.amount = readString(jsonObject2, "amount", "");
            data.platform = readString(jsonObject2, "platform", "");
            data.pid = readString(jsonObject2, "pid", "");
            data.serviceCode = readString(jsonObject2, "serviceCode", "");
            data.lang = readString(jsonObject2, "lang", "");
            data.app_lm = readString(jsonObject2, "app_lm", "");
            data.contentName = readString(jsonObject2, "contentName", "");
            data.contentPictureUrl = readString(jsonObject2, "contentPictureUrl", "");
            data.contentVideoUrl = readString(jsonObject2, "contentVideoUrl", "");
            data.productDesc = readString(jsonObject2, "productDesc", "");
            data.productDeadline = readString(jsonObject2, "productDeadline", "");
            data.productName = readString(jsonObject2, "productName", "");

            data.price = readInt(jsonObject2, "price");
            data.originPrice = readInt(jsonObject2, "originPrice");
            data.productUnit = readInt(jsonObject2, "productUnit");
            data.productType = readInt(jsonObject2, "productType");
            data.productPeriod = readInt(jsonObject2, "productPeriod");

            JSONArray jsonArray = readArr(jsonObject2, "payTypes");
            if (jsonArray != null) {
                // The list is created whenever the array exists, even an empty one. If every entry
                // is filtered out, the result is an empty list rather than null.
                data.payTypes = new ArrayList<PayType>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    // This overwrites the reference to the "data" object with each array element.
                    // Nothing reads the "data" object after this point, so the remaining fields
                    // are not affected.
                    jsonObject2 = readObj(jsonArray, i);
                    if (jsonObject2 != null) {
                        // The mode does not change inside the loop, so every element is checked
                        // against the same allowed list.
                        String[] payTypes = ZalriVelInfoUtils.isTwMode() ? SupportVipPayTypes.PAYMETHODS_SINGLE_TW : SupportVipPayTypes.PAYMETHODS_VIDEO_D_L;
                        // This value is used only for filtering. The stored item reads payType
                        // again on its own line.
                        String payType = readString(jsonObject2, "payType");
                        if (PayTypeSupportHelper.isSupportPayType(payType, payTypes) && !isNotSupportAli(payType)) {
                            PayType item = new PayType();
                            item.sort = readInt(jsonObject2, "sort");
                            item.name = readString(jsonObject2, "name");
                            item.promotion = readString(jsonObject2, "promotion");
                            item.payType = readString(jsonObject2, "payType");
                            item.recommend = readString(jsonObject2, "recommend");
                            data.payTypes.add(item);
                        }
                    }
                }
            }
        }

        return data;
    }

    /**
     * 判断当前渠道下是否不支持该支付宝或百度支付方式
     */
    private boolean isNotSupportAli(String payType) {
        // Only the Google channel can reject a type, so any other channel always returns false. On
        // the Google channel, a VIP Alipay type is rejected only when Alipay is not installed. A
        // VIP Baidu type is rejected whether or not Baidu is installed.
        return (PayBaseInfoUtils.isGoogleChannel() && PayTypeUtil.isVipAliPayType(payType) && !AppInstallUtil.getAlipayInstalledFlag(QYPayManager.getInstance().mContext)) ||
                (PayBaseInfoUtils.isGoogleChannel() && PayTypeUtil.isVipBaiduPayType(payType));
    }
}
