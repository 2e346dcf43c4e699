package com.iqiyi.video.download.http;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.constants.URLConstants;
import org.velreren.video.module.download.exbean.DownloadObject;

/**
 * The video size (v_meta) request of the download list: its URL, the keys of a batch of tasks and
 * the parsing of its answer into a size per task id.
 */
public class DownloadRequestHelper {
    private static final String TAG = "DownloadRequestHelper";

    /**
     * Index 0 holds the tv ids of the tasks, index 1 their task ids, both comma separated and in
     * the same order.
     */
    public static String[] buildKeySet(List<DownloadObject> objects) {
        StringBuilder tvIds = new StringBuilder();
        StringBuilder ids = new StringBuilder();
        for (DownloadObject object : objects) {
            if (tvIds.length() > 0) {
                tvIds.append(',');
                ids.append(',');
            }
            tvIds.append(object.tvId);
            ids.append(object.getId());
        }
        return new String[]{tvIds.toString(), ids.toString()};
    }

    public static String buildMetaUrl(Context context, String tvIds) {
        return "http://" + URLConstants.getIfaceHost() + "/video/3.0/v_meta?tvids=" + Uri.encode(tvIds);
    }

    /**
     * The answer's "data" maps each tv id to its streams, each with "bid", "dubi" (1 for Dolby
     * audio) and "size". The stream of the given rate and Dolby flag gives the size of the task at
     * the same place in ids; tasks without one are left out.
     */
    public static HashMap<String, Long> parseMetaResult(String tvIds, String ids, int rate, int dubi, String result) {
        HashMap<String, Long> sizes = new HashMap<>();
        if (TextUtils.isEmpty(tvIds) || TextUtils.isEmpty(ids) || TextUtils.isEmpty(result)) {
            return sizes;
        }
        String[] tvIdArray = tvIds.split(",");
        String[] idArray = ids.split(",");
        try {
            JSONObject data = new JSONObject(result).optJSONObject("data");
            if (data == null) {
                return sizes;
            }
            for (int i = 0; i < tvIdArray.length && i < idArray.length; i++) {
                JSONArray streams = data.optJSONArray(tvIdArray[i]);
                if (streams == null) {
                    continue;
                }
                for (int j = 0; j < streams.length(); j++) {
                    JSONObject stream = streams.optJSONObject(j);
                    if (stream != null && stream.optInt("bid") == rate && stream.optInt("dubi") == dubi) {
                        sizes.put(idArray[i], stream.optLong("size"));
                        break;
                    }
                }
            }
        } catch (JSONException e) {
            DebugLog.log(TAG, "parse v_meta failed: ", e.getMessage());
        }
        return sizes;
    }
}
