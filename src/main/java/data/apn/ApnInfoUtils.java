/*
 * Converts lists of installed-app records to and from a JSON array. Each object uses the keys
 * "APN", "AN", "AVC" and "IN" for package name, app name, version code and the new flag.
 * getApnInfoList always returns a new empty list, whatever context is passed.
 */
package data.apn;

import android.content.Context;

import app.model.InstalledAppInfo;

import java.util.ArrayList;
import java.util.List;

import utils.BiLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class ApnInfoUtils
{
    public static List<InstalledAppInfo> getApnInfoList(Context context)
    {
        return createEmptyApnInfoList(context);
    }

    @SuppressWarnings("UnusedParameters")
    private static List<InstalledAppInfo> createEmptyApnInfoList(Context context)
    {
        return new ArrayList<>();
    }

    /**
     * An entry whose put throws is logged only in debug mode and then skipped, so the array can be
     * shorter than the list; an empty list gives "[]".
     */
    public String toJson(List<InstalledAppInfo> list)
    {
        JSONArray jsonApnArray = new JSONArray();
        for (int i = 0; i < list.size(); i++)
        {
            try
            {
                JSONObject obj = new JSONObject();
                InstalledAppInfo appInfo = list.get(i);
                obj.put("APN", appInfo.getApplicationPackageName());
                obj.put("AN", appInfo.getApplicationName());
                obj.put("AVC", appInfo.getApplicationVersionCode());
                obj.put("IN", appInfo.getNew());
                jsonApnArray.put(obj);
            } catch (JSONException e)
            {
                if (BiLogger.isDebugEnabled())
                {
                    e.printStackTrace();
                }
            }
        }
        return jsonApnArray.toString();
    }

    /**
     * optString yields an empty string for any missing key. A JSONException from bad text or a
     * non-object element stops the loop and returns the entries read so far, so malformed input
     * gives a partial or empty list.
     */
    public List<InstalledAppInfo> fromJson(String apnString)
    {
        List<InstalledAppInfo> list = new ArrayList<>();
        try
        {
            JSONArray apnInfoArray = new JSONArray(apnString);
            for (int i = 0; i < apnInfoArray.length(); i++)
            {
                JSONObject obj = apnInfoArray.getJSONObject(i);
                InstalledAppInfo apnInfo = new InstalledAppInfo();
                apnInfo.setApplicationPackageName(obj.optString("APN"));
                apnInfo.setApplicationName(obj.optString("AN"));
                apnInfo.setApplicationVersionCode(obj.optString("AVC"));
                apnInfo.setNew(obj.optString("IN"));
                list.add(apnInfo);
            }
        } catch (JSONException ignored)
        {
        }
        return list;
    }

}
