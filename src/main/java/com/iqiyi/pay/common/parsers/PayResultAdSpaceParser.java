/*
 * Turns the ad-space JSON reply into a PayResultAdSpaceModel. The code and msg fields come from
 * the top level. The display flag, picture link and market list come from the nested "data"
 * object, and each market entry is passed to PayResultAdSpaceItemModel.parse.
 */
package com.iqiyi.pay.common.parsers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.basepay.parser.PayBaseParser;
import com.iqiyi.pay.common.models.PayResultAdSpaceItemModel;
import com.iqiyi.pay.common.models.PayResultAdSpaceModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayResultAdSpaceParser extends PayBaseParser<PayResultAdSpaceModel> {
    @Nullable
    @Override
    public PayResultAdSpaceModel parse(@NonNull JSONObject jsonData) {
        // This method always returns this model and never null; when "data" is absent, display,
        // picLink and markets keep the model's defaults.
        PayResultAdSpaceModel model = new PayResultAdSpaceModel();
        model.code = readString(jsonData, "code");
        model.msg = readString(jsonData, "msg");

        JSONObject data = readObj(jsonData, "data");
        if (data != null) {
            model.display = readBoolean(data, "display");
            model.picLink = readString(data, "pic_link");

            JSONArray marketSpaceArr = readArr(data, "market_info");
            if (marketSpaceArr != null) {
                // The list is cleared only when "market_info" is present, so it then holds only
                // the entries parsed from this reply.
                model.markets.clear();
                for (int i = 0; i < marketSpaceArr.length(); i++) {
                    PayResultAdSpaceItemModel adSpaceItemModel = new PayResultAdSpaceItemModel();
                    // An entry whose parsing throws JSONException is logged and left out, and the
                    // loop goes on; with three entries where the second fails, two markets remain.
                    try {
                        adSpaceItemModel.parse((JSONObject) marketSpaceArr.get(i));
                        model.markets.add(adSpaceItemModel);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return model;
    }
}
