/*
 * Converts a response body into VerticalStatusData, a list of VerticalStatusInfo items. convert
 * turns the bytes into a JSONObject and calls parse, which accepts only code "A00000" together
 * with a "data" array and returns null otherwise, so the null check in isSuccessData also covers
 * the code. Each array element becomes one info whose extra fields depend on its type.
 */
package org.velreren.video.playrecord.model.source.parser;

import static com.velreren.baselib.utils.JsonUtil.readArray;
import static com.velreren.baselib.utils.JsonUtil.readInt;
import static com.velreren.baselib.utils.JsonUtil.readString;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.net.convert.IResponseConvert;
import org.velreren.net.toolbox.ConvertTool;
import org.velreren.video.playrecord.model.bean.VerticalStatusInfo;

public class VerticalStatusParser implements IResponseConvert<VerticalStatusParser.VerticalStatusData> {

    /**
     * Inner class that is not static, so each instance needs an enclosing parser; parse creates
     * them through this.
     */
    public class VerticalStatusData{
        public String code = "";
        public String msg = "";
        public List<VerticalStatusInfo> verticalStatusList = new ArrayList<>();
    }

    private VerticalStatusInfo readVerticalStatusInfo(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        VerticalStatusInfo vsInfo = new VerticalStatusInfo();
        vsInfo.id = readString(jsonObject, "id");
        vsInfo.type = readInt(jsonObject, "type");
        // Type 2 carries total and end, types 4 and 5 carry status, and other types keep only id
        // and type.
        if (vsInfo.type == 2) {
            vsInfo.total = readInt(jsonObject, "total");
            vsInfo.end = readInt(jsonObject, "end");
        } else if (vsInfo.type == 4 || vsInfo.type == 5) {
            vsInfo.status = readInt(jsonObject, "status");
        }

        return vsInfo;
    }

    @Override
    public VerticalStatusParser.VerticalStatusData convert(byte[] bytes, String charset) {
        return parse(ConvertTool.convertToJSONObject(bytes, charset));
    }

    @Override
    public boolean isSuccessData(VerticalStatusData verticalStatusData) {
        return verticalStatusData != null;
    }

    public VerticalStatusParser.VerticalStatusData parse(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        String code = readString(jsonObject, "code");
        if (code != null && code.equals("A00000")) {
            VerticalStatusData data = new VerticalStatusData();
            data.code = code;
            JSONArray jsonArray = readArray(jsonObject, "data");

            // A matching code without a "data" array still yields null, which fails isSuccessData.
            if (jsonArray == null) {
                return null;
            }
            for (int i = 0;i < jsonArray.length();i++) {
                // Each element is parsed on its own: an element that is not an object throws, is
                // logged and skipped, and the rest still load.
                try {
                    JSONObject item = jsonArray.getJSONObject(i);
                    VerticalStatusInfo info = readVerticalStatusInfo(item);
                    data.verticalStatusList.add(info);
                } catch (JSONException e) {
                    ExceptionUtils.printStackTrace(e);
                }
            }

            return data;
        } else {
            return null;
        }
    }
}
