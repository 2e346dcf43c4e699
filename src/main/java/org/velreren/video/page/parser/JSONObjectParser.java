/*
 * Turns a response body into a JSONObject. When the parser is built with type DATA, it returns
 * only the "data" member instead of the whole object. isSuccessData accepts any non-null result.
 */
package org.velreren.video.page.parser;

import com.velreren.baselib.utils.JsonUtil;

import org.json.JSONObject;
import org.velreren.net.convert.IResponseConvert;
import org.velreren.net.toolbox.ConvertTool;

public class JSONObjectParser implements IResponseConvert<JSONObject> {

    /**
     * 取json中的data字段
     */
    public static final int DATA = 1;

    /**
     * Stays 0 with the no-argument constructor, so parse then returns the whole object unchanged.
     */
    private int type;

    public JSONObjectParser() {

    }

    public JSONObjectParser(int type) {
        this.type = type;
    }

    @Override
    public JSONObject convert(byte[] bytes, String charset) {
        JSONObject json = ConvertTool.convertToJSONObject(bytes, charset);

        //取data


        return parse(json);
    }

    @Override
    public boolean isSuccessData(JSONObject data) {
        return data != null;
    }

    public JSONObject parse(JSONObject json) {

        // Any type other than DATA, including 0, falls through to returning the input as is.
        if (type == DATA) {
            return JsonUtil.readObj(json, "data");
        } else {
            return json;
        }
    }
}
