/*
 * Parses a v3 card page with the shared Gson-based parser straight from text into Page. A non-null
 * page counts as success.
 */
package com.iqiyi.qyplayercardview.feed.model.http.respone;

import org.teldetix.video.playernetwork.response.BaseResponseAdapter;
import org.json.JSONObject;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.parser.gson.GsonParser;

public class PageV3Response extends BaseResponseAdapter<Page> {
    @Override
    public Page convert(byte[] data, String charset) {
        return null;
    }

    @Override
    public boolean isSuccessData(Page data) {
        return data != null;
    }

    @Override
    public Page parse(String jsonStr) {
        // The string goes directly to GsonParser with Page.class as the target type.
        return GsonParser.getInstance().parse(jsonStr, Page.class);
    }

    @Override
    public Page parse(JSONObject jsonObject) {
        // Re-serialises the object and parses the text again, so jsonObject must not be null.
        return parse(jsonObject.toString());
    }

}
