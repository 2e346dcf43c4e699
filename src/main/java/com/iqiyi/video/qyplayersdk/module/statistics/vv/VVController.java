/*
 * Collects per-playback view statistics into a VV record keyed by integer fields, fed by player
 * lifecycle callbacks, then saves or uploads it. initVVDataOnBeginPlayVideo must run first to
 * create mVVData. Before that, and after uploadVVDataOnEndPlayVideo detaches it, every
 * updateVVData call is silently dropped. Request, ad, prepare, start, buffer and seek callbacks
 * write timings and classifications. Buffer stalls are timed through start timestamps held in
 * mVVRecord. On pause a snapshot is stored through VVSPRepository; at the end the record is
 * uploaded and a second payload is posted on a serial background job, both gated by the config's
 * isNeedUploadVV.
 */
package com.iqiyi.video.qyplayersdk.module.statistics.vv;

import android.text.TextUtils;
import android.util.SparseArray;

import com.iqiyi.video.qyplayersdk.adapter.IDeviceInfoAdapter;
import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PriveMexState;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerStatisticsConfig;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.PlayerStatistics;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.teldetix.video.mode.PlayerRate;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.coreplayer.utils.TraceUtils;
import org.velreren.android.pingback.contract.PlayerPingbackModel;
import org.velreren.basecore.jobquequ.JobManagerUtils;

/**
 * 为播放器记录VV信息
 */
public final class VVController implements IVV {
    private static final String TAG = "{VVController}";

    // vv数据
    private VV mVVData;
    /**
     * Last buffering state passed to onBuffer. onSeek reads it so that a seek during a buffer
     * already in progress does not relabel that buffer as user-caused.
     */
    private boolean mIsBuffering = false;
    /**
     * Set by onSeek when seeking starts while not buffering; it routes buffer timing to key 54
     * instead of 55 and is cleared whenever a buffer ends.
     */
    private boolean isBufferCauseByUser = false;
    /**
     * Maps a key to the start time in ms of an open buffer interval; an entry being present means
     * the interval is still open.
     */
    private SparseArray<Long> mVVRecord = new SparseArray<>(5);
    /**
     * Both request start times stay at -1 until their begin callback runs, and the success
     * callbacks only compute elapsed time when the value is positive.
     */
    private long mBeginRequestVPlayDetailTime = -1;
    private long mBeginRequestPlayAddressTime = -1;
    /**
     * Replaced by updateConfig and may become null; both the pause-save and the end-upload paths
     * treat null as "do not upload".
     */
    private QYPlayerStatisticsConfig mConfig = QYPlayerStatisticsConfig.getDefault();

    /**
     * Always true, so updateVVData is gated only by mVVData being non-null.
     */
    private boolean checkIsNeedUpdate(int key) {
        // 当前还没有需要加条件的Key
        return true;
    }

    /**
     * 记录缓冲开始时间
     */
    private void recordBufferBegin(int key, String source) {
        // Only the first begin is kept, so repeated begin calls without an end measure from the
        // earliest timestamp.
        if (mVVRecord.get(key) == null) {
            mVVRecord.put(key, System.currentTimeMillis());
            if (DebugLog.isDebug()) {
                DebugLog.i("PLAY_SDK_VV", TAG, " record buffer begin; source = ", source);
            }
        }
    }

    /**
     * 记录缓冲结束时间，并累计缓冲时长
     */
    private void recordBufferEnd(int key, String source) {
        Long beginTime = mVVRecord.get(key);
        if (beginTime == null) {
            return;
        }
        // Example: begin at 1000 ms and end at 1750 ms passes "750," to appendText for the key.
        long duration = System.currentTimeMillis() - beginTime;
        if (DebugLog.isDebug()) {
            DebugLog.i("PLAY_SDK_VV", TAG, " record buffer end; buffer time = ", duration, ", source = ", source);
        }
        if (mVVData != null) {
            mVVData.appendText(key, duration + ",");
        }
        // Deleting the entry closes the interval so the next begin starts fresh. With no VV record
        // the duration is discarded, but the entry is still removed.
        mVVRecord.delete(key);
    }

    /**
     * <p>
     * 更新当前播放视频是否收费
     * </p>
     * <p>
     * 是否收费字段(vv:42)的格式规则
     * </p>
     * 1:收费视频 标识视频为收费视频
     * 0:其它情况
     *
     * @param data
     */
    private void updateIsFeeVideo(PlayerInfo data) {
        String value;
        boolean isFee = false;
        // Only a positive Pc marks a fee video; null data or a null album counts as free, so key
        // 42 always gets "0" or "1".
        if (data != null && data.getAlbumInfo() != null && data.getAlbumInfo().getPc() > 0) {
            isFee = true;
        }
        if (isFee) {
            value = "1";
        } else {
            value = "0";
        }
        updateVVData(42, value);
    }

    /**
     * Key 24 mapping: ad state 0 gives "1"; state 1 with ad type 0, 2 or 4 gives "2", "3" or "4".
     * Any other combination writes an empty string. The state argument must not be null.
     */
    private void updateKeyIsVideo3WhenAdStateChanged(PriveMexState state) {
        int adState = state.getAdState();
        int adType = state.getAdType();
        String vv3Value = "";
        if (adState == 1) {
            // 播放了广告
            if (adType == 0) {
                vv3Value = "2";
            } else if (adType == 2) {
                vv3Value = "3";
            } else if (adType == 4) {
                vv3Value = "4";
            }
        } else if (adState == 0) {
            vv3Value = "1";
        }
        updateVVData(24, vv3Value);
    }

    /**
     * 播放地址为本地地址时更新播放类型
     *
     * @param realAddr
     */
    private void updatePlayType(String realAddr) {
        if (!TextUtils.isEmpty(realAddr) && realAddr.indexOf("127.0.0.1") > -1) {
            updateVVData(44, "1");
        }
    }

    /**
     * 更新PlayerStatistics相关统计信息到vv数据
     *
     * @param playerStatistics
     */
    private void updatePlayerStatistics(PlayerStatistics playerStatistics) {
        // Skipped entirely when no record exists or the statistics are null. Key 61 bypasses
        // updateVVData through putValueDirectly, as it does in the SparseArray overload.
        if (mVVData != null && playerStatistics != null) {
            TraceUtils.beginSection("{VVController}.updatePlayerStatistics");
            updateVVData(15, "" + playerStatistics.getFromType());
            updateVVData(16, "" + playerStatistics.getFromSubType());
            updateVVData(18, playerStatistics.getLeafCategoryId());
            updateVVData(47, playerStatistics.getYsData());
            updateVVData(53, playerStatistics.getCardInfo());
            updateVVData(60, playerStatistics.getFromCategoryId());
            mVVData.putValueDirectly(61, playerStatistics.getAlbumExtInfo());
            updateStatExt(playerStatistics.getAlbumExtInfo());
            updateVVData(70, playerStatistics.getIsfan());
            mVVData.setBstp(playerStatistics.getBstp());
            TraceUtils.endSection();
        }
    }

    /**
     * Copies "houyi_ab" from the album ext JSON into the "abtest" extra. Malformed JSON only
     * prints a stack trace, and a missing field yields optString's empty string. Callers must
     * ensure mVVData is non-null.
     */
    private void updateStatExt(String fromExt) {
        if (TextUtils.isEmpty(fromExt)) return;

        try {
            JSONObject jsonObject = new JSONObject(fromExt);
            String hy2 = jsonObject.optString("houyi_ab");
            mVVData.putExtra("abtest", hy2);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 更新视频解码类型
     *
     * @param playerInfo
     * @param core
     */
    private void updateVideoDecodeType(PlayerInfo playerInfo, int core) {
        // The value is core*10 plus a suffix: 3 when the core is 4, else 2 when the codec type is
        // 0 or the info is null, else 1. Example: core 1 with codec 1 gives 11; core 4 gives 43
        // whatever the codec.
        int openSource;
        if (playerInfo == null) {
            openSource = 0;
        } else {
            openSource = playerInfo.getCodecType();
        }

        int curPlayerType = core;
        int curValue;
        if (curPlayerType == 4) {
            curValue = curPlayerType * 10 + 3;
        } else if (openSource == 0) {
            curValue = curPlayerType * 10 + 2;
        } else {
            curValue = curPlayerType * 10 + 1;
        }
        updateVVData(35, "" + curValue);
    }

    /**
     * 更新当前的videoFileType
     *
     * @param realAddrr
     */
    private void updateVideoFileType(String realAddrr) {
        String videoFileType;
        if (!TextUtils.isEmpty(realAddrr)) {
            // Matching is on the lowercased address and the first hit wins, so an address
            // containing both ".m3u8" and ".mp4" becomes "m3u8". An empty address writes an empty
            // string.
            if (realAddrr.toLowerCase().indexOf(".m3u8") > -1 || realAddrr.toLowerCase().indexOf(".php") > -1) {
                videoFileType = "m3u8";
            } else if (realAddrr.toLowerCase().indexOf(".mp4") > -1) {
                videoFileType = "mp4";
            } else if (realAddrr.toLowerCase().indexOf(".pfv") > -1) {
                videoFileType = "pfv";
            } else {
                videoFileType = "other";
            }
        } else {
            videoFileType = "";
        }
        updateVVData(36, videoFileType);
    }

    /**
     * 上报vv2信息
     *
     * @param vvData
     */
    private void uploadVV2log(VV vvData) {
        // Params and id are captured before posting, so the job does not depend on mVVData, which
        // the end-of-play path has already cleared. After sending, the id is dropped from memory
        // and the saved pause copy is deleted so it is not sent again.
        final ConcurrentHashMap<String, String> params = vvData.buildVV2Params("uploadVV2");
        final String vv2Id = vvData.getVV2Id();
        DebugLog.d("PLAY_SDK_VV", "begin to post vv2 request, vvString");
        JobManagerUtils.postSerial(new Runnable() {
            @Override
            public void run() {
                PlayerPingbackModel model = PlayerPingbackModel.obtain();
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    model.extraParam(entry.getKey(), entry.getValue());
                }
                model.t("13");
                model.send();

                VVMemoryRepository.removeVVId(vv2Id);
                VVSPRepository.deletePauseVV(vv2Id);
            }
        }, "VV2LogPingback");
    }

    @Override
    public void initVVDataOnBeginPlayVideo(boolean isTryPlay, IDeviceInfoAdapter deviceInfoAdapter,
                                           IPassportAdapter passportAdapter) {
        // 初始化vvData
        mVVData = new VV();
        VVMemoryRepository.addVVId(mVVData.getVVId());
        mVVData.init(PlayerGlobalStatus.playerGlobalContext, deviceInfoAdapter, passportAdapter);

        // Try-play sets key 32 at once; onFetchVPlayDetailSuccess later writes the same value.
        if (isTryPlay) {
            updateVVData(32, "200");
        }
    }

    @Override
    public void onAdStateChange(PriveMexState adState) {
        // Key 19 becomes "1" once an ad has played and is never reset here.
        if (adState.getAdState() == 1) {
            updateVVData(19, "1");
        }
        // vv:24是否看过视频（过滤广告）
        updateKeyIsVideo3WhenAdStateChanged(adState);
    }

    @Override
    public void onBeginRequestPlayAddress() {
        mBeginRequestPlayAddressTime = System.currentTimeMillis();
    }

    @Override
    public void onBeginRequestVPlayDetail() {
        mBeginRequestVPlayDetailTime = System.currentTimeMillis();
    }

    @Override
    public void onBuffer(boolean isBuffering) {
        // Key 27 counts buffer starts, one per call, only for buffering not caused by a user seek.
        if (isBuffering && !isBufferCauseByUser) {
            if (mVVData != null) {
                mVVData.append(27, 1L);
            }
        }
        // 分别统计因 seek 和自然缓冲所引起的缓冲时长
        if (isBufferCauseByUser) {
            if (!isBuffering) {
                recordBufferEnd(54, "seekCause");
            } else {
                recordBufferBegin(54, "seekCause");
            }
        } else {
            if (!isBuffering) {
                recordBufferEnd(55, "natureCause");
            } else {
                recordBufferBegin(55, "natureCause");
            }
        }
        // Stored after routing so onSeek sees whether a buffer is in progress.
        this.mIsBuffering = isBuffering;

        // 每次缓冲结束后，需要重置用户主动触发缓冲标志
        if (!isBuffering) {
            DebugLog.v("PLAY_SDK_VV", TAG, " onBuffer, set BufferCauseByUser is false.");
            isBufferCauseByUser = false;
        }
    }

    @Override
    public void onFetchRealAddressSuccess(String downloadURL) {
        // 更新播放器请求真实播放地址时间
        if (mBeginRequestPlayAddressTime > 0) {
            // Elapsed ms since onBeginRequestPlayAddress. The start is never reset, so a later
            // success measures from the same start.
            long requestTime = System.currentTimeMillis() - mBeginRequestPlayAddressTime;
            updateVVData(30, "" + requestTime);
        }

        // 更新播放视频文件类型
        updateVideoFileType(downloadURL);
        updatePlayType(downloadURL);
    }

    @Override
    public void onFetchVPlayDetailSuccess(PlayerInfo videoInfo) {
        // 更新播放器请求视频详情信息时间
        if (mBeginRequestVPlayDetailTime > 0) {
            // Same elapsed-time rule as the play-address request, written to key 29.
            long requestTime = System.currentTimeMillis() - mBeginRequestVPlayDetailTime;
            updateVVData(29, "" + requestTime);
        }

        updateVVData(32, "200");

        // A negative cid is written as "0".
        updateVVData(17, PlayerInfoUtils.getCid(videoInfo) < 0 ? "0": "" + PlayerInfoUtils.getCid(videoInfo));

        // vv:42是否收费
        updateIsFeeVideo(videoInfo);
    }

    @Override
    public void onMovieStart(PlayerInfo videoInfo, BitRateInfo mBitRateInfo, int currentCore) {
        if (mBitRateInfo != null) {
            PlayerRate currentPlayerRate = mBitRateInfo.getCurrentBitRate();
            if (currentPlayerRate != null) {
                updateVVData(26, "" + currentPlayerRate.getRate());
            }
        }

        updateVVData(17, PlayerInfoUtils.getCid(videoInfo) < 0 ? "0": "" + PlayerInfoUtils.getCid(videoInfo));

        // Starting the movie forces key 24 to "1", overwriting any ad-derived value.
        updateVVData(24, "1");

        // vv:42是否收费
        updateIsFeeVideo(videoInfo);

        // Recomputed with the core in use at start, overwriting the value from onPrepared.
        updateVideoDecodeType(videoInfo, currentCore);
    }

    @Override
    public void onPrepared(PlayerInfo videoInfo, int currentCore) {
        updateVVData(14, PlayerInfoUtils.getTvId(videoInfo));

        updateVVData(33, PlayerInfoUtils.getAlbumId(videoInfo));

        // 更新PlayerStatistics相关信息
        PlayerStatistics statistics = PlayerInfoUtils.getPlayerStatistics(videoInfo);
        updatePlayerStatistics(statistics);

        // vv:3视频类型
        String videoType = "0";
        // Live (ctype 3) is checked first, then online, then local or downloaded ("1"); anything
        // else keeps "0".
        if (PlayerInfoUtils.getCtype(videoInfo) == 3) { // 直播视频
            videoType = "3";
        } else if (PlayerInfoUtils.isOnlineVideo(videoInfo)) {
            // 点播
            videoType = "0";
        } else if (PlayerInfoUtils.isLocalVideo(videoInfo) || PlayerInfoUtils.isDownLoadVideo(videoInfo)) {
            // 本地缓存视频,离线下载视频
            videoType = "1";
        }
        updateVVData(3, videoType);

        updateVideoDecodeType(videoInfo, currentCore);

    }

    @Override
    public void onSeek(boolean isSeeking) {
        // A seek end clears the flag only when not buffering, so a buffer triggered by the seek
        // keeps its label until onBuffer(false) clears it.
        if (isSeeking) {
            if (!mIsBuffering) {
                isBufferCauseByUser = true;
            }
        } else {
            if (!mIsBuffering) {
                DebugLog.v("PLAY_SDK_VV", TAG, " onSeek, set BufferCauseByUser is false.");
                isBufferCauseByUser = false;
            }
        }
    }

    @Override
    public void release() {
        // Only open buffer intervals are cleared; mVVData is kept.
        mVVRecord.clear();
    }

    @Override
    public String retrieve(int key) {
        // Returns an empty string when no record exists.
        if (mVVData != null) {
            String value = mVVData.retrieve(key);
            DebugLog.i("PLAY_SDK_VV", TAG, "; retrieve vvData, key=", key, ", value=", value);
            return value;
        }
        return "";
    }

    @Override
    public void saveVVDataOnActivityPause(long playedDuration, long currentSystemTime) {
        boolean canUpload = false;
        // Saving requires both a record and a config that allows upload.
        if (mVVData != null && mConfig != null && mConfig.isNeedUploadVV()) {
            canUpload = true;
        }
        if (canUpload) {
            // Keys 25 and 43 are written before building, so the snapshot includes played duration
            // and time.
            updateVVData(25, "" + playedDuration);
            updateVVData(43, "" + currentSystemTime);

            DebugLog.log("AppLaunchPingback", ">>VV saveVVDataOnActivityPause:" + currentSystemTime);
            String vvInfo = mVVData.buildVVInfo("ActivityPause");
            String vvId = mVVData.getVVId();
            boolean isSuccess = VVSPRepository.savePauseVV2SP(vvId, vvInfo);
            DebugLog.d("PLAY_SDK_VV", TAG, "; save pauseVV onActivityPause, success=",
                    isSuccess, ", vvId=", vvId, ", vvInfo=", vvInfo);
        } else {
            DebugLog.d("PLAY_SDK_VV", TAG,
                    " doesn't save pauseVV onActivityPause, reason = {",
                    "isNeedUploadVV=", canUpload, ", mVVData=", mVVData, "}."
            );
        }

        if (canUpload) {
            ConcurrentHashMap<String, String> vv2Map = mVVData.buildVV2Params("ActivityPause");
            String vv2Id = mVVData.getVV2Id();
            // The VV2 params are stored as JSON under vv2Id, separately from the VV info stored
            // under vvId.
            JSONObject jsonObject = new JSONObject(vv2Map);
            boolean isSuccess = VVSPRepository.savePauseVV2SP(vv2Id, jsonObject.toString());
            DebugLog.d("PLAY_SDK_VV", TAG, "; save pauseVV2 onActivityPause, success=",
                    isSuccess, ", vvId=", vv2Id, ", vvInfo=", jsonObject.toString());
        } else {
            DebugLog.d("PLAY_SDK_VV", TAG,
                    " doesn't save pauseVV2 onActivityPause, reason = {",
                    "isNeedUploadVV2=", canUpload, ", mVVData=", mVVData, "}."
            );
        }

    }

    @Override
    public void sendNotYetUploadStatisticsIfNecessary() {
        VVSPRepository.uploadMemoryUnsaveVVIfNeeded();
    }

    @Override
    public void updateConfig(QYPlayerStatisticsConfig config) {
        this.mConfig = config;
    }

    @Override
    public void updateVVData(int key, String value) {
        if (checkIsNeedUpdate(key) && mVVData != null) {
            mVVData.putValue(key, value);
            if (DebugLog.isDebug()) {
                DebugLog.v("PLAY_SDK_VV", String.format("%s key = %d, value = %s", TAG, key, value));
            }
        }
    }

    @Override
    public void updateVVData(SparseArray<String> datas) {
        if (datas != null) {
            int index = 0;
            for (int size = datas.size(); index < size; index++) {
                int key = datas.keyAt(index);
                String value = datas.valueAt(index);
                // Entries are processed in index order; key 61 is written directly, and every
                // other key goes through updateVVData.
                if (key == 61) {
                    // vv:61 直接写入vv数据
                    if (mVVData != null) {
                        mVVData.putValueDirectly(key, value);
                    }
                } else {
                    updateVVData(key, value);
                }
            }
        }
    }

    @Override
    public void uploadVVDataOnEndPlayVideo(PlayerInfo videoInfo, long SDKDuration, long clientUserTime) {
        // Written before the record is detached, so the upload includes them; with no record these
        // are no-ops.
        updateVVData(25, "" + SDKDuration);

        updateVVData(43, "" + clientUserTime);

        DebugLog.log("AppLaunchPingback", " >>VV uploadVVDataOnEndPlayVideo:" + clientUserTime);

        // vv维护类使用后改为空,并且临时保存一份需要使用到的值
        VV vvData = mVVData;
        // Detaching first makes a second call return early. The record is also dropped when the
        // config forbids upload.
        mVVData = null;
        if (vvData == null) {
            DebugLog.e("PLAY_SDK_VV", TAG, "vvData had been upload.");
            return;
        } else {
            boolean isContinue = false;
            if (mConfig != null && mConfig.isNeedUploadVV()) {
                isContinue = true;
            }
            if (!isContinue) {
                DebugLog.w("PLAY_SDK_VV", TAG, "sdk user doesn't need upload vvData.");
                return;
            }
        }

        String vvId = vvData.getVVId();
        String vvInfo = vvData.buildVVInfo("uploadVV");
        // After the upload the id is removed from memory and the pause copy is deleted so it is
        // not reported twice; the VV2 payload then goes out asynchronously.
        VVStatController.getInstance(PlayerGlobalStatus.playerGlobalContext).uploadCurrentStat(PlayerGlobalStatus.playerGlobalContext, vvInfo);
        VVMemoryRepository.removeVVId(vvId);
        VVSPRepository.deletePauseVV(vvId);

        uploadVV2log(vvData);
    }

}
