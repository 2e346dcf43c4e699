package com.iqiyi.pay.monthly.parsers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.basepay.parser.PayBaseParser;
import com.iqiyi.pay.monthly.models.MonthlyRights;
import com.iqiyi.pay.monthly.models.MonthlyStatus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses the auto-renew management page's data: the status block "autoRenew" (its own "code"
 * included) and the rights, welfare, service, agreement and Fun cancel-dialog blocks.
 */
public class MonthlyRightsParser extends PayBaseParser<MonthlyRights> {

    @Nullable
    @Override
    public MonthlyRights parse(@NonNull JSONObject jsonObject) {
        MonthlyRights rights = new MonthlyRights();
        rights.code = readString(jsonObject, "code", "");
        rights.msg = readString(jsonObject, "msg", "");
        JSONObject data = readObj(jsonObject, "data");
        JSONObject root = data != null ? data : jsonObject;

        JSONObject autoRenew = readObj(root, "autoRenew");
        if (autoRenew != null) {
            MonthlyStatus status = new MonthlyStatus();
            status.code = readString(autoRenew, "code", "");
            status.msg = readString(autoRenew, "msg", "");
            JSONObject statusData = readObj(autoRenew, "data");
            new MonthlyStatusParser().readStatus(status, statusData != null ? statusData : autoRenew);
            rights.autoRenew = status;
        }

        JSONObject timePrompt = readObj(root, "timePrompt");
        if (timePrompt != null) {
            rights.mTimePrompt = new MonthlyRights.TimePrompt();
            rights.mTimePrompt.img = readString(timePrompt, "img", "");
        }

        JSONArray rightArr = readArr(root, "rightList");
        if (rightArr != null) {
            rights.mRightList = new ArrayList<>();
            for (int i = 0; i < rightArr.length(); i++) {
                JSONObject item = readObj(rightArr, i);
                if (item != null) {
                    MonthlyRights.Right right = new MonthlyRights.Right();
                    right.icon = readString(item, "icon", "");
                    right.focus = readString(item, "focus", "");
                    right.title = readString(item, "title", "");
                    rights.mRightList.add(right);
                }
            }
        }

        JSONArray welfareArr = readArr(root, "welfareList");
        if (welfareArr != null) {
            rights.mWelfareList = new ArrayList<>();
            for (int i = 0; i < welfareArr.length(); i++) {
                JSONObject item = readObj(welfareArr, i);
                if (item != null) {
                    MonthlyRights.Welfare welfare = new MonthlyRights.Welfare();
                    welfare.blockTitle = readString(item, "blockTitle", "");
                    welfare.img = readString(item, "img", "");
                    welfare.shortTitle = readString(item, "shortTitle", "");
                    welfare.url = readString(item, "url", "");
                    rights.mWelfareList.add(welfare);
                }
            }
        }

        JSONArray serviceArr = readArr(root, "serviceList");
        if (serviceArr != null) {
            rights.mServiceList = new ArrayList<>();
            for (int i = 0; i < serviceArr.length(); i++) {
                JSONObject item = readObj(serviceArr, i);
                if (item != null) {
                    MonthlyRights.Service service = new MonthlyRights.Service();
                    service.img = readString(item, "img", "");
                    service.title = readString(item, "title", "");
                    service.desc = readString(item, "desc", "");
                    rights.mServiceList.add(service);
                }
            }
        }

        JSONArray protocolArr = readArr(root, "protocolAndProblem");
        if (protocolArr != null) {
            rights.mProtocolAndProblemList = new ArrayList<>();
            for (int i = 0; i < protocolArr.length(); i++) {
                JSONObject item = readObj(protocolArr, i);
                if (item != null) {
                    MonthlyRights.ProtocolAndProblem protocol = new MonthlyRights.ProtocolAndProblem();
                    protocol.name = readString(item, "name", "");
                    protocol.url = readString(item, "url", "");
                    rights.mProtocolAndProblemList.add(protocol);
                }
            }
        }

        JSONObject funCancel = readObj(root, "funCancelDialog");
        if (funCancel != null) {
            MonthlyRights.FunCancelDialog dialog = new MonthlyRights.FunCancelDialog();
            dialog.defImgTv = readString(funCancel, "defImgTv", "");
            dialog.devImg = readString(funCancel, "devImg", "");
            dialog.text1 = readString(funCancel, "text1", "");
            dialog.text2 = readString(funCancel, "text2", "");
            dialog.text3 = readString(funCancel, "text3", "");
            dialog.text4 = readString(funCancel, "text4", "");
            rights.mFunCancelDialog = dialog;
        }
        return rights;
    }
}
