package com.iqiyi.pay.monthly.parsers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.basepay.parser.PayBaseParser;
import com.iqiyi.pay.monthly.models.MonthlyStatus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses the auto-renew status. The status fields sit in "data" when the reply has one, else at
 * the top level (as in the status block of the management page's reply).
 */
public class MonthlyStatusParser extends PayBaseParser<MonthlyStatus> {

    @Nullable
    @Override
    public MonthlyStatus parse(@NonNull JSONObject jsonObject) {
        MonthlyStatus status = new MonthlyStatus();
        status.code = readString(jsonObject, "code", "");
        status.msg = readString(jsonObject, "msg", "");
        JSONObject data = readObj(jsonObject, "data");
        readStatus(status, data != null ? data : jsonObject);
        return status;
    }

    /** Reads the status fields of json into status; the code is read by the caller. */
    public void readStatus(MonthlyStatus status, JSONObject json) {
        if (json == null) {
            return;
        }
        status.status = readInt(json, "status");
        status.productName = readString(json, "productName", "");
        status.actPeriodTips = readString(json, "actPeriodTips", "");
        status.price = readString(json, "price", "");
        status.originalDutPrice = readString(json, "originalDutPrice", "");
        status.doPayTime = readString(json, "doPayTime", "");
        status.dutFailMsg = readString(json, "dutFailMsg", "");
        status.allDutTypeDutTimeTips = readString(json, "allDutTypeDutTimeTips", "");
        status.dataUpdateTime = readString(json, "dataUpdateTime", "");
        status.ruleTips = readString(json, "ruleTips", "");

        JSONArray payTypeArr = readArr(json, "payTypeInfo");
        if (payTypeArr != null) {
            status.payTypeInfo = new ArrayList<>();
            for (int i = 0; i < payTypeArr.length(); i++) {
                JSONObject item = readObj(payTypeArr, i);
                if (item == null) {
                    continue;
                }
                MonthlyStatus.PayTypeInfo info = new MonthlyStatus.PayTypeInfo();
                info.tipType = readTipType(readObj(item, "tipType"));
                JSONObject cancelTips = readObj(item, "cancelTips");
                if (cancelTips != null) {
                    info.cancelTips = new MonthlyStatus.CancelTips();
                    info.cancelTips.cancelTips = readString(cancelTips, "cancelTips", "");
                    info.cancelTips.methodTips = readString(cancelTips, "methodTips", "");
                }
                info.dutTimeTips = readString(item, "dutTimeTips", "");
                JSONArray dutTypes = readArr(item, "dutTypes");
                if (dutTypes != null) {
                    info.dutTypes = new ArrayList<>();
                    for (int j = 0; j < dutTypes.length(); j++) {
                        MonthlyStatus.TipType dutType = readTipType(readObj(dutTypes, j));
                        if (dutType != null) {
                            info.dutTypes.add(dutType);
                        }
                    }
                }
                status.payTypeInfo.add(info);
            }
        }

        JSONArray supportArr = readArr(json, "supportPayTypes");
        if (supportArr != null) {
            status.supportPayTypes = new ArrayList<>();
            for (int i = 0; i < supportArr.length(); i++) {
                JSONObject item = readObj(supportArr, i);
                if (item == null) {
                    continue;
                }
                MonthlyStatus.SupportToAddPayType support = new MonthlyStatus.SupportToAddPayType();
                support.tipType = readTipType(readObj(item, "tipType"));
                support.openUrl = readString(item, "openUrl", "");
                status.supportPayTypes.add(support);
            }
        }

        JSONObject funDetail = readObj(json, "funVipDetail");
        if (funDetail != null) {
            status.mFunVipDetail = new MonthlyStatus.FunVipDetail();
            status.mFunVipDetail.id = readString(funDetail, "id", "");
            status.mFunVipDetail.signCode = readString(funDetail, "signCode", "");
            status.mFunVipDetail.productId = readString(funDetail, "productId", "");
        }
    }

    private MonthlyStatus.TipType readTipType(JSONObject json) {
        if (json == null) {
            return null;
        }
        MonthlyStatus.TipType tipType = new MonthlyStatus.TipType();
        tipType.key = readInt(json, "key");
        tipType.value = readString(json, "value", "");
        return tipType;
    }
}
