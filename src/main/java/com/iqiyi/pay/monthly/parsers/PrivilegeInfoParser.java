package com.iqiyi.pay.monthly.parsers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.basepay.parser.PayBaseParser;
import com.iqiyi.pay.monthly.models.PrivilegeInfo;

import org.json.JSONObject;

/**
 * Parses the reply to claiming the retention privilege.
 */
public class PrivilegeInfoParser extends PayBaseParser<PrivilegeInfo> {

    @Nullable
    @Override
    public PrivilegeInfo parse(@NonNull JSONObject jsonObject) {
        PrivilegeInfo info = new PrivilegeInfo();
        info.code = readString(jsonObject, "code", "");
        info.msg = readString(jsonObject, "msg", "");
        JSONObject data = readObj(jsonObject, "data");
        JSONObject root = data != null ? data : jsonObject;
        info.daysurpluschance = readInt(root, "daysurpluschance");
        info.conditionId = readString(root, "conditionId", "");
        return info;
    }
}
