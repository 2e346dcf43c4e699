/*
 * Turns raw response bytes into a JSONObject through ConvertTool and treats any non-null object as
 * successful data, whatever it contains.
 */
package app.mask;

import org.json.JSONObject;
import org.velreren.net.convert.IResponseConvert;
import org.velreren.net.toolbox.ConvertTool;

/**
 * 网络请求JSONObject数据转换器
 */
public class JsonResponseConverter implements IResponseConvert<JSONObject> {
    @Override
    public JSONObject convert(byte[] data, String encoding) {
        return ConvertTool.convertToJSONObject(data, encoding);
    }

    @Override
    public boolean isSuccessData(JSONObject data) {
        return null != data;
    }
}
