package com.iqiyi.pay.monthly.parsers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.basepay.parser.PayBaseParser;
import com.iqiyi.pay.monthly.models.PrivilegeInfoTw;

import org.json.JSONObject;

/**
 * Parses the Taiwan cancel notice, read from "data" when the reply has one.
 */
public class PrivilegeInfoTwParser extends PayBaseParser<PrivilegeInfoTw> {

    @Nullable
    @Override
    public PrivilegeInfoTw parse(@NonNull JSONObject jsonObject) {
        PrivilegeInfoTw info = new PrivilegeInfoTw();
        info.code = readString(jsonObject, "code", "");
        info.msg = readString(jsonObject, "msg", "");
        JSONObject data = readObj(jsonObject, "data");
        JSONObject root = data != null ? data : jsonObject;
        info.title = readString(root, "title", "");
        info.content = readString(root, "content", "");
        return info;
    }
}
