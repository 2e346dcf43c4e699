/*
 * Records where a plugin was opened from as two strings, a page and a sub-location, and carries
 * them across processes as a Parcelable. The private Bundle constructor reads two bundle keys. If
 * either key is empty, it fills the gap from a JSON jump extra whose biz_params.biz_statistics
 * holds an ampersand-separated query. writeToParcel and the Parcel constructor must keep the same
 * field order.
 */
package org.velreren.android.plugin.utils;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.StringTokenizer;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.utils.ExceptionUtils;

public class PluginReferer implements Parcelable
{
    /**
     * Shared instance built from a null bundle, so both getters return null.
     */
    public static final PluginReferer EMPTY = new PluginReferer((Bundle) null);

    private String statisticsFrom;
    private String statisticsSubFrom;

    private PluginReferer(Bundle params)
    {
        // A null bundle skips parsing and leaves both fields null.
        if (null != params)
        {
            String[] statistics = parseStatistics(params);

            statisticsFrom = statistics[0];//rpage
            statisticsSubFrom = statistics[1];//block
        }
    }

    /** The rpage the plugin was opened from; may be null or empty. */
    public String getFrom()
    {
        return statisticsFrom;
    }

    /** The block the plugin was opened from; may be null or empty. */
    public String getSubFrom()
    {
        return statisticsSubFrom;
    }

    /**
     * Returns biz_params.biz_statistics from the JSON text. The result is null when the text is
     * empty, is not valid JSON, or has no biz_params object. A parse error is reported through
     * ExceptionUtils, not thrown. When biz_params exists but lacks the key, optString gives an
     * empty string rather than null.
     */
    private static String parseBizStatistics(String extra)
    {
        String bizStatistics = null;
        if (!TextUtils.isEmpty(extra))
        {
            try
            {
                JSONObject jsonObj = new JSONObject(extra);
                JSONObject bizParamsObj = jsonObj.optJSONObject("biz_params");
                if (bizParamsObj != null)
                {
                    bizStatistics = bizParamsObj.optString("biz_statistics");
                }
            }
            catch (JSONException e)
            {
                ExceptionUtils.handle("plugin", e);
            }
        }
        return bizStatistics;
    }

    // Falls back to rpage/block from the jump extra when the bundle lacks them
    private static String[] parseStatistics(Bundle params)
    {
        String rpage = params.getString("biz_plugin_center_statistics_from");
        String block = params.getString("biz_plugin_center_statistics_sub_from");
        if (TextUtils.isEmpty(rpage) || TextUtils.isEmpty(block))
        {
            // Only read when the bundle is missing one or both values.
            String intentJumpExtra = params.getString("plugin_intent_jump_extra");
            String bizStatistics = parseBizStatistics(intentJumpExtra);
            if (bizStatistics != null)
            {
                StringTokenizer token = new StringTokenizer(bizStatistics, "&");
                String jumpRpage = "";
                String jumpBlock = "";
                while (token.hasMoreTokens())
                {
                    // For "rpage=home&block=top", the tokens split into [rpage, home] and [block,
                    // top]. A token such as "rpage=" or "a=b=c" does not split into exactly two
                    // parts and is skipped. A repeated key keeps its last value.
                    String[] temp = token.nextToken().split("=");
                    if (temp.length == 2)
                    {
                        if ("rpage".equals(temp[0]))
                        {
                            jumpRpage = temp[1];
                        }
                        else if ("block".equals(temp[0]))
                        {
                            jumpBlock = temp[1];
                        }
                    }
                }

                // Only an empty bundle value is replaced, so a non-empty bundle value always wins
                // over the jump extra.
                if (TextUtils.isEmpty(rpage) && !TextUtils.isEmpty(jumpRpage))
                {
                    rpage = jumpRpage;
                }
                if (TextUtils.isEmpty(block) && !TextUtils.isEmpty(jumpBlock))
                {
                    block = jumpBlock;
                }
            }
        }
        return new String[] { rpage, block };
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Written as rpage then block; the Parcel constructor reads them back in this same order.
        dest.writeString(statisticsFrom);
        dest.writeString(statisticsSubFrom);
    }

    protected PluginReferer(Parcel in)
    {
        statisticsFrom = in.readString();
        statisticsSubFrom = in.readString();
    }

    public static final Creator<PluginReferer> CREATOR = new Creator<PluginReferer>()
    {
        @Override
        public PluginReferer createFromParcel(Parcel in)
        {
            return new PluginReferer(in);
        }

        @Override
        public PluginReferer[] newArray(int size)
        {
            return new PluginReferer[size];
        }
    };
}
