/*
 * Collects per-playback statistics into a VvData record and turns player lifecycle callbacks into
 * pingback uploads. beginPlayVideo creates the record and registers its ids in VvCache. Later
 * callbacks such as onPrepared, onVPlayDetailSuccess, onFetchRealPlayAddress, onMovieStart,
 * onBuffering and onPlayRecordDuration write numbered parameters and named key values into it
 * through setPlayerParam, putPlayParam and putKeyValue, which do nothing while no record exists.
 * endPlayVideo detaches the record and uploads it, while saveOnActivityPause stores JSON copies in
 * VvStorage that the upload paths remove after sending. For configs that isLazyCatConfig accepts,
 * records are merged per tv id in VvCache and their vv2 log is sent only when flushLazyCatVv runs
 * on completion or stop.
 */
package player.vv;

import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;

import com.iqiyi.video.qyplayersdk.adapter.IDeviceInfoAdapter;
import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PriveMexState;
import com.iqiyi.video.qyplayersdk.model.PlayerExtraInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerStatisticsConfig;
import com.iqiyi.video.qyplayersdk.model.contants.PlayerCoreType;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.MovieJsonEntity;
import com.iqiyi.video.qyplayersdk.player.data.model.PlayerStatistics;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayDataUtils;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerRateUtils;
import com.iqiyi.video.qyplayersdk.util.AudioTrackUtils;
import com.iqiyi.video.qyplayersdk.util.CommaJoiner;
import com.velreren.baselib.utils.StringUtils2;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ConcurrentHashMap;

import app.player.bridge.CommonParameterHelper;
import app.player.bridge.PlayerPolicyBridge;

import app.playerlog.PlayerLogger;

import statistics.LongyuanTracker;
import statistics.PingbackConstants;

import adsupport.PerfTrace;

import org.teldetix.video.mode.PlayData;
import org.teldetix.video.mode.PlayerGlobalStatus;
import org.teldetix.video.mode.PlayerRate;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

import playback.duration.PlayDurationRecorder;
import playback.duration.PlayerContext;

import pingback.PingbackBuilder;

import uf.PlayRecordEvent;

import request.PingbackRequest;

public final class VvController implements VvEventListener{

    private static String logTag = "{VVController}";

    /**
     * Record for the current playback: created by beginPlayVideo and set back to null by
     * endPlayVideo, so every writer and query here checks for null and either does nothing or
     * returns an empty string between sessions.
     */
    private VvData vvData;
    private PlayerContext playerListener;
    private String vvId;
    /**
     * 标记是否处于缓冲进度中
     */
    private boolean buffering = false;
    /**
     * 标记缓冲是否由用户操作引起(如seek，拖拽进度条)
     */
    private boolean bufferCauseByUser = false;

    //~ startBuffer和endBuffer必须成对调用
    private SparseArray<Long> bufferStartTimes = new SparseArray<>(5);

    /**
     * Timestamp from onBeginRequestVPlayDetail; it stays -1 until then, and onVPlayDetailSuccess
     * only writes parameter 29 when it is positive.
     */
    private long pauseTime = -1;

    /**
     * Set by onBeginRequestPlayAddress; onFetchRealPlayAddress reports the elapsed time into
     * parameter 30 only once this has moved above the initial -1.
     */
    private long startTime = -1;

    /**
     * Preview time read from the player statistics in reportVvOnStart; uploadCountDown copies it
     * into preview_tm once and then resets it to 0, so later count-down logs clear that key
     * instead.
     */
    private long previewTime;

    /**
     * 移动智播vv秒退在回播的vvid
     */
    private ConcurrentHashMap<String, String> lazyCatVvIds = new ConcurrentHashMap<>();

    /**
     * Stores the context and rewrites the log prefix with the vv id; no VvData exists until
     * beginPlayVideo runs, so calls before it write nothing.
     */
    public VvController(PlayerContext playerContext, String vvId){
        this.playerListener = playerContext;
        this.vvId = vvId;
        logTag = "{Id:" + vvId + "} {VVController}";
    }


    /**
     * VV筛选
     * @param key 参数ID
     * @return 能否上报
     */
    private boolean isReportable(int key) {
        // Accepts every key, so setPlayerParam never drops a value at this step.
        return true;
    }

    /**
     * 拼接audiotrack的pingBack
     */
    private ConcurrentHashMap<String, String> buildAudioTrackPingback(
                                                                      ConcurrentHashMap<String, String> vv2MapParams,
                                                                      ConcurrentHashMap<String, String> audioTrackMap) {
        // Returns null when either map is missing, and uploadAudioTrackPing then skips the send.
        // Otherwise each duration from the vv2 map is paired with the matching flag from the audio
        // track map under biztype 132.
        if (vv2MapParams == null || audioTrackMap == null) {
            return null;
        }
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        params.put("biztype", "132");
        String dbtm = vv2MapParams.get("dbtm");
        String dbtm2 = audioTrackMap.get("useDolby");
        // An absent or empty duration is sent as "0"; the flag taken from the audio track map is
        // put as read, without a default.
        if (TextUtils.isEmpty(dbtm)) {
            dbtm = "0";
        }
        // Odd keys carry durations and even keys the matching audio track flag: key1/key2 here,
        // then key3/key4, key5/key6 and key7/key8 follow the same pattern below.
        params.put("key1", dbtm);
        params.put("key2", dbtm2);

        String iqhimero_tm = vv2MapParams.get("iqhimero_tm");
        String useIqhimero = audioTrackMap.get("useIqhimero");
        if (TextUtils.isEmpty(iqhimero_tm)) {
            iqhimero_tm = "0";
        }
        params.put("key3", iqhimero_tm);
        params.put("key4", useIqhimero);

        String hires_trm = vv2MapParams.get("hires_trm");
        String useHiRes = audioTrackMap.get("useHiRes");
        if (TextUtils.isEmpty(hires_trm)) {
            hires_trm = "0";
        }
        params.put("key5", hires_trm);
        params.put("key6", useHiRes);

        String iqhimero_surround_tm = vv2MapParams.get("iqhimero_surround_tm");
        String useYueyin = audioTrackMap.get("useYueyin");

        if (TextUtils.isEmpty(iqhimero_surround_tm)) {
            iqhimero_surround_tm = "0";
        }

        params.put("key7", iqhimero_surround_tm);
        params.put("key8", useYueyin);
        return params;
    }

    /**
     * 是否是智播配置
     */
    private boolean isLazyCatConfig(QYPlayerStatisticsConfig config) {
        // A null config never counts; only lazy-cat video type 0 with branch type 1 selects the
        // merge-and-defer path used by endPlayVideo, saveOnActivityPause and the two flush
        // callbacks.
        if (config == null) {
            return false;
        }
        int videoType = config.getLazyCatVideoType();
        int branchType = config.getLazyCatBranchType();

        return videoType == 0 && branchType == 1;
    }

    /**
     * Adds parameter 43 of cache onto parameter 43 of current, writes the sum into current and
     * returns current for the caller to store back into VvCache. For example current "30" and
     * cache "45" give "75".
     */
    private ConcurrentHashMap<Integer, String> mergeSumField(
            ConcurrentHashMap<Integer, String> current,
            ConcurrentHashMap<Integer, String> cache) {
        int pi = 43;
        String curr_tm = cache.get(pi);
        String cache_tm = current.get(pi);

        // If either side is not a number, the sum is skipped and current keeps its own value for
        // parameter 43.
        try {
            long currTm = Long.parseLong(curr_tm);
            long capTm = Long.parseLong(cache_tm);
            cache_tm = String.valueOf(currTm + capTm);

        } catch (NumberFormatException e) {
            // 解析失败时保留原值
        }

        current.put(pi, cache_tm);

        return current;
    }

    /**
     * 根据audioTrack切换对应的时长统计flag值
     */
    private void updateAudioTrackFlags(PlayDurationRecorder recorder,
                                       AudioTrack mCurrentAudioTrack) {
        // A null track changes no flag. Each branch below switches one recorder flag on or off
        // from the track type, so the recorder's duration counters follow the track now in use.
        if (mCurrentAudioTrack == null) {
            return;
        }
        // Type 1 turns Dolby audio on and, with sound channel 4, also Dolby Atmos; a type 1 track
        // on another channel leaves the Atmos flag as it was. Any other type turns both off.
        if (mCurrentAudioTrack.getType() == 1) {
            recorder.onDolbyAudioToggle(true);
            if (mCurrentAudioTrack.getSoundChannel() == 4) {
                recorder.onDolbyAtmosToggle(true);
            }
        } else {
            recorder.onDolbyAudioToggle(false);
            recorder.onDolbyAtmosToggle(false);
        }
        if (mCurrentAudioTrack.getType() == 4) {
            recorder.onHiresAudioToggle(true);
        } else {
            recorder.onHiresAudioToggle(false);
        }

        if (mCurrentAudioTrack.getType() == 6) {
            recorder.onAudioVividToggle(true);
        } else {
            recorder.onAudioVividToggle(false);
        }

        // Tracks matched by either AudioTrackUtils check drive the same IQHimero flag, so both
        // kinds add to one duration.
        if (AudioTrackUtils.isPlayIQHimeroAudio(mCurrentAudioTrack)
                || AudioTrackUtils.isYueyin51AudioTrack(mCurrentAudioTrack)) {
            recorder.onIQHimeroAudioToggle(true);
        } else {
            recorder.onIQHimeroAudioToggle(false);
        }
    }

    /**
     * 解析码率切换信息，从HDR Max Plus切到HDR Max基础码率时标记HDR时长
     */
    private void parseHdrRate(String hdrJson, PlayDurationRecorder recorder) {
        // Reads a rate-switch JSON with fr_* fields for the rate being left and to_* fields for
        // the target rate, each with an optional extend object carrying bitrate_level. Any status
        // other than 1 returns at once.
        JSONObject hdrJsonObject;
        try {
            hdrJsonObject = new JSONObject(hdrJson);

            if (hdrJsonObject.optInt("status") != 1) {
                return;
            }

            PlayerRate currentRate = new PlayerRate();
            currentRate.setRt(hdrJsonObject.optInt("fr_bid"));
            currentRate.setHdrType(hdrJsonObject.optInt("fr_hdr_type"));

            currentRate.setFrameRate(hdrJsonObject.optInt("fr_frame_rate"));
            JSONObject currentExtendObj = hdrJsonObject.optJSONObject("fr_extend_info");

            if (currentExtendObj != null) {
                currentRate.setBitrateLevel(currentExtendObj.optInt("bitrate_level"));
            }

            PlayerRate mayRate = new PlayerRate();
            mayRate.setRt(hdrJsonObject.optInt("to_bid"));
            mayRate.setHdrType(hdrJsonObject.optInt("to_hdr_type"));
            mayRate.setFrameRate(hdrJsonObject.optInt("to_frame_rate"));
            JSONObject mayExtendObj = hdrJsonObject.optJSONObject("to_extend_info");

            if (mayExtendObj != null) {
                mayRate.setBitrateLevel(mayExtendObj.optInt("bitrate_level"));
            }

            // The HDR flag is only turned on here, and only for a switch from an HDR Max Plus rate
            // to an HDR Max basic rate; other switches leave the flag for updateRateFlags to set.
            if (PlayerRateUtils.isHDRMaxPlusRate(currentRate)
                    && PlayerRateUtils.isHDRMaxBasicRate(mayRate)) {
                recorder.onHdrRateToggle(true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 改变码率需要更改参数的值
     */
    private void updateRateFlags(PlayDurationRecorder recorder, PlayerRate currentRate,
                                 boolean isAdaptiveRate) {
        // Closes the running rate-state record and opens one for the new rate, both labelled
        // rateChanged, before the per-format flags are recomputed.
        if (recorder != null) {
            recorder.endRateStateRecords("rateChanged");
            recorder.recordRateState("rateChanged", currentRate, isAdaptiveRate);
        }

        // Each format flag below is set from a PlayerRateUtils predicate on the new rate, so after
        // the call only flags whose predicate matches the new rate are on.
        if (PlayerRateUtils.isDolbyVisionRate(currentRate)) {
            recorder.onDolbyVisionToggle(true);
        } else {
            recorder.onDolbyVisionToggle(false);
        }
        // 本地精细化码率(蓝光5.1)
        if(PlayerRateUtils.isLocalZqyhBasicRate(currentRate)){
            recorder.onLocalZqyhToggle(true);
        }else{
            recorder.onLocalZqyhToggle(false);
        }
        // 蓝光5.1高帧
        if(PlayerRateUtils.isZqyhHighFpsRate(currentRate)){
            recorder.onZqyhHighFpsToggle(true);
        }else{
            recorder.onZqyhHighFpsToggle(false);
        }
        // 4K50帧
        if(PlayerRateUtils.is4K50fpsRate(currentRate)){
            recorder.onRate4K50fpsToggle(true);
        }else{
            recorder.onRate4K50fpsToggle(false);
        }
        if (PlayerRateUtils.isNormal4KRate(currentRate)) {
            recorder.on4KSdrRateToggle(true);
        } else {
            recorder.on4KSdrRateToggle(false);
        }
        if (PlayerRateUtils.isHDRMaxBasicRate(currentRate)) {
            recorder.onHdrRateToggle(true);
        }else{
            recorder.onHdrRateToggle(false);
        }
        if (PlayerRateUtils.isZqyhBasicRate(currentRate)){
            recorder.onZqyhNormalToggle(true);
        }else{
            recorder.onZqyhNormalToggle(false);
        }
    }

    /**
     * Merges a finished lazy-cat playback into the record cached for the same tv id, or caches it
     * as the first record for that tv id; nothing is uploaded here.
     */
    private void saveLazyCatVv(PlayerInfo playerInfo, VvData vv) {
        if (playerInfo == null || playerInfo.getVideoInfo() == null) {
            return;
        }
        String tvid = playerInfo.getVideoInfo().getId();

        // For a tv id already cached, the stored vv id keys the values; the finished record's own
        // vv and vv2 ids are unregistered and its parameter 43 is added onto the cached values.
        if (VvCache.containsTvId(tvid)) {
            String vv2Id = VvCache.getVvId(tvid);

            if (VvCache.containsValues(vv2Id)) {
                //不保存老vv2
                VvCache.unregister(vv.getVvId());
                VvCache.unregister(vv.getVv2Id());
                //合并数据，更新缓存里面的vv
                VvCache.putValues(vv2Id, mergeSumField(VvCache.getValues(vv2Id), vv.getIntValues()));
            }

        } else {
            // A tv id present in lazyCatVvIds has already been flushed by flushLazyCatVv, so a
            // later record for it is not cached again; lazyCatVvIds only gains entries in this
            // class.
            if (!lazyCatVvIds.containsKey(tvid)) {
                //保存新tv的vv
                VvCache.putVvId(tvid, vv.getVvId());
                VvCache.putVv2Id(tvid, vv.getVv2Id());
                VvCache.putValues(vv.getVvId(), vv.getIntValues());
            }
        }
    }

    /**
     * 播放器开始缓冲，记录下缓冲的起始时间 注意和记录结束时的ID需要对应
     */
    private void startBufferTimer(int bufferId, String source) {
        // Keeps the first start time per id: a second start for an id that has not ended is
        // ignored, so the stall is measured from its first start.
        Long startTimeValue = bufferStartTimes.get(bufferId);
        if (startTimeValue == null) {
            bufferStartTimes.put(bufferId, System.currentTimeMillis());
            if (PlayerLogger.isDebugBuild()) {
                PlayerLogger.infoArgsLegacy(
                                  "PLAY_SDK_VV", logTag, " record buffer begin; source = ", source);
            }
        }
    }

    /**
     * 播放器结束缓冲，计算时长，并将时长拼接到对应的缓冲上
     */
    private void endBufferTimer(int bufferId, String source) {
        // An end without a matching start is ignored and posts nothing.
        Long startTimeValue = bufferStartTimes.get(bufferId);
        if (startTimeValue == null) {
            return;
        }
        // Elapsed stall in milliseconds; for a start at 10,000 and an end at 10,450 the text
        // "450," is appended to the buffer field for this id and a stuck pingback is posted.
        long bufferTime = System.currentTimeMillis() - startTimeValue;
        if (PlayerLogger.isDebugBuild()) {
            PlayerLogger.infoArgsLegacy(
                              "PLAY_SDK_VV", logTag, " record buffer end; buffer time = ", bufferTime,
                                     ", source = ", source);
        }
        if (vvData != null) {
            // 追加缓冲结束时间到相应的字段
            vvData.appendBufferTime(bufferId, bufferTime + ",");
        }
        postPlayerStuck(startTimeValue, bufferTime);

        // Removing the id lets the next start for it record a fresh time.
        bufferStartTimes.delete(bufferId);
    }

    /**
     * Runs only when isUploadVV2 holds, which requires vvData to be non-null. For a cached tv id
     * with stored values, it adds the current parameter 43 into them and saves the resulting vv
     * params to VvStorage under the cached vv2 id; without stored values it falls back to the
     * normal pause save.
     */
    private void saveLazyCatOnPause(PlayerInfo playerInfo, boolean isUploadVV2, QYPlayerStatisticsConfig config) {
        String tvId = playerInfo.getVideoInfo().getId();


        if (VvCache.containsTvId(tvId)) {
            // 保存智播vv数据
            String vv2Id = VvCache.getVvId(tvId);

            if (VvCache.containsValues(vv2Id)) {
                ConcurrentHashMap<Integer,String> intMap = mergeSumField(VvCache.getValues(vv2Id), vvData.getIntValues());
                ConcurrentHashMap<String, String> vvInfo = VvParamBuilder.buildVvParams("ActivityPause", intMap);

                JSONObject obj = new JSONObject(vvInfo);
                String vv2strKey = VvCache.getVv2Id(tvId);
                Boolean success = VvStorage.save(vv2strKey, obj.toString());

                PlayerLogger.debugArgs(
                        "PLAY_SDK_VV", logTag, "; save saveLazyCatVVLogOnPause onActivityPause, success=",
                        success, ", vv2Id=", vv2strKey, ", vvInfo=", obj.toString());

            } else {
                //缓存没有，存pause
                savePauseVv(isUploadVV2, config);
            }

        } else {
            // A flushed tv id is left alone; an unseen one gets the current record cached as its
            // first entry, as saveLazyCatVv does.
            if (lazyCatVvIds.containsKey(tvId)) {
                return;
            }
            //保存新tv的vv
            VvCache.putVvId(tvId, vvData.getVvId());
            VvCache.putVv2Id(tvId, vvData.getVv2Id());
            VvCache.putValues(vvData.getVvId(), vvData.getIntValues());
        }
    }

    /**
     * Stores JSON snapshots of the current record in VvStorage; the upload paths remove the same
     * ids after sending. Both blocks require isUploadVV2 and a config that is null or allows the
     * new vv; otherwise they only log.
     */
    private void savePauseVv(boolean isUploadVV2, QYPlayerStatisticsConfig config) {
        //压后台存历史数据 format vv2
        if (isUploadVV2  && (config == null || config.isNeedUploadNewVV())) {
			ConcurrentHashMap<String, String> vvParams = vvData.buildVv2Map("ActivityPause");
            String vv2NewStringKey = vvData.getVv2Id();
            JSONObject obj = new JSONObject(vvParams);
            Boolean success = VvStorage.save(vv2NewStringKey, obj.toString());

            PlayerLogger.debugArgs(
                    "PLAY_SDK_VV", logTag,
                    "; save pauseVV2 onActivityPause, success=", success, ", vvId=", vv2NewStringKey,
                    ", vvInfo=", obj.toString());
            // The audio track snapshot is stored under its own qos id only when the
            // play_audio_track_ping switch is 1, the same switch uploadAudioTrackPing checks
            // before sending.
            if(PlayerPolicyBridge.getMQiyiAndroidTechIntValue("play_audio_track_ping") == 1){
                String vvQosKey = vvData.getAudioTrackQosId();
                ConcurrentHashMap<String, String> map = buildAudioTrackPingback(vvParams, vvData.getAudioTrackMap());
                obj = new JSONObject(map);
                success = VvStorage.save(vvQosKey, obj.toString());
                PlayerLogger.debugArgs(
                        "PLAY_SDK_VV", logTag,
                        "; save pauseAudioTrackVV onActivityPause, success=", success, ", qosId=", vvQosKey,
                        ", vvInfo=", obj.toString());
            }
        } else {
            PlayerLogger.debugArgs(
                    "PLAY_SDK_VV", logTag,
                    " doesn't save pauseVV2 onActivityPause, reason = {isNeedUploadVV2=", Boolean.FALSE,
                    ", mVVData=", vvData, "}.");
        }
        if (isUploadVV2  && (config == null || config.isNeedUploadNewVV())) {//压后台存qosVV
            // The qos map is stored under the qos id that uploadPlayErrorVv removes after sending.
            ConcurrentHashMap<String, String> vvQosParams = vvData.buildQosMap("ActivityPause");

            String qosId = vvData.getQosId();
            JSONObject obj = new JSONObject(vvQosParams);
            Boolean success = VvStorage.save(qosId, obj.toString());

            PlayerLogger.debugArgs(
                    "PLAY_SDK_VV", logTag,
                    "; save pauseQosVV onActivityPause, success=", success, ", qosId=", qosId,
                    ", vvInfo=", obj.toString());
        } else {
            PlayerLogger.debugArgs(
                    "PLAY_SDK_VV", logTag,
                    " doesn't save pauseQosVV onActivityPause, reason = {isNeedUploadVV2=", Boolean.FALSE,
                    ", mVVData=", vvData, "}.");
        }
    }

    /**
     * Sends the audio track pingback from a background job only when the switch is 1 and both maps
     * exist; after sending it unregisters and deletes any copy savePauseVv stored under the same
     * audio track qos id.
     */
    private void uploadAudioTrackPing(final VvData vv, final ConcurrentHashMap<String, String> vvParams){
        if (PlayerPolicyBridge.getMQiyiAndroidTechIntValue("play_audio_track_ping") == 1) {
            final ConcurrentHashMap<String, String> audioTrackPingMap = buildAudioTrackPingback(vvParams, vv.getAudioTrackMap());
            if (audioTrackPingMap != null) {
                final String qosKey = vv.getAudioTrackQosId();
                JobManagerUtils.submitTask(
                        new Runnable() {
                            @Override
                            public void run() {
                                PingbackBuilder
                                        .create("plycomm", audioTrackPingMap, 3 * 1000)
                                        .setGuaranteed(true)
                                        .send();
                                VvCache.unregister(qosKey);
                                VvStorage.remove(qosKey);
                            }
                        },
                        "upload-play-audio_track_pingback");
            }
        }
    }

    /**
     * Called from endBufferTimer with the stall start and length; does nothing once the record is
     * detached. The stuck map is built before the job is submitted, and the job sends it as a type
     * 8 request.
     */
    private void postPlayerStuck(final Long startTime, long bufferTime) {
        if (vvData == null) {
            return;
        }
        final ConcurrentHashMap<String, String> params = vvData.buildStuckMap("player stuck", startTime, bufferTime);

        PlayerLogger.debug("PLAY_SDK_VV", "begin to post player stuck request string");

        JobManagerUtils.submitTask(
                new Runnable() {
                    @Override
                    public void run() {
                        PingbackRequest msg = PingbackRequest.getInstance();
                        for (Map.Entry<String, String> entry : params.entrySet()) {
                            msg.addParam(entry.getKey(), entry.getValue());
                        }
                        msg.setType("8");
                        msg.send();
                    }
                },
                "PlayerStuckPingback");
    }

    /**
     * Builds an eight-slot flag string over every bit rate the video offers plus Dolby audio
     * support. For example, a list holding a 2048 rate at 60 fps and a track with Dolby support
     * gives "1,1,0,0,0,1,0,0", written to both play params and key values.
     */
    private void reportHqss(BitRateInfo brInfo, AudioTrackInfo audioTrackInfo, PlayerInfo info) {
        // 0:4k;1:60fps;2:普通edr;3:普通hdr;4:hxdr;5:dolby audio;6:zq-basic;7:zq-high level
        int[] hqssArray = new int[8];
        if (brInfo != null) {
            List<PlayerRate> rateList = brInfo.getAllBitRates();
            if (rateList != null) {
                for (PlayerRate rate : rateList) {
                    reportHdrInfo(rate, hqssArray);
                }
            }
        }
        // dolby
        int type = AudioTrackUtils.getSupportDolbyStatus(audioTrackInfo, info);
        if (type == 1) {
            hqssArray[5] = 1;
        }

        StringBuilder hqss = new StringBuilder();
        // Seven values each followed by a comma, then the last slot without one.
        for (int i = 0; i < 7; i++){
            hqss.append(hqssArray[i]);
            hqss.append(",");
        }
        hqss.append(hqssArray[7]);

        String hqssValue = hqss.toString();

        putPlayParam("hqss", hqssValue);
        putKeyValue("hqss", hqssValue);
    }

    /**
     * Slots are only ever set to 1, so a slot is on if any rate matches. For a single rate the
     * dynamic-range slots are exclusive, Dolby Vision over HDR and HDR over EDR, though different
     * rates can set different slots; a matching zqyh rate sets slots 6 and 7 together.
     */
    private void reportHdrInfo(PlayerRate rate, int[] hqssArray) {
        if (rate.getRate() == 2048) {
            hqssArray[0] = 1;
        }
        if (rate.getFrameRate() == 60) {
            hqssArray[1] = 1;
        }
        if (rate.isSupportDolbyVision()) {
            hqssArray[4] = 1;
        } else if (rate.isSupportHdr()) {
            hqssArray[3] = 1;
        } else if (rate.isSupportEdr()) {
            hqssArray[2] = 1;
        }
        if (PlayerRateUtils.isZqyhRate(rate)) {
            hqssArray[6] = 1;
            hqssArray[7] = 1;
        }
    }

    /**
     * Maps content type and online state to parameter 3: ctype 3 gives "3", online gives "0"
     * unless ctype is -1, in which case nothing is written, and offline gives "1".
     */
    private void reportPlayModel(int ctype, boolean onlineVideo) {
        String playModel = null;
        if (ctype == 3) {
            playModel = "3";
        } else if (onlineVideo) {
            playModel = "0";
            if (ctype == -1) {
                playModel = null;
            }
        } else {
            playModel = "1";
        }
        if (!StringUtils2.isEmpty(playModel)) {
            setPlayerParam(3, playModel);
        }
    }

    /**
     * Writes the cupid source of the play data to both stores; null play data writes nothing.
     */
    private void reportAdFreeParam(PlayData playData) {
        if (playData != null) {
            putPlayParam("ad_free_param", "" + playData.getCupidSource());
            putKeyValue("ad_free_param", "" + playData.getCupidSource());
        }
    }

    /**
     * Parameter 42 is "1" only when the album's pc value is above 0 and "0" otherwise, including
     * when info or its album is missing; ht falls back to an empty string without video info.
     */
    private void reportHt(PlayerInfo info) {
        String vipType = "";
        setPlayerParam(
                42,
                (info != null && info.getAlbumInfo() != null && info.getAlbumInfo().getPc() > 0) ? "1" : "0");

        if (info != null && info.getVideoInfo() != null) {
           vipType = info.getVideoInfo().getHt();
        }

        putPlayParam("ht", vipType);
        putKeyValue("ht", vipType);
    }

    /**
     * State 1 with ad type 0 gives "2" and pread, type 2 gives "3" and midad, type 4 gives "4"
     * with an empty adtype, and other types give empty strings. State 0 gives "1" without touching
     * adtype; any other state writes an empty parameter 24.
     */
    private void reportAdType(PriveMexState adState) {
        int priveMexState = adState.getAdState();
        int adType = adState.getAdType();
        String adTypeKey = "";
        String adTypeValue = "";
        if (priveMexState == 1) {
            if (adType == 0) {
                adTypeValue = "2";
                adTypeKey = "pread";
            } else if (adType == 2) {
                adTypeValue = "3";
                adTypeKey = "midad";
            } else if (adType == 4) {
                adTypeValue = "4";
            }
            putKeyValue("adtype", adTypeKey);
        } else if (priveMexState == 0) {
            adTypeValue = "1";
        }

        // Parameter 24 is also written by onMovieStart and endPlayVideo, so the last writer before
        // upload decides what it holds.
        setPlayerParam(24, adTypeValue);
    }

    /**
     * beginPlayVideo passes its isLoopPlay flag here, so isloop is "1" for a looping playback and
     * "0" otherwise.
     */
    private void reportLoop(boolean playedFromCache) {
        String isloop;
        isloop = playedFromCache ? "1" : "0";
        putPlayParam("isloop", isloop);
        putKeyValue("isloop", isloop);
    }

    private void reportLocalProxy(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (url.indexOf("127.0.0.1") > -1) {
                setPlayerParam(44, "1");
            }
        }
    }

    /**
     * Writes the raw rate to parameter 26, then a ra value where rate 512 is split by frame rate:
     * 120 fps gives "526", 90 gives "524", 60 gives "522" and any other frame rate keeps "512".
     */
    private void reportRate(PlayerRate rate) {
        // ra
        setPlayerParam(26, "" + rate.getRate());

        if (!TextUtils.isEmpty(rate.getMakeVersion())) {
            putPlayParam("make_version", rate.getMakeVersion());
            putKeyValue("make_version", rate.getMakeVersion());
        }

        if (rate.getRate() == 512) {
            if (rate.getFrameRate() == 120) {
                putPlayParam("ra", "526");
                putKeyValue("ra", "526");
            } else if(rate.getFrameRate() == 90) {
                putPlayParam("ra", "524");
                putKeyValue("ra", "524");
            } else if (rate.getFrameRate() == 60) { // 4K60 ra上报特殊处理
                putPlayParam("ra", "522");
                putKeyValue("ra", "522");
            } else {
                putPlayParam("ra", "" + rate.getRate());
                putKeyValue("ra", "" + rate.getRate());
            }
        } else {
            putPlayParam("ra", "" + rate.getRate());
            putKeyValue("ra", "" + rate.getRate());
        }

        // HDR types 2 and 1 write parameter 36, which reportFileType also writes, so whichever of
        // onMovieStart and onFetchRealPlayAddress runs later decides its value; type 1 also sets
        // dolbyh.
        if (rate.getHdrType() == 2) {
            setPlayerParam(36, "hdr");
        } else if (rate.getHdrType() == 1) {
            setPlayerParam(36, "dolbyvision");
            putPlayParam("dolbyh", "1");
            putKeyValue("dolbyh", "1");
        }
    }

    /**
     * Copies the source and category fields into numbered parameters; parameters 61 and 83 go
     * through setDirectValue, the same route setPlayerParam takes for those two keys. Does nothing
     * without a record or statistics.
     */
    private void reportStatistics(PlayerStatistics statistics) {
        if(vvData == null || statistics == null){
            return;
        }
        PerfTrace.beginSection(logTag + ".updatePlayerStatistics");
        //  类别信息
        setPlayerParam(15, "" + statistics.getFromType());
        setPlayerParam(16, "" + statistics.getFromSubType());
        setPlayerParam(18, statistics.getLeafCategoryId());
        setPlayerParam(47, statistics.getYsData());
        setPlayerParam(53, statistics.getCardInfo());
        setPlayerParam(60, statistics.getFromCategoryId());
        // albumExtInfo
        vvData.setDirectValue(61, statistics.getAlbumExtInfo());
        // ve
        vvData.setDirectValue(83, statistics.getStatExt());
        setPlayerParam(70, statistics.getIsfan());
        vvData.setBstp(statistics.getBstp());
        PerfTrace.endSection();
    }

    private void reportPsExtra(PlayVVSource playVVSource) {
        // Each of ps2, ps3 and ps4 is written only when non-empty, so an empty value never
        // overwrites an earlier one.
        if (playVVSource != null) {
            String ps2 = playVVSource.getPs2();
            if (!TextUtils.isEmpty(ps2)) {
                putPlayParam("ps2", ps2);
                putKeyValue("ps2", ps2);
            }

            String ps3 = playVVSource.getPs3();
            if (!TextUtils.isEmpty(ps3)) {
                putPlayParam("ps3", ps3);
                putKeyValue("ps3", ps3);
            }

            String ps4 = playVVSource.getPs4();
            if (!TextUtils.isEmpty(ps4)) {
                putPlayParam("ps4", ps4);
                putKeyValue("ps4", ps4);
            }
        }
    }

    /**
     * 音画的pingback统计
     */
    private void reportAudioTimes(PlayDurationRecorder recorder) {
        //杜比vision
        long dbhtm = recorder.getDolbyVisionDuration();
        // Runs for record type 900 and copies each duration the recorder has accumulated into the
        // current record, as both a play param and a key value unless noted.
        putPlayParam("dbhtm",String.valueOf(dbhtm));
        putKeyValue("dbhtm",String.valueOf(dbhtm));
        //HDR
        int zqyh_basic_tm = recorder.getHdrDuration();
        putPlayParam("zqyh_basic_tm",String.valueOf(zqyh_basic_tm));
        putKeyValue("zqyh_basic_tm",String.valueOf(zqyh_basic_tm));
        //蓝光5.1
        int zqyh_normal_tm = recorder.getZqyhNormalDuration();
        putPlayParam("zqyh_normal_tm",String.valueOf(zqyh_normal_tm));
        putKeyValue("zqyh_normal_tm",String.valueOf(zqyh_normal_tm));
        //本地原画精细化码率
        int zqyh_basic_manual_tm = recorder.getLocalZqyhDuration();
        putPlayParam("zqyh_basic_manual_tm",String.valueOf(zqyh_basic_manual_tm));
        putKeyValue("zqyh_basic_manual_tm",String.valueOf(zqyh_basic_manual_tm));
        //蓝光5.1高帧
        int zqyh_60fps_tm = recorder.getZqyhHighFpsDuration();
        putPlayParam("zqyh_60fps_tm",String.valueOf(zqyh_60fps_tm));
        putKeyValue("zqyh_60fps_tm",String.valueOf(zqyh_60fps_tm));
        //4K50fps
        int rate_50fps_tm = recorder.get4K50fpsDuration();
        putPlayParam("zqyh_50fps_tm",String.valueOf(rate_50fps_tm));
        putKeyValue("zqyh_50fps_tm",String.valueOf(rate_50fps_tm));
        //高清4k
        int cgq_4ksdr_tm = recorder.getNormal4KDuration();
        putPlayParam("cgq4ksdr_tm",String.valueOf(cgq_4ksdr_tm));
        putKeyValue("cgq4ksdr_tm",String.valueOf(cgq_4ksdr_tm));

        //HFR情况下，不同分辨率的播放时长统计
        long languang_tm_pi = recorder.getDuration(15);
        // The same local is reused for recorder slots 15 through 22, each written under its own
        // name.
        putPlayParam("languang_tm_120",String.valueOf(languang_tm_pi));
        putKeyValue("languang_tm_120",String.valueOf(languang_tm_pi));

        languang_tm_pi = recorder.getDuration(16);
        putPlayParam("languang_tm_90",String.valueOf(languang_tm_pi));
        putKeyValue("languang_tm_90",String.valueOf(languang_tm_pi));

        languang_tm_pi = recorder.getDuration(17);
        putPlayParam("languang_tm_60",String.valueOf(languang_tm_pi));
        putKeyValue("languang_tm_60",String.valueOf(languang_tm_pi));
        //普通码率下受限于清晰度的播放时长统计
        languang_tm_pi = recorder.getDuration(18);
        putPlayParam("languang_tm",String.valueOf(languang_tm_pi));
        putKeyValue("languang_tm",String.valueOf(languang_tm_pi));

        languang_tm_pi = recorder.getDuration(19);
        putPlayParam("chaoqing_tm",String.valueOf(languang_tm_pi));
        putKeyValue("chaoqing_tm",String.valueOf(languang_tm_pi));

        languang_tm_pi = recorder.getDuration(20);
        putPlayParam("gaoqing_tm",String.valueOf(languang_tm_pi));
        putKeyValue("gaoqing_tm",String.valueOf(languang_tm_pi));

        languang_tm_pi = recorder.getDuration(21);
        putPlayParam("auto_tm",String.valueOf(languang_tm_pi));
        putKeyValue("auto_tm",String.valueOf(languang_tm_pi));

        languang_tm_pi = recorder.getDuration(22);
        putPlayParam("zoomai_tm",String.valueOf(languang_tm_pi));
        putKeyValue("zoomai_tm",String.valueOf(languang_tm_pi));


        //杜比audio
        long dbtm = recorder.getDolbyAudioDuration();
        putPlayParam("dbtm",String.valueOf(dbtm));
        putKeyValue("dbtm",String.valueOf(dbtm));
        //杜比audio_joc
        long dolby_atmos_tm = recorder.getDolbyAtmosDuration();
        putPlayParam("dolby_atmos_tm",String.valueOf(dolby_atmos_tm));
        putKeyValue("dolby_atmos_tm",String.valueOf(dolby_atmos_tm));
        //声音增强
        long iqhimero_tm = recorder.getIQHimeroAudioDuration();
        putPlayParam("iqhimero_tm", String.valueOf(iqhimero_tm));
        putKeyValue("iqhimero_tm", String.valueOf(iqhimero_tm));
        //声音增强5.1channel
        long iqhimero_surround_tm = recorder.getIQHimeroSurroundDuration();
        putPlayParam("iqhimero_surround_tm", String.valueOf(iqhimero_surround_tm));
        putKeyValue("iqhimero_surround_tm", String.valueOf(iqhimero_surround_tm));
        //后台播放
        putPlayParam("background_tm", String.valueOf((long)recorder.getPlayBackgroundDuration()));
        //hifi
        long hires_duration = recorder.getHiresAudioDuration();
        putPlayParam("hires_trm",String.valueOf(hires_duration));
        putKeyValue("hires_trm",String.valueOf(hires_duration));
        //声音质感
        long audioVivid_duration = recorder.getAudioVividDuration();
        putPlayParam("audiovivid_tm",String.valueOf(audioVivid_duration));
        putKeyValue("audiovivid_tm",String.valueOf(audioVivid_duration));
        // background_tm above and audio_tm here go only to play params, not to key values.
        long duration = recorder.getAudioModeDuration();
        putPlayParam("audio_tm", String.valueOf(duration));

        //VV播放时长
        setPlayerParam(43, "" + recorder.getMoviePlayDuration());
    }

    private void reportSkipOe(boolean skipOe) {
        // Appends this playback's flag to the skipoe value set at start, so a start with true
        // followed by an end with false yields "10".
        String skipLast = queryKeyValue("skipoe");
        putPlayParam("skipoe", skipLast + (skipOe ? "1" : "0"));
        putKeyValue("skipoe", skipLast + (skipOe ? "1" : "0"));
    }

    private void reportSkipOeFlag(boolean skipOe) {
        // Starts the skipoe sequence with a single digit that reportSkipOe later extends at the
        // end of the playback.
        putPlayParam("skipoe", "" + (skipOe ? "1" : "0"));
        putKeyValue("skipoe", "" + (skipOe ? "1" : "0"));
    }

    private void appendGroupAndAbTest() {
        // Enriches the JSON held in parameter 83: grpid is filled when missing or empty, abtest
        // only when the key is absent, and r_switch is set to "1" when the recommend switch is on.
        // An empty parameter returns early, and text that is not valid JSON stays unchanged.
        if(vvData ==  null){
            return;
        }
        //ve
        String ve = vvData.getValue(83);
        if(TextUtils.isEmpty(ve)){
            return;
        }
        try {
            JSONObject veJsonObj = new JSONObject(ve);
            String grpid = veJsonObj.optString("grpid");
            if(TextUtils.isEmpty(grpid)){
                veJsonObj.put("grpid", CommonParameterHelper.getGrpId());
            }
            grpid = veJsonObj.optString("abtest", null);
            if(grpid == null){
                veJsonObj.put("abtest", CommonParameterHelper.getAbtest());
            }
            if (QyContext.getRecommendSwitch()) {
                veJsonObj.put("r_switch", "1");
            }
            vvData.setValue(83, veJsonObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void appendPrType(MovieJsonEntity movieJsonEntity) {
        // Adds prtype, empty when the entity has none, to the parameter 83 JSON. If the current
        // value does not parse, a new object holding only prtype replaces it.
        if (vvData == null || movieJsonEntity == null) {
            return;
        }
        String prType = movieJsonEntity.getPrType();

        if (TextUtils.isEmpty(prType)) {
            prType = "";
        }
        String currentVE = vvData.getValue(83);
        JSONObject jsonObject = new JSONObject();
        if (!TextUtils.isEmpty(currentVE)) {
            try {
                jsonObject = new JSONObject(currentVE);
            } catch (JSONException e) {
                PlayerLogger.debugArgs(logTag, "PLAY_SDK_VV", "JsonObject init error");
            }
        }
        try {
            jsonObject.put("prtype", prType);
        } catch (JSONException e) {
            PlayerLogger.debugArgs(logTag, "PLAY_SDK_VV", "JsonObject put error");
        }
        vvData.setValue(83, jsonObject.toString());
    }

    private void reportVv2Maps(PlayerStatistics statistics) {
        // The VV2 map goes through updateStatisticItem and the biz-new map through putStatistic;
        // entries with an empty key are skipped, and a null value becomes the text "null" through
        // String.valueOf.
        if (statistics == null) {
            return;
        }
        HashMap<String, String> vc1 = statistics.getVV2Map();

        if (vc1 != null) {
            Iterator<Entry<String, String>> it = vc1.entrySet().iterator();
            while (it.hasNext()) {
                Entry<String, String> entry = it.next();
                String key = entry.getKey();
                String value = String.valueOf(entry.getValue());
                if (!TextUtils.isEmpty(key)) {
                    updateStatisticItem(key, value);
                }
            }
        }

        HashMap<String, String> contentTags = statistics.getVV2BizNewMap();

        if (contentTags != null) {
            Iterator<Entry<String, String>> it = contentTags.entrySet().iterator();
            while (it.hasNext()) {
                Entry<String, String> entry = it.next();
                String key = entry.getKey();
                String value = String.valueOf(entry.getValue());
                if (!TextUtils.isEmpty(key)) {
                    putStatistic(key, value);
                }
            }
        }
    }

    private void reportVvOnStart(boolean playedFromCache, PlayData playData, PlayerInfo playerInfo,
                                 int corePlayerFlag, int playerSdkType, PlayVVSource playVVSource) {
        // Fills the identifying parameters at the start of a playback. Values come from playerInfo
        // when there is no play data or the playback is served from cache, and from play data
        // otherwise.
        if (vvData == null) {
            return;
        }

        String tvId = null;
        String albumId = null;
        String fatherId = null;
        PlayerStatistics playerStatistics = null;
        boolean isOnlineVideo = false;
        int ctype = -1;

        if (playData == null || playedFromCache) {
            if (playerInfo != null) {
                tvId = PlayerInfoUtils.getTvId(playerInfo);
                albumId = PlayerInfoUtils.getAlbumId(playerInfo);
                playerStatistics = PlayerInfoUtils.getPlayerStatistics(playerInfo);
                ctype = PlayerInfoUtils.getCtype(playerInfo);
                isOnlineVideo = PlayerInfoUtils.isOnlineVideo(playerInfo);
                fatherId = PlayerInfoUtils.getFatherId(playerInfo);
            }
        } else {
            tvId = playData.getTvId();
            albumId = playData.getAlbumId();
            playerStatistics = playData.getPlayerStatistics();
            ctype = playData.getCtype();
            isOnlineVideo = PlayDataUtils.isOnlineVideo(playData);
            fatherId = playData.getPlist_id();
        }

        // Parameter 14 and key r hold the tv id; parameter 33 and fatherid prefer the playlist id
        // and fall back to the album id.
        if (!StringUtils2.isEmpty(tvId)) {
            setPlayerParam(14, tvId);
            putKeyValue("r", tvId);
        }
        if (!StringUtils2.isEmpty(fatherId)) {
            setPlayerParam(33, fatherId);
            putKeyValue("fatherid", fatherId);
        } else if (!StringUtils2.isEmpty(albumId)) {
            setPlayerParam(33, albumId);
            putKeyValue("fatherid", albumId);
        }
        reportPsExtra(playVVSource);
        // previewTime is kept in the field so uploadCountDown can send it with its first log.
        if (playerStatistics != null) {
            reportStatistics(playerStatistics);
            reportVv2Maps(playerStatistics);
            previewTime = playerStatistics.getPreTime();
            if (previewTime > 0) {
                putPlayParam("preview_tm", "" + previewTime);
            }
        }
        reportPlayModel(ctype, isOnlineVideo);
        // local and online cache vv decode type
        reportDecodeType(playerInfo, corePlayerFlag, playerSdkType);
        // A positive resume time sets ishis, and audio type 1 sets premduby; the audio type and
        // channel go to the qos data either way.
        if (playData != null) {
            if (playData.getPlayTime() > 0) {
                vvData.putPlayParam("ishis", "1");
                vvData.putKeyValue("ishis", "1");
            }
            if(playData.getAudioType() ==  1){
                vvData.putPlayParam("premduby",String.valueOf(1));
                vvData.putKeyValue("premduby", String.valueOf(1));
            }
            updateQosData("v_audiotrack_type", "" + playData.getAudioType());
            updateQosData("v_audiotrack_channel", "" + playData.getAudioChannelType());
        }
        reportAdFreeParam(playData);
    }

    private void reportDecodeType(PlayerInfo playerInfo, int corePlayerFlag, int playerSdkType) {
        // Computes the codec value from the core flag, the codec type of playerInfo (0 without
        // one) and the SDK type, and writes it to parameter 35. When the flag is 4 and parameter
        // 35 already holds "46", the existing value is kept.
        if ((corePlayerFlag == 4) && (queryValueById(35).equals("46"))) {
            return;
        }
        int currDecodeType = PlayerCoreType.getCoreCodecPlayerValue(corePlayerFlag, playerInfo == null ? 0 : playerInfo.getCodecType(), playerSdkType);
        PlayerLogger.debugArgs(logTag, "PLAY_SDK_VV", " updateVideoDecodeType result = ", currDecodeType);
        setPlayerParam(35, "" + currDecodeType);
    }

    private void reportFileType(String playAddress) {
        String filetype = "";
        // Classifies the address by case-insensitive substring: .m3u8 or .php gives m3u8, then
        // .mp4, .pfv and otherwise other; an empty address writes an empty string to parameter 36.
        if (!TextUtils.isEmpty(playAddress)) {
            if (playAddress.toLowerCase().indexOf(".m3u8") > -1 || playAddress.toLowerCase().indexOf(".php") > -1) {
                filetype = "m3u8";
            } else if (playAddress.toLowerCase().indexOf(".mp4") > -1) {
                filetype = "mp4";
            } else if (playAddress.toLowerCase().indexOf(".pfv") > -1) {
                filetype = "pfv";
            } else {
                filetype = "other";
            }
        }
        setPlayerParam(36, filetype);
    }

    private void postLazyCatVv2(ConcurrentHashMap<Integer, String> vvParams, String id) {
        // Sends a merged lazy-cat record as a type 13 request from a job; after sending it
        // unregisters and deletes the vv2 id cached for the tv id and releases the tv id. The vv2
        // id is looked up before the job is submitted.
        final ConcurrentHashMap<String, String> params = VvParamBuilder.buildVvParams("uploadLazyCatVV2", vvParams);
        final String vvString = VvCache.getVv2Id(id);
        PlayerLogger.debugArgs("PLAY_SDK_VV", logTag, " begin to post lazycat vv2 request, vvString");
        JobManagerUtils.submitTask(
                new Runnable() {
                    @Override
                    public void run() {
                        PingbackRequest msg = PingbackRequest.getInstance();
                        for (Entry<String, String> entry : params.entrySet()) {
                            msg.addParam(entry.getKey(), entry.getValue());
                        }
                        msg.setType("13");
                        msg.send();
                        VvCache.unregister(vvString);
                        VvStorage.remove(vvString);
                        VvCache.releaseTvId(id);
                    }
                },
                "LazyCat VV2LogPingback");
    }

    private void flushLazyCatVv(PlayerInfo playerInfo) {
        // Takes the cached values for the tv id, clears the cache entries, records the tv id in
        // lazyCatVvIds and posts the merged record. Recording the tv id stops saveLazyCatVv and
        // saveLazyCatOnPause from caching it again. Nothing happens without cached values.
        if (playerInfo == null || playerInfo.getVideoInfo() == null) {
            return;
        }
        String tvId = playerInfo.getVideoInfo().getId();
        if (VvCache.containsTvId(tvId)) {
            String vv2Id = VvCache.getVvId(tvId);
            if (VvCache.containsValues(vv2Id)) {
                ConcurrentHashMap<Integer, String> cache = VvCache.getValues(vv2Id);
                // 不发送老vv
                VvCache.unregister(vv2Id);
                // 清空缓存
                VvCache.removeTvId(tvId);
                VvCache.removeValues(vv2Id);
                //保存tv的vv
                lazyCatVvIds.put(tvId, vv2Id);
                //发送log
                postLazyCatVv2(cache, tvId);
            }
        }
    }

    private void sendQosPingback(PlayerInfo playerInfo, String host, long dnsTime) {
        // Only local playbacks are reported: the policy switch must be on and the video must not
        // be ctype 3, online or downloaded.
        if (!PlayerPolicyBridge.uploadLocalVideoStatus()) {
            return;
        }
        /**
         * QOS
         */
        int ctype = PlayerInfoUtils.getCtype(playerInfo);
        boolean isOnlineVideo = PlayerInfoUtils.isOnlineVideo(playerInfo);
        if (ctype == 3
                || isOnlineVideo
                || PlayerInfoUtils.retrieveDownloadData(playerInfo) != null) {
            return;
        }

        PlayerExtraInfo videoInfo = playerInfo.getExtraInfo();
        if (videoInfo == null) {
            return;
        }
        // The suffix is the text after the last dot, so "/sdcard/movie.mp4" gives "mp4"; an
        // address without a dot leaves it empty.
        String address = videoInfo.getPlayAddress();
        String suffix = "";
        if (!TextUtils.isEmpty(address)) {
            String[] urlSplits = address.split("\\.");
            if (urlSplits != null && urlSplits.length >= 2) {
                suffix = urlSplits[urlSplits.length - 1];
            }
        }
        // Sent at once with biztype 115, the host and the DNS time as key2 to key4.
        HashMap<String, String> params = new HashMap<String, String>(3);
        params.put("biztype", "115");
        params.put("key1", "1");
        params.put("key2", host);
        params.put("key3", "" + suffix);
        params.put("key4", "" + dnsTime);

        PingbackBuilder.create("plycomm", params, 0)
                .setGuaranteed(true).send();

        DebugLog.d(logTag, "sendQosPingBack ",
                "key1 = 1 , key2 = ", host + ", key3 = " + suffix,
                ", key4 = " + dnsTime);
    }

    private void uploadPlayErrorVv(VvData vv) {
        // Sends the qos map with t set to "0", then unregisters the qos id and deletes any copy
        // savePauseVv stored under it.
        PingbackBuilder
                .create("", vv.buildQosMap("uploadPlayErrorVV"), 0)
                .addParam("t", "0")
                .setGuaranteed(true)
                .send();
        final String vvQosId = vv.getQosId();
        VvCache.unregister(vvQosId);
        VvStorage.remove(vvQosId);
    }

    private void uploadPlayStartVv(final VvData vv, final long startPlayTime) {
        // Sends the play map as type 1 with the start time as pt, either storage-first or from a
        // background job depending on the policy, then compares ve fields under the label start.
        final ConcurrentHashMap<String, String> params = vv.buildPlayMap("upload_play_start_vv(t=1)");

        PlayerLogger.debugArgs("PLAY_SDK_VV", logTag, " begin to post play start log(t=1)");

        if (PlayerPolicyBridge.preferStorageThenSend()) {
            PingbackBuilder.create("1", params)
                    .addParam("pt", String.valueOf(startPlayTime))
                    .preferStorageThenSend(true)
                    .send();
        } else {
            JobManagerUtils.submitTask(
                    new Runnable() {
                        @Override
                        public void run() {
                            PingbackBuilder.create("1", params)
                                    .addParam("pt", String.valueOf(startPlayTime))
                                    .send();
                        }
                    },
                    "playstart");
        }
        uploadVvDiff("start", vv.getVeFields(), params);
    }

    private void uploadVv2(final VvData vv, QYPlayerStatisticsConfig config) {
        // The vv2 map is built before the config check; a config that declines the new vv returns
        // without sending, leaving the vv2 id registered and any stored copy in place.
        final ConcurrentHashMap<String, String> vv2Params = vv.buildVv2Map("uploadVV2");

        if(config!= null && !config.isNeedUploadNewVV()){
            PlayerLogger.warnArgs(
              "PLAY_SDK_VV", logTag, "sdk user doesn't need upload new VV.");
            return;
        }

        final String vvQosId = vv.getVv2Id();
        String desc = " send vv tvid:" + vv2Params.get("r") + " begin to post vv2 request, vvString, t=13";
        PlayerLogger.debugArgs("PLAY_SDK_VV", logTag, desc);

        // The job sends type 13 and then unregisters the vv2 id and removes its stored copy; ps2
        // and ps3 are only logged in debug builds.
        JobManagerUtils.submitTask(
                new Runnable() {
                    @Override
                    public void run() {
                        PingbackRequest msg = PingbackRequest.getInstance();
                        for (Entry<String, String> entry : vv2Params.entrySet()) {
                            msg.addParam(entry.getKey(), entry.getValue());
                            if (DebugLog.isDebug()) {
                                if (TextUtils.equals(entry.getKey(), "ps2")) {
                                    DebugLog.d(logTag, " uploadVV2log ps2 = ", entry.getValue());
                                }
                                if (TextUtils.equals(entry.getKey(), "ps3")) {
                                    DebugLog.d(logTag, " uploadVV2log ps3 = ", entry.getValue());
                                }
                            }
                        }
                        msg.setType("13");
                        msg.send();
                        VvCache.unregister(vvQosId);
                        VvStorage.remove(vvQosId);
                    }
                },
                "VV2LogPingback");
        // The audio track pingback and the end diff reuse the same vv2 map that was just sent.
        uploadAudioTrackPing(vv, vv2Params);
        uploadVvDiff("end", vv2Params, vv.getVeEndFields());
    }

    private void uploadOldVv(final VvData vv, QYPlayerStatisticsConfig config) {
        // Only unregisters the vv id registered in beginPlayVideo, and only when the config is
        // null or allows the old vv.
        if(config!= null && !config.isNeedUploadOldVV()){
            PlayerLogger.warnArgs(
              "PLAY_SDK_VV", logTag, "sdk user doesn't need upload old vv.");
            return;
        }
        VvCache.unregister(vv.getVvId());
    }

    @Override
    public void updateExtraInfo(SparseArray<String> extraInfoMap) {
        // Parameter 61 is written directly and only when a record exists; every other key goes
        // through setPlayerParam. A null map is ignored.
        if (extraInfoMap != null) {
            int len = extraInfoMap.size();
            for (int i = 0; i < len; ++i) {
                int key = extraInfoMap.keyAt(i);
                String value = extraInfoMap.valueAt(i);
                if (key == 61) {
                    if (vvData != null) {
                        vvData.setDirectValue(key, value);
                    }
                } else {
                    setPlayerParam(key, value);
                }
            }
        }
    }


    @Override
    public void putKeyValue(String k, String v) {
        if (vvData != null) {
            vvData.putKeyValue(k, v);
        }
    }

    @Override
    public void endPlayVideo(boolean isOfflineVideo, PlayerInfo playerInfo, long loadingTime, long playDuration,
                             QYPlayerStatisticsConfig config, boolean isOpenSubtitle, boolean skipLast, long bgPlayDuration) {
        // Finalizes and uploads the current record. Timing parameters are filled first while
        // vvData is still attached, because every writer is a no-op once it is null. Parameter 25
        // takes the loading time only when positive.
        if (loadingTime > 0) {
            setPlayerParam(25, "" + loadingTime);
        }
        // Offline playbacks keep whatever parameter 43 already holds.
        if (!isOfflineVideo) {
            setPlayerParam(43, "" + playDuration);
        }
        // 记录后台播放时长
        putPlayParam("bgtm", "" + bgPlayDuration);

        // A playback that ends while still buffering overwrites parameter 24 with "16".
        if (buffering) {
            setPlayerParam(24, "16");
        }
        if (isOpenSubtitle) {
            putPlayParam("subtitle", "" + 0);
            putKeyValue("subtitle", "" + 0);
        }
        appendGroupAndAbTest();

        boolean isSendSuccess = false;
        // Parameter 23 is kept when it already holds a positive number; otherwise it becomes the
        // time since the record started, so a start at 5,000 and an end at 12,000 give "7000".
        String vf = queryValueById(23);
        long vfValue = StringUtils2.toLong(vf, 0L);
        if (vfValue > 0) {
            isSendSuccess = true;
        }
        if (!isSendSuccess && vvData != null && vvData.getStartTimeMillis() > 0) {
            setPlayerParam(23, "" + (System.currentTimeMillis() - vvData.getStartTimeMillis()));
        }

        String sigle = queryValueById(22);
        int sigleValue = StringUtils2.toInt(sigle, 0);
        if (sigleValue == 0 && (TextUtils.isEmpty(queryValueById(49))
                || "0".equals(queryValueById(49)))) {//激活
            setPlayerParam(49, "-101-1-");
        }


        reportSkipOe(skipLast);
        PlayerLogger.debug("AppLaunchPingback", " >>VV uploadVVDataOnEndPlayVideo:" + playDuration);
		
		// Detaching the record before any upload makes this single-shot: a second call finds null,
		// logs an error and returns.
		VvData vv = vvData;
        vvData = null;
        if (vv == null) {
            PlayerLogger.errorArgs("PLAY_SDK_VV", logTag, "vvData had been upload.");
            return;
        }
        //sdk是否需要上报vV
        if(config != null && !config.isNeedUploadVV()){
            PlayerLogger.warnArgs(
              "PLAY_SDK_VV", logTag, "sdk user doesn't need upload vvData.");
            return;
        }

        // A config that declines the vv has already returned, leaving the detached record unsent.
        // Lazy-cat playbacks are only merged into VvCache here and sent later by flushLazyCatVv;
        // all others go through the old-vv, vv2 and qos uploads immediately.
        if (isLazyCatConfig(config)) {
            saveLazyCatVv(playerInfo, vv);
        } else {
            uploadOldVv(vv, config);
            uploadVv2(vv, config);

            uploadPlayErrorVv(vv);
        }

        // The monitor URL is reported through the tracker whenever the vv is allowed, for lazy-cat
        // and normal playbacks alike.
        String monitorUrl = PlayerInfoUtils.getMonitorUrl(playerInfo);
        if((config == null || config.isNeedUploadVV()) && !TextUtils.isEmpty(monitorUrl)){
            HashMap<String, String> params = new HashMap<>();
            params.put("url", monitorUrl);
            LongyuanTracker.getInstance().send(PingbackConstants.PingbackType.LIULIANGBAO, params);
        }
    }

    @Override
    public void beginPlayVideo(boolean playedFromCache, IDeviceInfoAdapter deviceInfoAdapter, IPassportAdapter passportAdapter, final PlayData playData,
                               final PlayerInfo playerInfo, int corePlayerFlag, int playerSdkType,
                               boolean skipLast, PlayVVSource playVVSource, String userAgent, String ua,
                               boolean isLoopPlay) {
        // Starts a new record, replacing any previous one without uploading it, and registers its
        // vv, vv2 and qos ids in VvCache so the upload and flush paths can unregister them later.
        // init runs before the report helpers write into the record.
        vvData = new VvData();
        // 缓存vvId
        VvCache.register(vvData.getVvId());
        VvCache.register(vvData.getVv2Id());
        VvCache.register(vvData.getQosId());
        vvData.init(PlayerGlobalStatus.playerGlobalContext, deviceInfoAdapter, passportAdapter, userAgent, ua, playData);
        // A cache-served playback sets parameter 32 to "200", the value onVPlayDetailSuccess also
        // writes.
        if (playedFromCache) {
            setPlayerParam(32, "200");
        }
        reportLoop(isLoopPlay);
        reportSkipOeFlag(skipLast);
        reportVvOnStart(playedFromCache, playData, playerInfo, corePlayerFlag, playerSdkType, playVVSource);
    }

    @Override
    public void onBeginRequestPlayAddress() {
        // Marks the start of address fetching for parameter 30.
        this.startTime = System.currentTimeMillis();
    }

    @Override
    public void onPlayRecordDuration(PlayRecordEvent event) {
        // Dispatches a recorder event by its record type, in steps of 100 from 100 to 1700; a null
        // event or recorder is ignored, as is any other type. Type 100 resets the recorder, 300
        // parses an HDR switch, 900 copies durations into the record, and 1100 and 1200 recompute
        // rate and audio flags.
        if (event == null) {
            return;
        }
        if (event.getRecordType() == 100) {
            PlayDurationRecorder recorder = event.getRecorder();
            if (recorder != null) {
                recorder.resetRecords();
            }
            return;
        }
        if (event.getRecordType() == 200) {
            PlayDurationRecorder recorder = event.getRecorder();
            if (recorder != null) {
                recorder.onPlayingWithRate(event.getPlaying(), event.getRate(), event.getRateRecordFlag(), event.getPlayerContext(), event.getAudioTrack(), event.getFlagB(),
                            event.getStatisticsConfig(), event.getControlConfig());
            }
            return;
        }
        if (event.getRecordType() == 300) {
            PlayDurationRecorder recorder = event.getRecorder();
            if (recorder != null) {
                parseHdrRate(event.getHdrJson(), recorder);
            }
            return;
        }
        if (event.getRecordType() == 400) {
            PlayDurationRecorder recorder = event.getRecorder();
            if (recorder != null) {
                recorder.handleAdState(event.getAdState());
            }
            return;
        }
        if (event.getRecordType() == 500) {
            PlayDurationRecorder recorder = event.getRecorder();
            if (recorder != null) {
                recorder.increasePlayCount();
            }
            return;
        }
        if (event.getRecordType() == 600) {
            PlayDurationRecorder recorder = event.getRecorder();
            if (recorder != null) {
                recorder.onMovieStartWithConfigs(event.getRate(), event.getRateRecordFlag(), event.getPlayerContext(), event.getAudioTrack(), event.getFlagB(),
                            event.getStatisticsConfig(), event.getControlConfig());
            }
            return;
        }
        if (event.getRecordType() == 700) {
            PlayDurationRecorder recorder = event.getRecorder();
            if (recorder != null) {
                recorder.onPaused(event.getPause());
            }
            return;
        }
        if (event.getRecordType() == 800) {
            PlayDurationRecorder recorder = event.getRecorder();
            if (recorder != null) {
                recorder.onStopped(event.getStopped());
            }
            return;
        }
        if (event.getRecordType() == 900) {
            PlayDurationRecorder recorder = event.getRecorder();
            if (recorder != null) {
                reportAudioTimes(recorder);
            }
            return;
        }
        if (event.getRecordType() == 1000) {
            PlayDurationRecorder recorder = event.getRecorder();
            if (recorder != null) {
                recorder.onVrToggle(event.getEnabled());
            }
            return;
        }
        if (event.getRecordType() == 1100) {
            PlayDurationRecorder recorder = event.getRecorder();
            if (recorder != null) {
                updateRateFlags(recorder, event.getRate(), event.getRateRecordFlag());
            }
            return;
        }
        if (event.getRecordType() == 1200) {
            PlayDurationRecorder recorder = event.getRecorder();
            if (recorder != null) {
                updateAudioTrackFlags(recorder, event.getAudioTrack());
            }
            return;
        }
        if (event.getRecordType() == 1300) {
            PlayDurationRecorder recorder = event.getRecorder();
            if (recorder != null) {
                if (event.getEnabled()) {
                    recorder.onIQHimeroAudioToggle(true);
                } else {
                    recorder.onIQHimeroAudioToggle(false);
                }
            }
            return;
        }
        if (event.getRecordType() == 1400) {
            PlayDurationRecorder recorder = event.getRecorder();
            if (recorder != null) {
                if (event.getEnabled()) {
                    recorder.onPlayBackgroundToggle(true);
                } else {
                    recorder.onPlayBackgroundToggle(false);
                }
            }
            return;
        }
        if (event.getRecordType() == 1500) {
            PlayDurationRecorder recorder = event.getRecorder();
            if (recorder != null) {
                recorder.onSurfaceCreated();
            }
            return;
        }

        if (event.getRecordType() == 1600) {
            PlayDurationRecorder recorder = event.getRecorder();
            if (recorder != null) {
                recorder.onSurfaceDestroyed();
            }
            return;
        }
        if (event.getRecordType() == 1700) {
            PlayDurationRecorder recorder = event.getRecorder();
            if (recorder != null) {
                recorder.onAudioModeToggle(event.getEnabled());
            }
            return;
        }
    }

    @Override
    public String queryValue(String key) {
        // Reads from the vv store of the record, or returns an empty string without one.
        return vvData != null ? vvData.getVvValue(key) : "";
    }

    @Override
    public void sendPendingStatistics() {
        // Calls VvStorage.clearAll, which drops the stored pause snapshots instead of sending them
        // here.
        VvStorage.clearAll();
    }

    // 对比两份VV数据的ve字段，上报差异
    public void uploadVvDiff(final String key1,final ConcurrentHashMap<String, String> params_vv, final ConcurrentHashMap<String, String> params_vv2New) {
        // Reports differences between two ve values under biztype 124 when the play_vv_diff_sp
        // switch is 1. key1 carries the label (begin, start or end), key2 and key3 the two ve
        // values, with "0" standing in for a missing map.
        if(PlayerPolicyBridge.getMQiyiAndroidTechIntValue("play_vv_diff_sp") != 1) {
            return;
        }
            final HashMap<String, String> params = new HashMap<>();
            params.put("biztype", "124");
            if (params_vv != null && params_vv2New != null) {
                if (!params_vv.get("ve").equals(params_vv2New.get("ve"))) {
                    params.put("key1", key1);
                    params.put("key2", params_vv.get("ve"));
                    params.put("key3", params_vv2New.get("ve"));
                }
            } else if (params_vv == null && params_vv2New != null) {
                params.put("key1", key1);
                params.put("key2", "0");
                params.put("key3", params_vv2New.get("ve"));
            } else if (params_vv != null && params_vv2New == null) {
                params.put("key1", key1);
                params.put("key2", params_vv.get("ve"));
                params.put("key3", "0");
            }
            JobManagerUtils.submitTask(new Runnable() {
                @Override
                public void run() {
                    PingbackBuilder.create("plycomm", params, 3 * 1000)
                            .setGuaranteed(true)
                            .send();
                }
            }, "upload-play-vv-diff-ve");
    }

    public void applySavedAudioTrack(){
        // Copies the audio track saved in shared preferences, default 0, into the record's audio
        // track pingback; onMovieStart calls this last.
        if(vvData != null) {
            int audioTrack = SharedPreferencesFactory.get(QyContext.getAppContext(), "player_bitstream_saved_audio_track", 0);
            vvData.setAudioTrackPingback(audioTrack);
        }
    }

    @Override
    public void uploadYunbaochang(long ptTime, long tmTime, long casttm, long castDuration, long idleDuration) {
        // Sends a type 11 vipyunbaochang_play log built from the record; pt is added only when
        // positive, while tm is always set.
        Boolean isNUll = vvData == null;
        PlayerLogger.debugArgs(
                "PLAY_SDK_VV", logTag,
                " uploadYunBaoChangVV begin to post vipyunbaochang_play log, mVVData is null == ", isNUll);
        if (vvData != null) {
            ConcurrentHashMap<String, String> ynbcParams = vvData.buildYunBaoChangMap("upload_yun_bao_chang_vv");

            //增加pt参数
            if (ptTime > 0) {
                ynbcParams.put("pt", "" + ptTime);
            }
            ynbcParams.put("tm", "" + tmTime);
            vvData.logParams("print yunBaoChang param, source= ", "upload_yun_bao_chang_vv", ynbcParams);
            PingbackBuilder.create().setType("11").setName("vipyunbaochang_play").addParams(ynbcParams).build().setGuaranteed(true).send();
        }

    }

    @Override
    public void onAdStateChange(PriveMexState adState) {
        // State 1 also sets parameter 19 to "1" before reportAdType maps the state.
        int priveMexState = adState.getAdState();
        if (priveMexState == 1) {
            setPlayerParam(19, "1");
        }
        reportAdType(adState);
    }

    @Override
    public void onFetchRealPlayAddress(String playAddress) {
        // Parameter 30 gets the time since onBeginRequestPlayAddress, so a request at 1,000 and an
        // address at 1,350 give "350". File type and local proxy are then derived from the same
        // address.
        if (this.startTime > 0) {
            setPlayerParam(30, "" + (System.currentTimeMillis() - this.startTime));
        }
        reportFileType(playAddress);
        reportLocalProxy(playAddress);
    }

    @Override
    public String queryAddress(String key) {
        // Reads the vv2 biz value of the record for the key, or an empty string without a record.
        String value = "";
        if (vvData != null) {
            value = vvData.getVv2BizValue(key);
            PlayerLogger.infoArgsLegacy("PLAY_SDK_VV", logTag, "; retrieve vv2 biz data, key=", key, ", value=", value);
        }
        return value;
    }

    @Override
    public void onSeek(boolean isSeek) {
        // 播放器加载时，seek会引起两次卡顿，一次是qy重置mAdaptiveDtsTime导致核心重新初始化播放，另一次是seek导致播放
        // 就是两次seekto操作，第二次调用seekto时已经是loading状态了，所以必须区分第一次seekto导致的loading和普通2）seekto导致的loading
        if (isSeek) {
            // 在非缓冲状态下seekto或者拖拽进度条，为用户事件
            if (!buffering) {
                bufferCauseByUser = true;
            }
        } else {
            // 如果还没有进入了缓冲，退出场景，导致该问题是因为有时候会seek(0),此时并没有引起播放器进入缓冲，自然也就不会退出缓冲；
            // 这里单独处理一下
            if (!buffering) {
                // A seek that ends without buffering clears the flag here, since no buffering end
                // will arrive to clear it.
                PlayerLogger
                    .infoArgsLegacy("PLAY_SDK_VV", logTag, " onSeek, set BufferCauseByUser is false.");
                bufferCauseByUser = false;
            }
        }
    }

    @Override
    public void updateParams(HashMap<String, String> params) {
        // Each entry goes through putStatistic; a null map or missing record is ignored.
        if (params != null && vvData != null) {
            Iterator<Entry<String, String>> it = params.entrySet().iterator();
            while (it.hasNext()) {
                Entry<String, String> entry = it.next();
                String key = entry.getKey();
                String value = entry.getValue();
                vvData.putStatistic(key, value);
            }
        }
    }

    @Override
    public void onMovieStart(PlayerInfo info, BitRateInfo brInfo, AudioTrackInfo audioTrackInfo, Subtitle sub,
                             MovieJsonEntity movieJsonEntity,
                             int corePlayerFlag, long startPlayMs, long loadingTime, int playerSdkType,
                             Pair<Integer, Integer> videoWidthHeight, QYPlayerStatisticsConfig config, IDeviceInfoAdapter deviceInfoAdapter) {
        // Records what is known once the movie starts: rate, category, audio track, resolution,
        // subtitle, loading time and quality flags, then sends the play start log and applies the
        // saved audio track.
        if (brInfo != null) {
            PlayerRate currRate = brInfo.getCurrentBitRate();
            if (currRate != null) {
                reportRate(currRate);
            }
        }

        int cid = PlayerInfoUtils.getCid(info);
        // A negative category id is reported as "0".
        String cidStr = cid < 0 ? "0" : "" + cid;
        setPlayerParam(17, cidStr);

        // Parameter 24 becomes "1" at movie start; endPlayVideo may later replace it with "16".
        setPlayerParam(24, "1");

        if (audioTrackInfo != null) {
            AudioTrack curAudioTrack = audioTrackInfo.getCurrentAudioTrack();
            if (curAudioTrack != null) {
                putPlayParam("audio", "" + curAudioTrack.getLanguage());
                putKeyValue("audio", "" + curAudioTrack.getLanguage());
                if (curAudioTrack.getType() == 1)
                {
                    putPlayParam("duby", "1");
                    putKeyValue("duby", "1");
                }
                // audio mode
                int audioMode = AudioTrackUtils.parseAudioMode(curAudioTrack);
                // Audio mode 1 sets parameter 79; other modes leave it unset.
                if (audioMode == 1) {
                    setPlayerParam(79, "1");
                }
                updateQosData("v_audiotrack_type", "" + curAudioTrack.getType());
                updateQosData("v_audiotrack_channel", "" + curAudioTrack.getSoundChannel());
            }
        }
        // Parameter 8 joins the device resolution and the video size, such as 1920*1080, with a
        // comma.
        if (videoWidthHeight != null) {
            String clarity = deviceInfoAdapter.getResolution(QyContext.getAppContext());
            String videoWH = videoWidthHeight.first + "*" + videoWidthHeight.second;

            setPlayerParam(8, CommaJoiner.concatWithComma(clarity, videoWH));
        }
        if (sub != null) {
            putPlayParam("subtitle", "" + sub.getType());
            putKeyValue("subtitle", "" + sub.getType());
        }

        // The loading time is written to both parameter 25 and parameter 88.
        setPlayerParam(25, String.valueOf(loadingTime));
        setPlayerParam(88, String.valueOf(loadingTime));
        reportHt(info);
        reportDecodeType(info, corePlayerFlag, playerSdkType);
        appendPrType(movieJsonEntity);
        reportHqss(brInfo, audioTrackInfo, info);

        // The play start log needs a record and a config that is null or allows the new vv.
        if (vvData != null && (config == null || config.isNeedUploadNewVV())) {
            uploadPlayStartVv(vvData, startPlayMs);
        }
        applySavedAudioTrack();
    }

    /**
     * {@link #queryValueById(int)}
     */
    @Override
    public void setPlayerParam(int key, String value) {
        // Parameters 83 and 61 go through setDirectValue, the route reportStatistics and
        // updateExtraInfo also use; other keys use setValue. Without a record the value is
        // dropped.
        if (!isReportable(key)) {
            return;
        }

        if (vvData != null) {
            if (key == 83
                    || key == 61) {
                vvData.setDirectValue(key, value);
            } else {
                vvData.setValue(key, value);
            }
            if (PlayerLogger.isDebugBuild()) {
                PlayerLogger.infoLegacy("PLAY_SDK_VV", String.format("%s key = %d, value = %s", logTag, key, value));
            }
        }
    }

    /**
     * 按参数ID读取VV数据
     */
    @Override
    public String queryValueById(int key) {
        // Returns an empty string without a record; parameter 23 lookups log at debug level and
        // others at info level.
        String value = "";
        if (vvData != null) {
            value = vvData.getValue(key);
            if (key == 23) {
                PlayerLogger.debugArgs("PLAY_SDK_VV", logTag, "; retrieve vv data, key=", key, ", value=", value);
            } else {
                PlayerLogger.infoArgsLegacy("PLAY_SDK_VV", logTag, "; retrieve vv data, key=", key, ", value=", value);
            }
        }
        return value;
    }

    /**
     * 批量更新统计字段
     * @param params 参数列表
     */
    @Override
    public void updateExtraParams(HashMap<String, String> params) {
        // Unlike updateParams, entries here go through updateStatisticItem.
        if(params != null && vvData != null){
            Iterator<Entry<String, String>> it = params.entrySet().iterator();
            while (it.hasNext()){
                Entry<String,String> entry = it.next();
                String key = entry.getKey();
                String value = entry.getValue();
                vvData.updateStatisticItem(key,value);
            }
        }
    }

    /**
     * 上报倒计时播放日志(t=2)
     */
    @Override
    public void uploadCountDown(PlayerInfo info, long playedTime, long playedTimestamp, QYPlayerStatisticsConfig config,
                                boolean isEnterTryLookFinished, boolean isA, long switchStreamPauseStuckCost) {


        // Sends the type 2 count-down log from the current record, after setting tm, kd_tm,
        // preview_tm and pt.
        Boolean isNUll = vvData == null;
        PlayerLogger.debugArgs(
          "PLAY_SDK_VV", logTag,
          " uploadCountDownVV begin to post start play log (t=2), mVVData is null == ", isNUll);
        if (vvData != null) {
            // With the correction policy on, a played timestamp above 240,000 is reported as tm
            // "120000"; for example 300,000 becomes "120000" while 200,000 is sent unchanged.
            if (playedTimestamp > 240000L
                    && PlayerPolicyBridge.isSupportCorrectVV() ) {
                vvData.putKeyValue("tm", "120000");
            } else {
                vvData.putKeyValue("tm", "" + playedTimestamp);
            }
            vvData.putKeyValue("kd_tm", "" + switchStreamPauseStuckCost);

            // The preview time goes out with the first count-down log only; later logs reset
            // preview_tm to empty.
            if (previewTime > 0) {
                vvData.putKeyValue("preview_tm", "" + previewTime);
                //reset
                previewTime = 0;
            } else {
                vvData.resetKeyValue("preview_tm", "");
            }
            if (playedTime > 0) {
                vvData.putStatistic("pt", "" + playedTime);
            }
            if (vvData != null) {
                final ConcurrentHashMap<String, String> params = vvData.buildPlayMap("upload_count_down_vv");

                if (params != null && !params.isEmpty()) {
                    PlayerLogger.debugArgs("PLAY_SDK_VV", logTag, " begin to post start play log (t=2)");

                    // Storage-first sending when the policy asks for it, otherwise a posted
                    // background job.
                    if (PlayerPolicyBridge.preferStorageThenSend()) {
                        PingbackBuilder.create("2", params).preferStorageThenSend(true).send();
                    } else {
                        JobManagerUtils.postTask(new Runnable() {
                                    @Override
                                    public void run() {
                                        PingbackBuilder.create("2", params).send();
                                     }
                                },
                                "upload-count-down-video-log");
                    }
                }
            }
        }
    }

    @Override
    public void onSubtitleChange(Subtitle subtitle) {
        // Overwrites subtitle with the new subtitle type; null is ignored.
        if (subtitle != null) {
            putPlayParam("subtitle", "" + subtitle.getType());
            putKeyValue("subtitle", "" + subtitle.getType());
        }

    }

    /**
     * {@link #putKeyValue(String, String)}
     */
    @Override
    public String queryKeyValue(String key) {
        // Reads the vv2 store that putKeyValue writes; reportSkipOe relies on it to extend skipoe.
        String value = "";
        if (vvData != null) {
            value = vvData.getVv2Value(key);
            PlayerLogger.infoArgsLegacy("PLAY_SDK_VV", logTag, "; retrieve vv2 data, key=", key, ", value=", value);
        }
        return value;
    }

    @Override
    public void uploadLazyCatCompletion(PlayerInfo playerInfo, long playDuration, long duration, QYPlayerStatisticsConfig config) {
        // Lazy-cat playbacks are flushed on completion; other configs do nothing here.
        if (isLazyCatConfig(config)) {
            flushLazyCatVv(playerInfo);
        }
    }

    @Override
    public void saveOnActivityPause(PlayerInfo playerInfo, long playDuration, long duration,
                                    QYPlayerStatisticsConfig config) {
        // Saving needs a record and a non-null config that allows the vv; a null config disables
        // it here, unlike the upload paths where null means allowed. When saving, parameter 25
        // takes a positive play duration and parameter 43 the duration.
        boolean isUploadVV2 = vvData != null  && config != null && config.isNeedUploadVV();

        if (isUploadVV2) {
            if (playDuration > 0) {
                setPlayerParam(25, "" + playDuration);
            }
            setPlayerParam(43, "" + duration);
            PlayerLogger.infoLegacy("AppLaunchPingback", ">>VV saveVVDataOnActivityPause:" + duration);
        }

        // Lazy-cat playbacks merge into the cached record; everything else, including the
        // not-allowed case, goes to savePauseVv, which then only logs.
        if(isUploadVV2 && isLazyCatConfig(config)){
            saveLazyCatOnPause(playerInfo, isUploadVV2, config);
        }else{
            savePauseVv(isUploadVV2, config);
        }
    }

    @Override
    public String queryParam(String key) {
        // Reads the qos value of the record, or an empty string without one.
        return vvData != null ? vvData.getQosValue(key) : "";
    }

    // 统计自定义参数
    @Override
    public void putStatistic(String key, String value) {
        if (vvData != null) {
            vvData.putStatistic(key, value);
        }
    }

    @Override
    public void release() {
        // Only clears pending buffer starts, so a stall still open at release is neither timed nor
        // posted.
        bufferStartTimes.clear();
    }

    @Override
    public void onBeginRequestVPlayDetail() {
        // Starts the timer that onVPlayDetailSuccess reports as parameter 29.
        this.pauseTime = System.currentTimeMillis();
    }

    @Override
    public void saveOnActivityStop(PlayerInfo playerInfo, long playDuration, long duration,
                                   QYPlayerStatisticsConfig config) {
        // Leaving the screen flushes lazy-cat records in the same way completion does.
        if (isLazyCatConfig(config)) {
            flushLazyCatVv(playerInfo);
        }
    }

    @Override
    public void onPrepared(PlayerInfo info, int playType, int playerSdkType, String host, long dnsTime, PlayerContext playerContext) {
        // Writes tv id, father id, statistics, play mode and decode type again from the prepared
        // info, overwriting values set at start; playType takes the place of the core flag in
        // reportDecodeType. Non-null info also leads to the local qos pingback.
        if(playerContext != null){
            playerContext.getBitRateInfo();
        }
        // play
        putKeyValue("r", PlayerInfoUtils.getTvId(info));
        setPlayerParam(14, PlayerInfoUtils.getTvId(info));
        // father
        setPlayerParam(33, PlayerInfoUtils.getFatherId(info));
        // parse statistic
        reportStatistics(PlayerInfoUtils.getPlayerStatistics(info));

        reportPlayModel(PlayerInfoUtils.getCtype(info), PlayerInfoUtils.isOnlineVideo(info));
        reportDecodeType(info, playType, playerSdkType);

        if (info != null) {
            sendQosPingback(info, host, dnsTime);
        }
    }

    @Override
    public void updateAudioTrackPingback(int code){
        if(vvData!= null){
            vvData.setAudioTrackPingback(code);
        }
    }

    @Override
    public void updateQosData(String key, String value) {
        if (vvData != null) {
            vvData.updateQosData(key, value);
        }
    }

    @Override
    public void putPlayParam(String key, String value) {
        if (vvData != null) {
            vvData.putPlayParam(key, value);
        }
    }

    @Override
    public void onBuffering(boolean isBuffering) {
        // 非用户操作引起的缓冲，记录一次卡顿
        if (isBuffering && !bufferCauseByUser && vvData != null) {
            vvData.putLongValue(27, 1L);
        }
        // 用户交互引起缓冲
        if (bufferCauseByUser) {
            if (isBuffering) {
                startBufferTimer(54, "seekCause");
            } else {
                endBufferTimer(54, "seekCause");
            }
        } else {// 网络等其它原因引起缓冲
            if (isBuffering) {
                startBufferTimer(55, "natureCause");
            } else {
                endBufferTimer(55, "natureCause");
            }
        }
        buffering = isBuffering;
        // 防止网络缓冲时，拖动进度条导致的seek，如果在拖动一次进度条，一次用户交互都没有，必须重新标记
        if (!isBuffering) {
            PlayerLogger.infoArgsLegacy("PLAY_SDK_VV", logTag, " onBuffer, set BufferCauseByUser is false.");
            // Every buffering end clears the flag, so a later network stall is not attributed to
            // an earlier seek.
            bufferCauseByUser = false;
        }
    }

    @Override
    public void onVPlayDetailSuccess(PlayerInfo info) {
        // Parameter 29 gets the time since onBeginRequestVPlayDetail, parameter 32 is set to
        // "200", and the category id is written as parameter 17 and key c1, with negative ids as
        // "0".
        if (this.pauseTime > 0) {
            setPlayerParam(29,
                    "" + (System.currentTimeMillis() - this.pauseTime));
        }

        setPlayerParam(32, "200");

        int cid = PlayerInfoUtils.getCid(info);
		String cidStr = "" + cid;
        if (cid < 0) {
            cidStr = "0";
        }
        setPlayerParam(17, cidStr);

        // massQos
        putKeyValue("c1", PlayerInfoUtils.getCid(info) >= 0 ? "" + PlayerInfoUtils.getCid(info) : "0");
        putKeyValue("r", PlayerInfoUtils.getTvId(info));

        reportHt(info);
    }


    @Override
    public void sendStartStatistics(QYPlayerStatisticsConfig config) {
        // Sends the type 15 begin log unless the config declines the vv, then reports the ve
        // difference under the label begin even when no log was sent.
        if (config != null && !config.isNeedUploadVV()){
            return;
        }
        if (vvData != null) {
            final ConcurrentHashMap<String, String> params = vvData.buildPlayMap("upload_begin_play_vv");
            if (params != null && !params.isEmpty()) {
                PlayerLogger.debugArgs("PLAY_SDK_VV", logTag, " begin to post start play log (t=15)");

                if (PlayerPolicyBridge.preferStorageThenSend()) {
                    PingbackBuilder.create("15", params).preferStorageThenSend(true).send();
                } else {
                    JobManagerUtils.postTask(
                            new Runnable() {
                                @Override
                                public void run() {
                                    PingbackBuilder.create("15", params).send();
                                }
                            },
                            "upload-start-video-log");
                }
            }
            uploadVvDiff("begin",vvData.getVeFields(),params);
        }
    }


    @Override
    public void updateStatisticItem(String key, String value) {
        if (vvData != null) {
            vvData.updateStatisticItem(key, value);
        }
    }
}
