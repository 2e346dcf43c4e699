package com.iqiyi.pay.coupon.parsers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.basepay.parser.PayBaseParser;
import com.iqiyi.pay.coupon.models.CouponInfoList;
import com.iqiyi.pay.coupon.models.VipCouponInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses the user's coupon list: code and msg at the top, the coupons in the "data" array.
 */
public class CouponInfoListParser extends PayBaseParser<CouponInfoList> {

    @Nullable
    @Override
    public CouponInfoList parse(@NonNull JSONObject jsonObject) {
        CouponInfoList list = new CouponInfoList();
        list.code = readString(jsonObject, "code", "");
        list.msg = readString(jsonObject, "msg", "");
        JSONArray arr = readArr(jsonObject, "data");
        if (arr != null) {
            list.mArrayList = new ArrayList<>();
            for (int i = 0; i < arr.length(); i++) {
                JSONObject item = readObj(arr, i);
                if (item != null) {
                    list.mArrayList.add(new VipCouponInfo(item));
                }
            }
        }
        return list;
    }
}
