/*
 * Converts HTTP response bytes into a MarkIconCenter. The bytes are decoded to a string and then
 * to a JSON object, and the code is recorded. Icons are read from data.icon_files.base.icons only
 * when the code is 0. When the base object exists, the array text is saved to preferences and
 * applied to DynamicIconResolver during the conversion itself. A body that does not parse to an
 * object yields code -1 and null marks.
 */
package com.velreren.video.speaker.init.icon;

import android.content.Context;

import prefs.PreferenceStore;

import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.utils.DynamicIconResolver;
import org.velreren.net.convert.BaseResponseConvert;
import org.velreren.net.toolbox.ConvertTool;

public class MarkIconsParser extends BaseResponseConvert<MarkIconCenter> {

    private String TAG = "MarkIconsParser";
    private Context mContext;

    public MarkIconsParser(Context context) {
        mContext = context;
    }

    @Override
    public MarkIconCenter convert(byte[] data, String charsetName) {
        String responseStr = ConvertTool.convertToString(data, charsetName);
        JSONObject jsonObject = ConvertTool.convertToJSONObject(responseStr);
        DebugLog.i(TAG, "jsonObject: " + jsonObject);
        return parseMarkIcons(jsonObject);
    }

    private MarkIconCenter parseMarkIcons(JSONObject object) {
        MarkIconCenter mark = new MarkIconCenter();
        if (object == null) return mark;
        // optInt returns 0 when "code" is absent, so a response without a code is handled like a
        // successful one.
        int code = object.optInt("code");
        mark.code = code;
        if (code == 0) {
            JSONObject dataObj = object.optJSONObject("data");
            parseMarks(dataObj, mark);
        }

        return mark;
    }

    private void parseMarks(JSONObject dataObj, MarkIconCenter mark) {
        JSONObject iconFiles = dataObj.optJSONObject("icon_files");
        if (iconFiles != null) {
            JSONObject base = iconFiles.optJSONObject("base");
            if (base != null) {
                // The array saved and applied here is the same one returned in mark.mMarks to the
                // HTTP callback.
                mark.mMarks = base.optJSONArray("icons");
                DebugLog.i(TAG, "parseMarks: " + mark.mMarks);
                PreferenceStore.getInstance(mContext).putString("ANGLE_ICONS2_IN_INIT_APP", mark.mMarks.toString());
                DynamicIconResolver.parseMarkJson(mark.mMarks);
            }
        }
    }
}
