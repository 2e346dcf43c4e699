/*
 * Parses a response body into an OperationResponse holding three string fields: data, code and
 * msg. convert gets a JSONObject from ConvertTool and passes it to parseResponse. A null JSON
 * yields null, which isSuccessData reports as failure. Any parsed object counts as success,
 * whatever its code.
 */
package history.response;

import com.velreren.baselib.utils.MapUtils;

import org.json.JSONObject;
import org.velreren.net.convert.IResponseConvert;
import org.velreren.net.toolbox.ConvertTool;

public class OperationResponseConvert implements IResponseConvert<OperationResponseConvert.OperationResponse> {

    private OperationResponse parseResponse(JSONObject json) {
        if (json == null) {
            return null;
        }

        OperationResponse response = new OperationResponse();
        // "data" is read as a string, and each absent key leaves "".
        response.data = MapUtils.readString(json, "data", "");
        response.code = MapUtils.readString(json, "code", "");
        response.msg = MapUtils.readString(json, "msg", "");

        return response;
    }

    @Override
    public OperationResponse convert(byte[] data, String s) {
        JSONObject json = ConvertTool.convertToJSONObject(data, s);
        return parseResponse(json);
    }

    @Override
    public boolean isSuccessData(OperationResponse data) {
        return data != null;
    }

    public static class OperationResponse {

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

}
