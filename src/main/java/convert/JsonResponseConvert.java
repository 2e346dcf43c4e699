/*
 * Turns decoded response text or raw bytes into a JSONObject through ConvertTool; parse does not
 * use its charset argument.
 */
package convert;

import org.json.JSONObject;
import org.velreren.net.toolbox.ConvertTool;

class JsonResponseConvert extends TypedResponseConvert<JSONObject> {
    @Override
    public JSONObject parse(String response, String charset) {
        return ConvertTool.convertToJSONObject(response);
    }

    @Override
    public JSONObject convert(byte[] data, String charset) {
        return ConvertTool.convertToJSONObject(data, charset);
    }
}
