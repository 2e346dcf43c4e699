/*
 * Converts a raw response body into a JSONObject through ConvertTool using the given encoding, and
 * treats any non-null result as successful data.
 */
package com.iqiyi.videoview.masklayer;

import org.json.JSONObject;
import org.velreren.net.convert.IResponseConvert;
import org.velreren.net.toolbox.ConvertTool;

public class JSONObjectParser implements IResponseConvert<JSONObject> {
    @Override
    public JSONObject convert(byte[] data, String encoding) {
        return ConvertTool.convertToJSONObject(data, encoding);
    }

    @Override
    public boolean isSuccessData(JSONObject data) {
        return data != null;
    }
}
