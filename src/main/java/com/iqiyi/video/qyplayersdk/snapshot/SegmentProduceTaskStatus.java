/*
 * Holds the status of a segment task read from a JSON string: code, qipu_id, state and, when a
 * watermark_mp4 object is present, its file_id, file_path, share_url and httpInnerUrl. parse
 * builds a new instance and update overwrites the fields in place. An empty string or invalid JSON
 * leaves every field unchanged.
 */
package com.iqiyi.video.qyplayersdk.snapshot;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SegmentProduceTaskStatus
{

    public SegmentProduceTaskStatus()
    {
        // -2 means no reply has been read yet. A reply without "state" sets 0, because optInt
        // defaults to 0.
        state = -2;
    }

    public static SegmentProduceTaskStatus parse(String s)
    {
        SegmentProduceTaskStatus segmentproducetaskstatus = new SegmentProduceTaskStatus();
        segmentproducetaskstatus.update(s);
        return segmentproducetaskstatus;
    }

    public void update(String s)
    {
        if(TextUtils.isEmpty(s))
            return;
        try
        {
            JSONObject jsonobject = new JSONObject(s);
            code = jsonobject.optInt("code");
            qipu_id = jsonobject.optString("qipu_id");
            state = jsonobject.optInt("state");
            JSONObject jsonobject1 = jsonobject.optJSONObject("watermark_mp4");
            // Without watermark_mp4 the four mp4 fields keep the values from an earlier update.
            if(jsonobject1 != null)
            {
                mp4_file_id = jsonobject1.optString("file_id");
                mp4_file_path = jsonobject1.optString("file_path");
                mp4_file_share_url = jsonobject1.optString("share_url");
                mp4_file_httpInnerUrl = jsonobject1.optString("httpInnerUrl");
            }
        }
        catch(JSONException jsonexception)
        {
            jsonexception.printStackTrace();
        }
    }

    public int code;
    public String qipu_id;
    public int state;
    public String mp4_file_id;
    public String mp4_file_path;
    public String mp4_file_share_url;
    public String mp4_file_httpInnerUrl;
}
