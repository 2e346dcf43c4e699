/*
 * Reads a JSON reply and returns data.m3u when the code field equals "A00000". Invalid JSON,
 * another code or a missing data object all return "". parse(String) is the only override that
 * does work; convert and parse(JSONObject) return null, and isSuccessData returns false.
 */
package com.iqiyi.video.qyplayersdk.request.mp4address;

import org.teldetix.video.playernetwork.response.BaseResponseAdapter;
import org.json.JSONException;
import org.json.JSONObject;

public class MP4RealAddrResponeAdapter extends BaseResponseAdapter<String>
{

    private static final String SUCCESS = "A00000";

    public MP4RealAddrResponeAdapter()
    {
    }

    @Override
    public String convert(byte abyte0[], String s)
    {
        return null;
    }

    @Override
    public String parse(JSONObject jsonobject)
    {
        return null;
    }

    @Override
    public String parse(String s)
    {
        Object obj = null;
        JSONObject jsonobject;
        try
        {
            jsonobject = new JSONObject(s);
        }
        catch(JSONException jsonexception)
        {
            jsonexception.printStackTrace();
            // obj is still null here, so a parse failure makes jsonobject null and leads to the ""
            // return.
            jsonobject = ((JSONObject) (obj));
        }
        if(jsonobject == null)
        {
            return "";
        } else
        {
            if("A00000".equals(jsonobject.optString("code")))
            {
                obj = jsonobject.optJSONObject("data");
                if(obj != null)
                    return ((JSONObject) (obj)).optString("m3u");
            }
            return "";
        }
    }

    @Override
    public boolean isSuccessData(String s)
    {
        return false;
    }
}
