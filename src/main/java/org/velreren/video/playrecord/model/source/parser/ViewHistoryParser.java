/*
 * Converts a response body into an RCOperationResp carrying the top-level data, code and msg
 * strings; convert builds the JSONObject and parse copies the three fields without checking the
 * code.
 */
package org.velreren.video.playrecord.model.source.parser;

import static com.velreren.baselib.utils.JsonUtil.readString;

import org.json.JSONObject;
import org.velreren.net.convert.IResponseConvert;
import org.velreren.net.toolbox.ConvertTool;

public class ViewHistoryParser implements IResponseConvert<ViewHistoryParser.RCOperationResp> {

    public static class RCOperationResp{
        public String data = "";
        public String code = "";
        public String msg = "";

        @Override
        public String toString() {
            return "RCOperationResp{" +
                    "code='" + code + '\'' +
                    ", data='" + data + '\'' +
                    ", msg='" + msg + '\'' +
                    '}';
        }
    }

    /**
     * Returns null only when the body could not be converted to JSON, and isSuccessData reports
     * that case as failure.
     */
    private ViewHistoryParser.RCOperationResp parse(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        RCOperationResp resp = new RCOperationResp();
        resp.data = readString(jsonObject, "data");
        resp.code = readString(jsonObject, "code");
        resp.msg = readString(jsonObject, "msg");

        return resp;
    }

    @Override
    public ViewHistoryParser.RCOperationResp convert(byte[] bytes, String charset) {
        return parse(ConvertTool.convertToJSONObject(bytes, charset));
    }

    /**
     * Any parsed response counts as success whatever its code, so callers must inspect code
     * themselves.
     */
    @Override
    public boolean isSuccessData(RCOperationResp rcOperationResp) {
        return rcOperationResp != null;
    }
}
