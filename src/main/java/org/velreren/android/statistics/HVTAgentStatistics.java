/*
 * Builds JSON option objects that describe one video playback and hands them to an HVTAgent.
 * initVideo must run first, because it sets mUpId, and the option builders, saveHvtEndData and
 * deleteSentEndData all read that value. Start data is sent at once. End data is first appended to
 * a JSON array in a shared-preferences file, and after it is sent, the stored records for the
 * current upid are deleted. The static sUpIdSet is shared by all instances, so end data for an
 * upid is saved only once until it is deleted.
 */
package org.velreren.android.statistics;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.hmt.analytics.HVTAgent;
import com.hmt.analytics.interfaces.HVTAgentCallbackInterface;
import com.velreren.baselib.utils.StringUtils;

import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.SharedPreferencesFactory;

public class HVTAgentStatistics {
    /**
     * Durations arrive in milliseconds and are divided by this using integer division, so 125,900
     * ms becomes 125.
     */
    private static final int MILLISECOND                    = 1000; // IR长视频发送数据精度是秒
    private static final String TAG                         = "HVTAgentStatistics";
    private static final String QY_MEDIA_PLAYER_SP_FILE     = "qy_media_player_sp";
    private static final String QY_MEDIA_PLAYER_IR_END_DATA = "qy_media_player_ir_end_data";

    /**
     * END数据按UPID保存到SP中，发送后再从SP中删除。
     * sUpIdSet用于避免同一UPID多次保存END数据，只记录第一次。
     */
    public static HashSet<String> sUpIdSet                 = new HashSet<>();

    private HVTAgent              mHVTAgent;
    private Context               mContext;
    private String                mUpId;
    /**
     * Only set in debug builds; otherwise send receives null and no result is logged.
     */
    private HVTAgentCallbackInterface mCallbackInterface   = null;

    public HVTAgentStatistics(Context context) {
        // Only the application context is kept, so the instance does not hold the context it was
        // given.
        mContext = context.getApplicationContext();
        mHVTAgent = new HVTAgent(mContext, "UA-iqiyi-14000101");
        if (DebugLog.isDebug()) {
            mCallbackInterface = new HVTAgentCallbackInterface() {
                @Override
                public void callback(int status) {
                    if (status == 0) {
                        DebugLog.d(TAG, "send data to IR successfully");
                    } else {
                        DebugLog.d(TAG, "send data to IR failed");
                    }
                }
            };
        }
    }

    /**
     * A manufacturer of "Acme" with model "Acme X1" gives "Acme X1", and with model "X1" gives "X1
     * Acme"; the contains check is case-sensitive. An empty model returns the manufacturer alone.
     */
    private static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (StringUtils.isEmpty(model)) {
            return manufacturer;
        }

        if (model.contains(manufacturer)) {
            return model;
        } else {
            return model + " " + manufacturer;
        }
    }

    /**
     * 固定参数生成方法
     */
    private JSONObject generateOptionsObject(String tvId, long totalTime) {
        JSONObject options = new JSONObject();

        try {
            // 机型
            String deviceName = getDeviceName();
            options.put("device_name", deviceName);

            // 视频ID，时长（秒）
            JSONObject info = new JSONObject();
            info.put("v_id", tvId); // 长视频填视频Id
            info.put("len", totalTime / MILLISECOND);
            options.put("info", info);

            // While mUpId is null, JSONObject.put removes the key, so "upid" is absent from the
            // options.
            options.put("upid", mUpId);

            // 记录端上启动时间
            options.put("spend", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return options;
    }

    /**
     * 生成End的Options
     */
    public JSONObject generateEndOptionsObject(String tvId, long progressTime, long spendTime, long totalTime) {
        // Fills the same fields as generateOptionsObject, but takes spend and progress from the
        // arguments in whole seconds, so a progressTime of 61,500 ms is stored as 61.
        JSONObject options = new JSONObject();

        try {
            // 机型
            String deviceName = getDeviceName();
            options.put("device_name", deviceName);

            // 视频ID，时长（秒）
            JSONObject info = new JSONObject();
            info.put("v_id", tvId);
            info.put("len", totalTime / MILLISECOND);
            options.put("info", info);

            // 设置UPID
            options.put("upid", mUpId);

            // 记录端上启动时间
            options.put("spend", spendTime / MILLISECOND);

            // 记录播放进度
            options.put("progress", progressTime / MILLISECOND);
        } catch (JSONException e) {
            DebugLog.d(TAG, "generateEndOptionsObject error");
            e.printStackTrace();
        }
        return options;
    }

    /**
     * 初始化HVTAgent
     */
    public static void init(Context context) {
        HVTAgent.Initialize(context, 1);
    }

    /**
     * 播放器开始播放初始化参数
     */
    public void initVideo(String tvId, String upID, long totalDuration) {
        // mUpId must be set before generateOptionsObject runs, because that method copies it into
        // the options.
        mUpId = upID;

        JSONObject ref = new JSONObject();
        JSONObject options = generateOptionsObject(tvId, totalDuration);

        try {
            ref.put("type", "manual");
        } catch (JSONException e) {
            DebugLog.d(TAG, "initVideo error");
            e.printStackTrace();
        }
        if (DebugLog.isDebug()) {
            DebugLog.v(TAG, "initVideo = ", options.toString());
        }
        mHVTAgent.initVideo(ref, options);
    }

    /**
     * 保存END数据
     */
    public void saveHvtEndData(String tvId, long progressTime, long spendTime, long totalTime) {
        // Returns early if initVideo has not set an upid, or if this upid is already in the static
        // set, so repeated calls keep only the first record.
        if (mUpId == null || sUpIdSet.contains(mUpId)) {
            return;
        }
        JSONObject endOption = generateEndOptionsObject(tvId, progressTime, spendTime, totalTime);

        String endData = SharedPreferencesFactory.get(mContext,
                QY_MEDIA_PLAYER_IR_END_DATA, "",
                QY_MEDIA_PLAYER_SP_FILE);
        JSONArray jsonArray = null;
        // A new record is appended to whatever array is already stored; with nothing stored, a
        // one-element array is started.
        if (TextUtils.isEmpty(endData)) {
            jsonArray = new JSONArray();
            jsonArray.put(endOption);
        } else {
            try {
                jsonArray = new JSONArray(endData);
                jsonArray.put(endOption);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The upid is marked before the write, and the set is static, so any instance with the
        // same upid will skip saving.
        sUpIdSet.add(mUpId);

        SharedPreferencesFactory.set(mContext, QY_MEDIA_PLAYER_IR_END_DATA,
                jsonArray == null ? "" : jsonArray.toString(),
                QY_MEDIA_PLAYER_SP_FILE, true);
    }

    /**
     * 发送START数据
     */
    public void sendHvtStartData(String tvId, long totalTime) {
        JSONObject startOption = generateOptionsObject(tvId, totalTime);
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "sendHvtStartToIR = ", startOption.toString());
        }
        // Start data is sent immediately with code 1 and is never stored.
        mHVTAgent.send(1, startOption, mCallbackInterface);
    }

    /**
     * 发送END数据
     */
    public void sendHvtEndData(JSONObject endData) {
        if (endData == null) {
            return;
        }

        // After the send with code 3, deleteSentEndData removes the stored records by the current
        // mUpId.
        DebugLog.d(TAG, "sendHvtEndToIR = ", endData.toString());
        // 发HVT的End
        mHVTAgent.send(3, endData,
                mCallbackInterface);

        // 发送后删除sp中当前UPID的数据
        deleteSentEndData();
    }

    private String getEndDataTvId(JSONObject endData) {
        if (endData == null) {
            return "";
        }
        String vid = "";
        JSONObject info = endData.optJSONObject("info");
        if (info != null) {
            vid = info.optString("v_id", "");
        }
        return vid;
    }

    /**
     * Keeps every stored record whose upid is empty or differs from mUpId, so stored
     * [{upid:"a"},{upid:"b"}] with mUpId "b" leaves [{upid:"a"}].
     */
    private synchronized void deleteSentEndData() {
        if (mUpId == null) {
            return;
        }
        String endDataString = SharedPreferencesFactory.get(mContext,
                QY_MEDIA_PLAYER_IR_END_DATA, "", QY_MEDIA_PLAYER_SP_FILE);
        if (TextUtils.isEmpty(endDataString)) {
            return;
        }

        // 用于删掉已经发出去的UPID记录
        JSONArray dropJsonArray = new JSONArray();
        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray(endDataString);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.optJSONObject(i);
                String upid = obj.optString("upid", "");
                if (TextUtils.isEmpty(upid) || !mUpId.equals(upid)) {
                    dropJsonArray.put(obj);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Removing the upid from the set allows it to be saved again. Setting mUpId to null makes
        // later save and delete calls return early until the next initVideo.
        sUpIdSet.remove(mUpId);
        mUpId = null;
        SharedPreferencesFactory.set(mContext, QY_MEDIA_PLAYER_IR_END_DATA, dropJsonArray.toString(),
                QY_MEDIA_PLAYER_SP_FILE, true);
    }
}
