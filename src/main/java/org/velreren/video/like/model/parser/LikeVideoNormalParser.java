/*
 * Decodes a response body into a LikeVideoNormalResponse that holds only code, msg and success.
 * convert turns the bytes into a JSON object through ConvertTool, and parse copies those three
 * fields, returning null when the JSON object is null.
 */
package org.velreren.video.like.model.parser;

import com.velreren.baselib.utils.JsonUtil;

import org.json.JSONObject;
import org.velreren.net.convert.IResponseConvert;
import org.velreren.net.toolbox.ConvertTool;

public class LikeVideoNormalParser implements IResponseConvert<LikeVideoNormalParser.LikeVideoNormalResponse> {

    @Override
    public LikeVideoNormalParser.LikeVideoNormalResponse convert(byte[] data, String charset) {
        JSONObject objJson = ConvertTool.convertToJSONObject(data, charset);
        return parse(objJson);
    }

    /**
     * Success here means only that parsing returned an object, so a reply with success false still
     * passes.
     */
    @Override
    public boolean isSuccessData(LikeVideoNormalResponse data) {
        if (data != null) {
            return true;
        }
        return false;
    }

    public static class LikeVideoNormalResponse {
        public String code = "";
        public boolean success;
        public String msg = "";

        @Override
        public String toString() {
            return "LikeVideoNormalResponse{" +
                    "code ='" + code + '\'' +
                    ", success ='" + success + '\'' +
                    ", msg ='" + msg + '\'' +
                    '}';
        }
    }

    public LikeVideoNormalResponse parse(JSONObject object) {
        if (object == null) {
            return null;
        }
        LikeVideoNormalResponse response = new LikeVideoNormalResponse();
        response.code = JsonUtil.readString(object, "code");
        response.msg = JsonUtil.readString(object, "msg");
        // Falls back to false, the default passed to readBoolean, when the key gives no value.
        response.success = JsonUtil.readBoolean(object, "success", false);
        return response;
    }

}
