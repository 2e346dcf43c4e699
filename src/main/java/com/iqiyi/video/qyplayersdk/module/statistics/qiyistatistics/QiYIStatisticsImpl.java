/*
 * Reports the start and end of one playback at a time and caches end records that could not be
 * sent yet. videoStart makes a fresh play id and reports the start, and the end calls then reuse
 * that id, so videoStart must run first. videoEndAndSendData reports the end, adds the id to a set
 * shared by all instances and removes any cached copy. videoEndSave caches the end record in a
 * shared-preferences JSON array only when that id has not been sent. processUpLoadSavedEndData
 * later resends every cached record and clears the key.
 */
package com.iqiyi.video.qyplayersdk.module.statistics.qiyistatistics;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.qystatistics.QyStatistics;
import com.velreren.baselib.security.MD5Algorithm;

import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

public class QiYIStatisticsImpl
{
    private static final String TAG = "{QiYIStatisticsImpl}";
    
    /**
     * Always the application context, so this instance holds no reference to the caller's context.
     */
    private Context mContext;

    //保存当前视频的pid
    private String curruntPid;
    
    //保存已经播放结束并且成功upload了的播放id的容器
    private static HashSet<String> sPIdSet = new HashSet<String>();


    public QiYIStatisticsImpl(Context context)
    {
        mContext = context.getApplicationContext();
    }


    //部分落播放数据发送成功后，删除保存的缓存数据。
    private void deleteSentEndData(String currtunPId)
    {
        // An empty id means there is nothing to remove, so the cache is left untouched.
        if (TextUtils.isEmpty(currtunPId))
        {
            return;
        }

        String result = SharedPreferencesFactory.get(mContext, "qy_media_player_statistic_sdk_end_data", "", "qy_media_player_statistic_sdk_sp_file");
        JSONArray resultArray = new JSONArray();
        // No cache stored: return without writing anything back.
        if (TextUtils.isEmpty(result))
        {
            return;
        }

        try
        {
            JSONArray array = new JSONArray(result);
            for (int i = 0; i < array.length(); i++)
            {
                JSONObject object = array.optJSONObject(i);
                // Copies every entry whose pid differs, in order, so only the records for this id
                // are dropped; e.g. [{pid:A},{pid:B}] with B becomes [{pid:A}].
                if (!object.optString("pid", "").equals(currtunPId))
                {
                    resultArray.put(object);
                }
            }

        } catch (JSONException e)
        {
            // The array is written back even after a parse failure, so the stored value becomes
            // whatever was copied before the error, or "[]".
            e.printStackTrace();
        }

        //resultArray中保存剩余的未成功发送出去的播放结束数据。
        SharedPreferencesFactory.set(mContext, "qy_media_player_statistic_sdk_end_data", resultArray.toString(), "qy_media_player_statistic_sdk_sp_file", true);
    }
    
    private String generateUpIdByTvId(String tvId, Context context)
    {
        // The tvId, IMEI and current milliseconds are concatenated and hashed, so replaying the
        // same tvId in a later millisecond gives a new id.
        return  MD5Algorithm.md5(tvId + QyContext.getIMEI(context) + System.currentTimeMillis());
    }

    /**
     * 通过传入的参数生成一个用于播放结束使用的json数据
     */
    public JSONObject generateEndInfoObject(String aid, String tvId, String cid, long realPlayDuration, String playId)
    {
        JSONObject info = new JSONObject();
        try
        {
            info.put("aid", aid);
            info.put("tvid", tvId);
            info.put("cid", cid);
            // Stored as text, e.g. 125000 becomes "125000"; processUpLoadSavedEndData reads it
            // back with optLong.
            info.put("duration", "" + realPlayDuration);
            info.put("pid", playId);
            // The session values are captured when the record is built, so a later resend carries
            // the session of the original play, not the current one.
            info.put("sid", QyStatistics.getSid(mContext));
            info.put("sidTime", QyStatistics.getSidTime(mContext));
        } catch (JSONException e)
        {
            e.printStackTrace();
        }

        return info;
    }

    
    /**
     * 把生成pid的方法提供给外部调用，便于开始播放时调用。
     */
    public void initNewCurruntPlayPid(String tvid)
    {
        curruntPid = generateUpIdByTvId(tvid,mContext);
    }

    /**
     * 处理之前保存的upload失败的播放结束数据。
     */
    public void processUpLoadSavedEndData()
    {
        String result = SharedPreferencesFactory.get(mContext, "qy_media_player_statistic_sdk_end_data", "", "qy_media_player_statistic_sdk_sp_file");
        if (TextUtils.isEmpty(result))
        {
            return;
        }

        try
        {
            JSONArray array = new JSONArray(result);
            for (int i = 0; i < array.length(); i++)
            {
                JSONObject object = array.optJSONObject(i);

                // Every cached record is sent in order, and the result of videoEnd is not checked.
                QyStatistics.videoEnd(mContext, object.optString("aid", ""),
                        object.optString("tvid", ""), "" + object.optString("cid", ""),
                        object.optString("pid", ""), object.optLong("duration", 0),
                        object.optString("sid", ""), object.optString("sidTime", ""));

                //成功发送的播放记录数据的playid加入到集合中。防止之后发现有关数据保存时，重复保存。
                sPIdSet.add(object.optString("pid", ""));
            }

            //缓存的数据已全部发送，删除缓存。
            SharedPreferencesFactory.remove(mContext, "qy_media_player_statistic_sdk_end_data", "qy_media_player_statistic_sdk_sp_file", true);

        } catch (JSONException e)
        {
            // A parse failure skips the removal, so the cache stays for the next call.
            e.printStackTrace();
        }
    }

    /**
     * 保存某一条播放数据。
     */
    public void saveVideoEndData(String aid, String vid, String cid, long realPlayDuration, String currtunPId)
    {
        if (TextUtils.isEmpty(currtunPId))
        {
            // An empty id would leave no way to match or delete the record later, so nothing is
            // saved.
            return;
        }

        JSONObject object = generateEndInfoObject(aid, vid, cid, realPlayDuration, currtunPId);

        String result = SharedPreferencesFactory.get(mContext, "qy_media_player_statistic_sdk_end_data", "", "qy_media_player_statistic_sdk_sp_file");
        JSONArray dataArray = new JSONArray();
        if (TextUtils.isEmpty(result))
        {
            //没有缓存过播放记录数据。然后把这条播放记录保存到缓存中
            dataArray.put(object);
        }
        else
        {
            try
            {
                JSONArray array = new JSONArray(result);
                for (int i = 0; i < array.length(); i++)
                {
                    JSONObject temp_object = array.optJSONObject(i);
                    // Any older entry with the same pid is dropped before the new one is appended,
                    // so each pid appears at most once; e.g. [{pid:A},{pid:B}] saving B gives
                    // [{pid:A},{pid:B new}].
                    if (!temp_object.optString("pid", "").equals(currtunPId))
                    {
                        dataArray.put(temp_object);
                    }
                }

                //把当前播放数据添加到json数据中，和旧有缓存共同保存。
                dataArray.put(object);

            } catch (JSONException e)
            {
                // If the stored text cannot be parsed, the new record is not appended and the
                // array written back holds only what was copied before the error.
                e.printStackTrace();
            }
        }

        //dataArray中保存每一条未成功发送出去的播放结束数据。
        SharedPreferencesFactory.set(mContext, "qy_media_player_statistic_sdk_end_data", dataArray.toString(), "qy_media_player_statistic_sdk_sp_file", true);
    }

    
    /**
     * 发送播放结束数据，并删除此播放id的缓存数据。
     */
    public void videoEndAndSendData(String aid, String vid, String cid, long realPlayDuration)
    {
        // Sent with the id from the latest videoStart; "" + cid turns a null cid into "null".
        QyStatistics.videoEnd(mContext, aid, vid, "" + cid, curruntPid, realPlayDuration,
                QyStatistics.getSid(mContext), QyStatistics.getSidTime(mContext));

        // Recording the id makes a later videoEndSave for this play skip caching.
        sPIdSet.add(curruntPid);

        //如果之前有缓存过此条视频的结束数据，则需要把那一条缓存删除掉。
        deleteSentEndData(curruntPid);
    }

    
    /**
     * 保存播放数据。前提是 此播放id的数据未被成功发送过。防止在onactivitypause期间重复保存。
     */
    public void videoEndSave(String aid, String vid, String cid, long realPlayDuration)
    {
        //是否之前已经成功发送过了播放结束记录。 没有则作为未发送数据存起来
        if (!sPIdSet.contains(curruntPid))
        {
            // Repeated pauses before the end overwrite the same cache entry rather than adding
            // copies, because saveVideoEndData replaces records by pid.
            saveVideoEndData(aid, vid, cid, realPlayDuration, curruntPid);
        }
    }
    
    public void videoStart(String aid, String tvId, String cId)
    {
        // A new id for each start, so this start and its later end or pause share one id.
        initNewCurruntPlayPid(tvId);

        QyStatistics.videoStart(mContext, aid, tvId, "" + cId, curruntPid,
                QyStatistics.getSid(mContext), QyStatistics.getSidTime(mContext));
    }
}
