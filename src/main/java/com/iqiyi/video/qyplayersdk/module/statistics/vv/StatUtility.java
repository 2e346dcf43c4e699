/*
 * Static helpers that move play-source statistics between positional argument arrays, JSON strings
 * and two PlayerStatistics types: one built through a Builder and one with public fields. JSON
 * strings use keys such as fromType, fromSubType, categoryId, leafCategoryId, cardInfo,
 * fromCategoryId, albumExtInfo and bstp. In the array forms each position has a fixed meaning, and
 * positions 6 to 8 (pos, rtype, albumExtInfo) are merged into one albumExtInfo JSON. Two helpers
 * also add or read a tunetype key inside an fv JSON string.
 */
package com.iqiyi.video.qyplayersdk.module.statistics.vv;

import com.iqiyi.video.qyplayersdk.player.data.model.PlayerStatistics;
import com.velreren.baselib.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class StatUtility
{
    // 加入tunetype
    public static String addTuneType(String fv, String tuneType)
    {
        // The fv JSON is parsed, or an empty object is used when fv is empty, and tunetype is
        // added only when absent, so an existing value wins; e.g. "" with "b" gives
        // {"tunetype":"b"}, while {"tunetype":"a"} with "b" stays unchanged.
        try
        {
            JSONObject obj;
            if (StringUtils.isEmpty(fv))
            {
                obj = new JSONObject();
            }
            else
            {
                obj = new JSONObject(fv);
            }

            if (!obj.has("tunetype"))
            {
                obj.put("tunetype", tuneType);
            }

            return obj.toString();
        } catch (Exception e)
        {
            // Any failure, such as malformed fv, returns "", so the caller gets none of the
            // original fv back.
            return "";
        }
    }

    /**
     * 生成PlayerStatistics对象
     * 
     * @param params
     *            [0:fromSubType, 1:albumExtInfo]
     */
    public static PlayerStatistics generatePlayerStatisticsNew(int fromType, Object... params)
    {
        PlayerStatistics.Builder statsBuild = new PlayerStatistics.Builder();
        statsBuild.fromType(fromType);
        // Each position is read only after isEmptyArray passes for the count that covers it; e.g.
        // (3, "5") sets fromType 3 and fromSubType from "5", and leaves albumExtInfo at the
        // builder default.
        if (!StringUtils.isEmptyArray(params, 1))
        {
            statsBuild.fromSubType(StringUtils.toInt(params[0], 0));
        }
        if (!StringUtils.isEmptyArray(params, 2))
        {
            statsBuild.albumExtInfo(StringUtils.toStr(params[1], ""));
        }
        return statsBuild.build();
    }

    /**
     * 由Player json保存的字符串解析成PlayerStatistics
     */
    public static PlayerStatistics generatePlayerStatisticsNew(String statStr)
    {
        PlayerStatistics.Builder statsBuild = new PlayerStatistics.Builder();
        if (StringUtils.isEmpty(statStr))
        {
            // Empty input yields a builder with only its defaults.
            return statsBuild.build();
        }
        else
        {
            try
            {
                JSONObject obj = new JSONObject(statStr);
                // Each key is copied only when present, so missing keys keep the builder defaults;
                // numeric keys are read as text and converted with toInt, falling back to 1 for
                // fromType and 0 for the others.
                if (obj.has("fromType"))
                {
                    statsBuild.fromType(StringUtils.toInt(obj.optString("fromType"), 1));
                }

                if (obj.has("fromSubType"))
                {
                    statsBuild.fromSubType(StringUtils.toInt(obj.optString("fromSubType"), 0));
                }
                if (obj.has("categoryId"))
                {
                    statsBuild.categoryId(StringUtils.toInt(obj.optString("categoryId"), 0));
                }
                if (obj.has("leafCategoryId"))
                {
                    statsBuild.leafCategoryId(obj.optString("leafCategoryId"));
                }
                if (obj.has("cardInfo"))
                {
                    statsBuild.cardInfo(obj.optString("cardInfo"));
                }
                if (obj.has("fromCategoryId"))
                {
                    statsBuild.fromCategoryId(obj.optString("fromCategoryId", ""));
                }
                if (obj.has("albumExtInfo"))
                {
                    statsBuild.albumExtInfo(obj.optString("albumExtInfo"));
                }
                if (obj.has("bstp"))
                {
                    statsBuild.bstp(obj.optString("bstp", "0"));
                }
            } catch (JSONException e)
            {
                // Only the JSONObject constructor can throw here, so malformed input gives the
                // same defaults as empty input.
                e.printStackTrace();
            }
        }
        return statsBuild.build();
    }

    /**
     * 使用于 Player
     */
    public static org.teldetix.video.mode.PlayerStatistics getForStatistics(int fromType, String fromSubType)
    {
        org.teldetix.video.mode.PlayerStatistics stats = new org.teldetix.video.mode.PlayerStatistics();

        // Builds the object directly, with no JSON; fromSubType text goes through toInt with
        // fallback 0.
        stats.fromType = fromType;
        stats.fromSubType = StringUtils.toInt(fromSubType, 0);

        return stats;
    }

    /**
     * 可变参生成PlayerStatistics，要求数组对应顺序，如果不存在则填“”或者0
     * 
     * @param params
     *            [0:fromSubType, 1:albumExtInfo]
     */
    public static org.teldetix.video.mode.PlayerStatistics getPlayerStatistics(int fromType, Object... params)
    {
        org.teldetix.video.mode.PlayerStatistics stats = new org.teldetix.video.mode.PlayerStatistics();

        stats.fromType = fromType;
        if (!StringUtils.isEmptyArray(params, 1))
        {
            stats.fromSubType = StringUtils.toInt(params[0], 0);
        }
        if (!StringUtils.isEmptyArray(params, 2))
        {
            stats.albumExtInfo = StringUtils.toStr(params[1], "");
        }
        return stats;
    }

    /**
     * 由Player json保存的字符串解析成PlayerStatistics
     */
    public static org.teldetix.video.mode.PlayerStatistics getPlayerStatistics(String statStr)
    {
        // Mirrors the builder-based parser, but writes fields directly and also reads fv.
        org.teldetix.video.mode.PlayerStatistics stats = new org.teldetix.video.mode.PlayerStatistics();
        if (StringUtils.isEmpty(statStr))
        {
            return stats;
        } else
        {
            try
            {
                JSONObject obj = new JSONObject(statStr);
                if (obj.has("fromType"))
                {
                    stats.fromType = StringUtils.toInt(obj.optString("fromType"), 1);
                }

                if (obj.has("fromSubType"))
                {
                    stats.fromSubType = StringUtils.toInt(obj.optString("fromSubType"), 0);
                }
                if (obj.has("categoryId"))
                {
                    stats.categoryId = StringUtils.toInt(obj.optString("categoryId"), 0);
                }
                if (obj.has("leafCategoryId"))
                {
                    stats.leafCategoryId = obj.optString("leafCategoryId");
                }
                if (obj.has("cardInfo"))
                {
                    stats.cardInfo = obj.optString("cardInfo");
                }
                if (obj.has("fromCategoryId"))
                {
                    stats.fromCategoryId = obj.optString("fromCategoryId", "");
                }
                if (obj.has("albumExtInfo"))
                {
                    stats.albumExtInfo = obj.optString("albumExtInfo");
                }
                if (obj.has("bstp"))
                {
                    stats.bstp = obj.optString("bstp", "0");
                }
                // Only this parser copies fv.
                if (obj.has("fv"))
                {
                    stats.fv = obj.optString("fv");
                }
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

        return stats;
    }

    /**
     * 数组生成PlayerStatistics，要求数组对应顺序，如果不存在则填“”或者0
     * 
     * @param params
     *            [0:fromType, 1:fromSubType, 2:categoryId, 3:leafCategoryId,
     *            4:cardInfo, 5:fromCategoryId, 6:pos, 7:rtype, 8:albumExtInfo]
     */
    public static org.teldetix.video.mode.PlayerStatistics getPlayerStatistics(Object[] params)
    {
        if ((StringUtils.isEmptyArray(params)))
        {
            // A null or empty array gives null, whereas the string form returns "{}".
            return null;
        }

        org.teldetix.video.mode.PlayerStatistics stats = new org.teldetix.video.mode.PlayerStatistics();

        // Positions 0 to 5 map one-to-one onto fields, each read only when isEmptyArray passes for
        // the count that covers it.
        if (!StringUtils.isEmptyArray(params, 1))
        {
            stats.fromType = StringUtils.toInt(params[0], 0);
        }
        if (!StringUtils.isEmptyArray(params, 2))
        {
            stats.fromSubType = StringUtils.toInt(params[1], 0);
        }
        if (!StringUtils.isEmptyArray(params, 3))
        {
            stats.categoryId = StringUtils.toInt(params[2], 0);
        }
        if (!StringUtils.isEmptyArray(params, 4))
        {
            stats.leafCategoryId = StringUtils.toStr(params[3], "");
        }
        if (!StringUtils.isEmptyArray(params, 5))
        {
            stats.cardInfo = StringUtils.toStr(params[4], "");
        }
        if (!StringUtils.isEmptyArray(params, 6))
        {
            stats.fromCategoryId = StringUtils.toStr(params[5], "");
        }

        // pos and rtype collect in a JSON object that becomes albumExtInfo, so pos and rtype never
        // become fields of their own.
        JSONObject obj = new JSONObject();
        if (!StringUtils.isEmptyArray(params, 7))
        {
            try
            {
                obj.put("pos", StringUtils.toStr(params[6], ""));
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        if (!StringUtils.isEmptyArray(params, 8))
        {
            try
            {
                obj.put("rtype", StringUtils.toStr(params[7], ""));
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

        if (!StringUtils.isEmptyArray(params, 9))
        {
            try
            {
                // When position 8 is present, it is parsed as JSON and pos and rtype are written
                // into it, overwriting keys with those names; e.g. "3", "1" and {"a":1} give
                // {"a":1,"pos":"3","rtype":"1"}.
                obj = new JSONObject(StringUtils.toStr(params[8], ""));
                obj.put("pos", StringUtils.toStr(params[6], ""));
                obj.put("rtype", StringUtils.toStr(params[7], ""));
            } catch (JSONException e)
            {
                e.printStackTrace();
                // If position 8 is not valid JSON, albumExtInfo is left unset, so pos and rtype
                // are dropped as well.
                return stats;
            }
        }

        // Set even when the array has fewer than seven elements, in which case it is "{}".
        stats.albumExtInfo = obj.toString();
        return stats;
    }

    /**
     * Player专用 生成Stat字符串
     */
    public static String getPlayerStatisticsStr(int fromType, int fromSubType)
    {
        JSONObject obj = new JSONObject();

        try
        {
            // Both values are stored as JSON numbers, e.g. (2, 5) gives
            // {"fromType":2,"fromSubType":5}.
            obj.put("fromType", fromType);
            obj.put("fromSubType", fromSubType);
        } catch (JSONException e)
        {
            e.printStackTrace();
            return obj.toString();
        }
        return obj.toString();
    }

    /**
     * Player专用 生成Stat字符串
     */
    public static String getPlayerStatisticsStr(int fromType, String fromSubType)
    {
        JSONObject obj = new JSONObject();

        try
        {
            obj.put("fromType", fromType);
            // The sub type text is converted with toInt, falling back to 0.
            obj.put("fromSubType", StringUtils.toInt(fromSubType, 0));
        } catch (JSONException e)
        {
            e.printStackTrace();
            return obj.toString();
        }
        return obj.toString();
    }

    /**
     * 数组生成Stat字符串，要求数组对应顺序，如果不存在则填“”或者0
     * 
     * @param params
     *            [0:fromType, 1:fromSubType, 2:categoryId, 3:leafCategoryId,
     *            4:cardInfo, 5:fromCategoryId, 6:pos, 7:rtype, 8:albumExtInfo]
     */
    public static String getPlayerStatisticsStr(Object[] params)
    {
        JSONObject obj = new JSONObject();
        if ((StringUtils.isEmptyArray(params)))
        {
            // An empty or null array gives "{}".
            return obj.toString();
        }

        try
        {
            if (!StringUtils.isEmptyArray(params, 1))
            {
                obj.put("fromType", StringUtils.toInt(params[0], 0));
            }
            if (!StringUtils.isEmptyArray(params, 2))
            {
                obj.put("fromSubType", StringUtils.toInt(params[1], 0));
            }
            if (!StringUtils.isEmptyArray(params, 3))
            {
                obj.put("categoryId", StringUtils.toInt(params[2], 0));
            }
            if (!StringUtils.isEmptyArray(params, 4))
            {
                obj.put("leafCategoryId", StringUtils.toStr(params[3], ""));
            }
            if (!StringUtils.isEmptyArray(params, 5))
            {
                obj.put("cardInfo", StringUtils.toStr(params[4], ""));
            }
            if (!StringUtils.isEmptyArray(params, 6))
            {
                obj.put("fromCategoryId", StringUtils.toStr(params[5], ""));
            }

            // Built with the same merge as the object form, but albumExtInfo ends up as a JSON
            // string nested inside the result, e.g. "albumExtInfo":"{\"pos\":\"3\"}".
            JSONObject albumInfo = new JSONObject();
            if (!StringUtils.isEmptyArray(params, 7))
            {
                try
                {
                    albumInfo.put("pos", StringUtils.toStr(params[6], ""));
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
            if (!StringUtils.isEmptyArray(params, 8))
            {
                try
                {
                    albumInfo.put("rtype", StringUtils.toStr(params[7], ""));
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }

            if (!StringUtils.isEmptyArray(params, 9))
            {
                try
                {
                    albumInfo = new JSONObject(StringUtils.toStr(params[8], ""));
                    albumInfo.put("pos", StringUtils.toStr(params[6], ""));
                    albumInfo.put("rtype", StringUtils.toStr(params[7], ""));
                } catch (JSONException e)
                {
                    // Unlike the object form, a bad position 8 does not return early: albumInfo
                    // keeps the pos and rtype set just above.
                    e.printStackTrace();
                }
            }
            // Always added, as "{}" when no positions from 6 on are present.
            obj.put("albumExtInfo", albumInfo.toString());
        } catch (JSONException e)
        {
            e.printStackTrace();
            return obj.toString();
        }
        return obj.toString();
    }

    /**
     * 获取tunetype
     */
    public static String getTuneType(String extfv)
    {
        // Returns null for empty or unparsable input, and "" when the JSON parses but has no
        // tunetype key.
        if (!StringUtils.isEmpty(extfv))
        {
            try
            {
                JSONObject obj = new JSONObject(extfv);
                return obj.optString("tunetype");
            } catch (Exception e)
            {
                return null;
            }
        }

        return null;
    }

}
