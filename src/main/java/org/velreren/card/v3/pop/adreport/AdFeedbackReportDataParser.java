/*
 * Turns a JSON array string into AdReportData items, reading "id", "name" and "order" from each
 * object entry.
 */
package org.velreren.card.v3.pop.adreport;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdFeedbackReportDataParser {

    public List<AdReportData> parse(String blockStr) {
        List<AdReportData> result = new ArrayList<>();
        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray(blockStr);
            for (int i = 0; i < jsonArray.length(); i++) {
                // Non-object entries still add an empty AdReportData, so the list is as long as
                // the array.
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                AdReportData adReportData = new AdReportData();
                if (jsonObject != null) {
                    adReportData.descId = jsonObject.optString("id");
                    adReportData.desc = jsonObject.optString("name");
                    adReportData.orderId = jsonObject.optInt("order");
                }
               result.add(adReportData);

            }
        } catch (JSONException e) {
            // A string that is not a JSON array throws here before the loop, so the caller gets an
            // empty list.
            e.printStackTrace();
        }


        return result;
    }


}
