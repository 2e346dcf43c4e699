/*
 * Parses a feed page response into the card-model Page through the shared ParserHolder instance.
 * Invalid JSON is printed and yields null. A non-null page counts as success.
 */
package com.iqiyi.qyplayercardview.feed.model.http.respone;

import org.teldetix.video.playernetwork.response.BaseResponseAdapter;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.card.model.Page;
import org.velreren.basecore.card.parser.ParserHolder;

public class FeedDataResponse extends BaseResponseAdapter<Page> {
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

        try {
            return parse(new JSONObject(jsonStr));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public Page parse(JSONObject jsonObject) {
        // Logs the name of the thread doing the parse.
        DebugLog.d("zs0802", "Thread: " , Thread.currentThread().getName());
        // ParserHolder.getInstance() is one shared parser for every call.
        return ParserHolder.getInstance().parse(jsonObject);
    }

}
