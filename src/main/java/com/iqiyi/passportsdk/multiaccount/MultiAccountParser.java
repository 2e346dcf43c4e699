/*
 * Reads the multi-account recommendation reply into a MultiAccountResult, which parse returns in
 * every case and never as null. isRecommend becomes true only once the code equals "A00000". The
 * data object then supplies the area code, the phone number and the list of accounts.
 */
package com.iqiyi.passportsdk.multiaccount;

import com.iqiyi.passportsdk.http.AbsParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MultiAccountParser extends AbsParser<MultiAccountResult> {

    @Override
    public MultiAccountResult parse(JSONObject jsonObject) {
        MultiAccountResult result = new MultiAccountResult();
        // This default stands for any reply whose code is not the success code.
        result.isRecommend = false;
        try {
            String code = readString(jsonObject, "code");
            if (!"A00000".equals(code)) {
                return result;
            }
            // The flag is set before the data fields are read. An exception thrown later is
            // swallowed, so the result is still marked as recommended but holds only the fields
            // read so far.
            result.isRecommend = true;
            result.msg = readString(jsonObject, "msg");
            JSONObject dataJson = readObj(jsonObject, "data");
            result.areaCode = readString(dataJson, "area_code");
            result.phone = readString(dataJson, "phone");
            JSONArray jsonArray = readArr(dataJson, "list");
            // multiAccounts stays null when data has no list, and becomes an empty list when the
            // list is empty.
            if (jsonArray != null) {
                result.multiAccounts = new ArrayList<>();
                int size = jsonArray.length();
                for (int i = 0; i < size; i++) {
                    MultiAccountResult.MultiAccount multiAccount = new MultiAccountResult.MultiAccount();
                    JSONObject itemJson = readObj(jsonArray, i);
                    multiAccount.name = readString(itemJson, "name");
                    multiAccount.token = readString(itemJson, "token");
                    multiAccount.vipType = readString(itemJson, "vipType");
                    // Each account is given the top-level phone, because the parser reads no phone
                    // from the list items.
                    multiAccount.phone = result.phone;
                    result.multiAccounts.add(multiAccount);
                }
            }
        } catch (Exception e) {
        }
        return result;
    }
}
