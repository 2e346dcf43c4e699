/*
 * Parses the upgrade response into an UpgradeInfo whose content.up_full reuses
 * PopInfo.FullUpgradeResponse. The top-level fields are read first and the nested objects are
 * created before content.up_full is read. If that read throws, the exception is rethrown in debug
 * builds. Otherwise it is logged and the partly filled object is returned.
 */
package com.velreren.video.speaker.update.model;

import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.net.convert.IResponseConvert;
import org.velreren.net.toolbox.ConvertTool;

public class UpgradeinfoParser implements IResponseConvert<UpgradeInfo> {

    private UpgradeInfo parse(JSONObject object) {
        if (object == null) {
            return null;
        }

        UpgradeInfo info = new UpgradeInfo();
        try {
            // optInt and optLong give 0 when the key is absent, which replaces code's initial -1.
            info.code = object.optInt("code");
            info.timestamp = object.optLong("timestamp");
            info.content = new UpgradeInfo.Content();
            info.content.up_full = new PopInfo.FullUpgradeResponse();
            // A missing content or up_full object yields null here, and the field reads below then
            // throw into the catch block. up_full then stays an empty instance.
            JSONObject data = object.optJSONObject("content").optJSONObject("up_full");
            info.content.up_full.type = data.optInt("type");
            info.content.up_full.url = data.optString("url");
            info.content.up_full.msg = data.optString("msg");
            info.content.up_full.notify_times = data.optInt("notify_times");
            info.content.up_full.target_version = data.optString("target_version");
            info.content.up_full.md5 = data.optString("md5");
            info.content.up_full.task = data.optString("task");
            // Here the bitfield key is "isset_bitfield", without the leading underscores.
            info.content.up_full.isset_bitfield = data.optInt("isset_bitfield");


        } catch (Exception e) {
            // Debug builds rethrow so the failure surfaces, while release builds log it and return
            // what was parsed.
            if (DebugLog.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
        return info;
    }

    @Override
    public UpgradeInfo convert(byte[] data, String charset) {
        return parse(ConvertTool.convertToJSONObject(data, charset));
    }

    @Override
    public boolean isSuccessData(UpgradeInfo data) {
        // Every result counts as success, including null for a null JSON object.
        return true;
    }

}
