/*
 * Turns a JSON message string into an EPGLiveData through its builder. parse reads msgType and the
 * msgBody fields, then hands the nested episode and boss objects to the two private helpers, which
 * add to the same builder. Missing keys fall back to the org.json opt defaults (0, false, empty
 * string). An empty input or malformed JSON yields null, and a message without msgBody still
 * builds, carrying only msgType.
 */
package app.parser;

import android.text.TextUtils;

import app.playerlog.PlayerLogger;

import com.iqiyi.video.qyplayersdk.player.data.model.BossInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.EPGLiveData;

import org.json.JSONException;
import org.json.JSONObject;

public class EpgLiveDataParser {
    /**
     * A missing bossInfo object yields null, which is passed to the builder as is.
     */
    private BossInfo parseBossInfo(JSONObject json) {
        if (json == null) return null;
        int bossCode = json.optInt("code");
        int responseCode = json.optInt("response_code");
        String serverCode = json.optString("server_code");
        String bossInfo = json.optString("boss_info");
        return new BossInfo(bossCode, responseCode, serverCode, bossInfo);
    }

    private void parseEpisodeInfo(JSONObject eposideInfo, EPGLiveData.Builder builder) {
        if (eposideInfo != null && builder != null) {
            builder.canReplay(eposideInfo.optBoolean("canReplay"))
                    .channelId(eposideInfo.optString("channelID"))
                    .tvId(eposideInfo.optString("tvID"))
                    .vodId(eposideInfo.optString("vodID"));
            long serverTime = eposideInfo.optLong("serverTime");
            long startFillerTime = eposideInfo.optLong("startFillerTime");
            long startTime = eposideInfo.optLong("startTime");
            long endTime = eposideInfo.optLong("endTime");
            long liveDuration = 0L;
            // The duration is end minus start only when positive: start 1000 and end 4600 give
            // 3600, while end at or before start gives 0.
            if (endTime > startTime) {
                liveDuration = endTime - startTime;
            }
            // Live when there is no duration or the end has not passed server time. With start
            // 1000 and end 4600, server time 5000 gives false and 4000 gives true, and a missing
            // endTime always gives true.
            boolean isLiving = liveDuration <= 0L || endTime >= serverTime;
            builder.serverTime(serverTime)
                    .startTime(startTime)
                    .startFillerTime(startFillerTime)
                    .endTime(endTime)
                    .liveDuration(liveDuration)
                    .isLiving(isLiving);
        }
    }

    public EPGLiveData parse(String mqttString) {
        if (TextUtils.isEmpty(mqttString)) return null;
        JSONObject rootJson = null;
        try {
            rootJson = new JSONObject(mqttString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (rootJson == null) return null;

        EPGLiveData.Builder builder = new EPGLiveData.Builder();
        String msgType = rootJson.optString("msgType");
        builder.msgType(msgType);

        JSONObject msgBody = rootJson.optJSONObject("msgBody");
        if (msgBody != null) {
            long serverTime = msgBody.optLong("serverTime");
            // An absent type becomes "none" before it is stored as the fail type.
            String type = msgBody.optString("type", "none");
            String vrsResult = msgBody.optString("vrsResult");
            int qd = msgBody.optInt("qd");
            int pd = msgBody.optInt("pd");
            boolean isCharge = msgBody.optBoolean("is_charge", false);
            builder.updateServerTime(serverTime)
                    .failType(type)
                    .vrsResult(vrsResult)
                    .qd(qd)
                    .pd(pd)
                    .isCharge(isCharge);
            JSONObject eposideInfo = msgBody.optJSONObject("eposideInfo");
            parseEpisodeInfo(eposideInfo, builder);
            JSONObject bossInfoJson = msgBody.optJSONObject("bossInfo");
            BossInfo bossInfo = parseBossInfo(bossInfoJson);
            builder.bossInfo(bossInfo);
        }

        EPGLiveData epgLiveData = builder.build();
        PlayerLogger.traceArgs("PLAY_SDK", "EPGLiveDataParser", "; parse EPGLiveData ; result = ", epgLiveData);
        return epgLiveData;
    }
}
