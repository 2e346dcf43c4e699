package com.iqiyi.pay.qidouphone.parsers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.basepay.parser.PayBaseParser;
import com.iqiyi.pay.qidou.models.QiDouProduct;
import com.iqiyi.pay.qidouphone.models.QiDouTelPayCashierInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses the qidou phone-bill cashier: code and msg at the top, the rest under "data".
 */
public class QiDouTelPayCashierInfoParser extends PayBaseParser<QiDouTelPayCashierInfo> {

    @Nullable
    @Override
    public QiDouTelPayCashierInfo parse(@NonNull JSONObject jsonObject) {
        QiDouTelPayCashierInfo info = new QiDouTelPayCashierInfo();
        info.code = readString(jsonObject, "code", "");
        info.msg = readString(jsonObject, "msg", "");
        JSONObject data = readObj(jsonObject, "data");
        if (data == null) {
            return info;
        }
        info.ot = readString(data, "ot", "");
        JSONArray products = readArr(data, "products");
        if (products != null) {
            info.products = new ArrayList<>();
            for (int i = 0; i < products.length(); i++) {
                JSONObject item = readObj(products, i);
                if (item != null) {
                    QiDouProduct product = new QiDouProduct();
                    product.amount = readString(item, "amount", "-1");
                    product.checked = readString(item, "checked", "0");
                    product.bySort = readInt(item, "by_sort");
                    product.sale_promotion = readString(item, "sale_promotion", "");
                    product.index = i;
                    info.products.add(product);
                }
            }
        }
        JSONArray payTypes = readArr(data, "qdPayTypes");
        if (payTypes != null) {
            info.qdPayTypes = new ArrayList<>();
            for (int i = 0; i < payTypes.length(); i++) {
                JSONObject item = readObj(payTypes, i);
                if (item != null) {
                    QiDouTelPayCashierInfo.QdPayType payType = new QiDouTelPayCashierInfo.QdPayType();
                    payType.payType = readString(item, "payType", "");
                    payType.name = readString(item, "name", "");
                    // 0.5 is the ratio QiDouTelPayFragment itself falls back to without pay types.
                    payType.exchargeRatio = item.optDouble("exchargeRatio", 0.5);
                    info.qdPayTypes.add(payType);
                }
            }
        }
        return info;
    }
}
