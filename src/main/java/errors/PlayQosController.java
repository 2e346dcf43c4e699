/*
 * Collects quality data for one playback from player events and sends it as a single "play_qos"
 * pingback. onPlayerEvent stores the begin, movie-start and stop events in fields and sets flags
 * for render, ad and subtitle events. A movie start or a stop calls sendPlayQos, which combines
 * those fields with timing costs and extras from the PlayerContext. A stop then clears all
 * per-play state through reset. The qosSent flag lets only the first of movie start and stop send
 * for a play, while onPlayError sends an extra report marked as an error without touching that
 * flag. startCount is static, so it counts begin events from every instance in the process.
 */
package errors;

import android.util.Log;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerStatisticsConfig;
import com.iqiyi.video.qyplayersdk.model.contants.PlayerCoreType;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.norvabex.player.nativemediaplayer.CpuInfos;
import com.velreren.baselib.utils.StringUtils2;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.player.bridge.PlayerPolicyBridge;
import app.player.stats.PlayerEventRecorder;
import app.player2.PlayerError2;
import app.playerlog.PlayerLogger;

import device.DeviceUtil2;

import vip.VipStatus;

import org.teldetix.video.mode.PlayData;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.coreplayer.pridavia.PridaViaManager;
import org.velreren.android.pingback.Pingback;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.context.QyContext;

import pingback.PlayPingback;

import player.vv.VvEventListener;

import playback.duration.PlayerContext;
import playback.duration.PlayerEventListener;

import pingback.PingbackBuilder;

import events.AdStateEvent;
import events.BeginPlayEvent;
import events.EndPlayEvent;
import events.MovieStartEvent;
import events.PlayerEvent;

/**
 * 播放回传数据管理类
 */
public class PlayQosController implements PlayerEventListener {
    /**
     * Static, so the constructor's rewrite with an id changes the tag that every instance logs
     * with.
     */
    private static String logTag = "{PlayQosController}";
    private PlayerContext playerApi;
    private VvEventListener dataProvider;
    /**
     * Set by the begin event (type 200) and cleared by reset; it supplies the play data for s2,
     * tvid, audio and bit-rate values.
     */
    private BeginPlayEvent startInfo;
    /**
     * Set by the movie-start event (type 800); when its player info or audio track is present,
     * those values replace the ones taken from startInfo.
     */
    private MovieStartEvent movieInfo;
    private boolean isPreload;
    private boolean isAd;
    private boolean isMovieStarted;
    private boolean isRenderStarted;
    private boolean hasSubtitle;
    /**
     * Set by onPlayError and kept until reset, so a later movie-start or stop report also carries
     * it under "ec"; null otherwise.
     */
    private String extraCode;
    /**
     * Set by the stop event (type 2300) only for the send that follows, because reset clears it
     * right afterwards.
     */
    private EndPlayEvent stopInfo;
    /**
     * Incremented on every begin event and never reset here; sendPlayQos marks a play as first
     * only while the count is at most 1.
     */
    public static volatile int startCount;

    /**
     * 避免重复发送, 两次PlayQOS
     */
    private volatile boolean qosSent;

    /**
     * The id goes into the shared static log tag, so log lines name the player that built this
     * controller.
     */
    public PlayQosController(PlayerContext playerApi, VvEventListener provider, String id) {
        this.playerApi = playerApi;
        this.dataProvider = provider;
        logTag = "{Id:" + id + "} {PlayQosController}";
    }

    /**
     * 是否上报vv
     *
     * @param tvId 播放数据中的s2
     */
    private boolean shouldUploadVv(String tvId) {
        // 1. 如果有停止事件就优先取停止事件中记录的标志位
        if (stopInfo != null) {
            // A stop event decides alone, even when its config is null, and a missing config means
            // upload.
            QYPlayerStatisticsConfig config = stopInfo.getStatisticsConfig();
            return config == null || config.isNeedUploadVV();
        }

        // 2. 没有停止事件时，取开始播放中记录的标志位
        QYPlayerStatisticsConfig config = null;
        // Chooses which event's config wins. Movie start comes first when the policy asks for it
        // or the id is "ppc_play" or contains "504091_findnew"; otherwise begin play comes first,
        // and the other event is only a fallback when the first has no config. For example, with
        // id "ppc_play" and both events holding configs, the movie-start config is used.
        if (PlayerPolicyBridge.firstUseMovieStartConfig()
                || "ppc_play".equals(tvId)
                || (tvId != null && tvId.contains("504091_findnew"))) {
            if (movieInfo != null) {
                config = movieInfo.getStatisticsConfig();
            }
            if (config == null && startInfo != null) {
                config = startInfo.getStatisticsConfig();
            }
        } else {
            if (startInfo != null) {
                config = startInfo.getStatisticsConfig();
            }
            if (config == null && movieInfo != null) {
                config = movieInfo.getStatisticsConfig();
            }
        }
        // With no config anywhere the answer is true, so vv upload is on unless a config turns it
        // off.
        return config == null || config.isNeedUploadVV();
    }

    /**
     * Starts from the play data's channel type and replaces it with the current audio track's
     * sound channel once a movie start has reported one; returns 0 without begin-play data, even
     * if a movie start exists.
     */
    private int getAudioChannel() {
        if (startInfo != null && startInfo.getPlayData() != null) {
            int sc = startInfo.getPlayData().getAudioChannelType();
            if (movieInfo != null && movieInfo.getAudioTrackInfo() != null) {
                AudioTrack track = movieInfo.getAudioTrackInfo().getCurrentAudioTrack();
                if (track != null) {
                    sc = track.getSoundChannel();
                }
            }
            return sc;
        }
        return 0;
    }

    /**
     * Same override order as getAudioChannel, applied to the audio type.
     */
    private int getAudioType2() {
        if (startInfo != null && startInfo.getPlayData() != null) {
            int st = startInfo.getPlayData().getAudioType();
            if (movieInfo != null && movieInfo.getAudioTrackInfo() != null) {
                AudioTrack track = movieInfo.getAudioTrackInfo().getCurrentAudioTrack();
                if (track != null) {
                    st = track.getType();
                }
            }
            return st;
        }
        return 0;
    }

    /**
     * Returns -1 without play data; otherwise the play data's rate, replaced by the movie start's
     * current bit rate when that is present.
     */
    private int getBitRate() {
        int br = -1;
        if (startInfo != null) {
            PlayData data = startInfo.getPlayData();
            if (data != null) {
                br = data.getBitRate();
                if (movieInfo != null && movieInfo.getPlayerInfo() != null) {
                    BitRateInfo bitRateInfo = movieInfo.getPlayerInfo().getBitRateInfo();
                    if (bitRateInfo != null && bitRateInfo.getCurrentBitRate() != null) {
                        br = bitRateInfo.getCurrentBitRate().getRate();
                    }
                }
            }
        }
        return br;
    }

    private String getPlayerType2() {
        if (dataProvider != null) {
            // A non-empty value from the provider for id 35 is returned as is and skips the
            // computed value below.
            String pt = dataProvider.queryValueById(35);
            if (StringUtils2.isNotEmpty(pt)) {
                return pt;
            }
        }
        int tag = 0;
        int pc = 0;
        // The computed value combines the loaded core's player type with the core type and codec
        // from the movie start, or from the stop event when no movie start arrived; both default
        // to 0.
        int playerType = PridaViaManager.getInstance().getCoreInfo().playerType;
        if (movieInfo != null) {
            tag = movieInfo.getCoreType();
            PlayerInfo info = movieInfo.getPlayerInfo();
            if (info != null) {
                pc = info.getCodecType();
            }
        } else if (stopInfo != null) {
            tag = stopInfo.getCoreType();
            PlayerInfo info = stopInfo.getPlayerInfo();
            if (info != null) {
                pc = info.getCodecType();
            }
        }

        return "" + PlayerCoreType.getCoreCodecPlayerValue(tag, pc, playerType);
    }

    /**
     * @return 0: 非低端机; 1: 低端机; 2: 极低端机器
     */
    private String getLowDeviceLevel() {
        // BAD is checked before LOW, so a device that matches both reports 2.
        int lowDeviceLevel = 0;
        if (DeviceUtil2.isDeviceLevel(QyContext.getAppContext(), DeviceUtil2.DeviceLevel.BAD)) {
            lowDeviceLevel = 2;
        } else if (DeviceUtil2.isDeviceLevel(QyContext.getAppContext(), DeviceUtil2.DeviceLevel.LOW)) {
            lowDeviceLevel = 1;
        }
        return "" + lowDeviceLevel;
    }

    private String getCpuPlatform() {
        // Queried only when a native core is loaded; a missing native method yields an empty name
        // instead of an error escaping.
        if (PridaViaManager.getInstance().isPridaViaLoaded()
                || PridaViaManager.getInstance().isSimplifiedPridaViaLoaded()) {
            try {
                // native方法不可用时返回空
                return CpuInfos.GetPlatform();
            } catch (UnsatisfiedLinkError e) {
                ExceptionUtils.getStackTraceString(e);
                return "";
            }
        }

        return "";
    }

    /**
     * Clears everything tied to one play, including qosSent so the next play can report again;
     * startCount and the references set in the constructor stay.
     */
    private void reset() {
        startInfo = null;
        movieInfo = null;
        stopInfo = null;
        isAd = false;
        isMovieStarted = false;
        isRenderStarted = false;
        hasSubtitle = false;
        qosSent = false;
        extraCode = null;
        isPreload = false;
    }

    /**
     * Builds the report in layers: recorder costs and extras first, then flags, then play-data
     * fields from begin play, partly overridden by movie-start player info, and finally derived
     * values.
     */
    private void sendPlayQos(boolean isError) {
        Map<String, String> map = new HashMap<>();
        int videoHeight = -1;
        String coreVe = "";
        if (playerApi != null) {
            videoHeight = playerApi.getVideoHeight();
            coreVe = playerApi.getSessionId();
            PlayerEventRecorder record = playerApi.getVideoCallback();
            // Costs are computed before they are read, so the map holds current values.
            record.computeAllCosts();
            Map<String, Long> costMap = record.getCosts();
            if (costMap != null) {
                for (Map.Entry<String, Long> entry : costMap.entrySet()) {
                    map.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }

            ConcurrentHashMap<String, String> extras = record.getExtras();
            if (extras != null) {
                // Extras are added after the costs, so an extra with the same key replaces the
                // cost value.
                map.putAll(extras);
            }
        }

        boolean bool = isWaitForSurface();
        map.put("diy_waitsurface", bool ? "1" : "0");
        map.put("diy_when_err", isError ? "1" : "0");
        //diy_preload: 是否预加载
        map.put("diy_preload", isPreload ? "1" : "0");
        //是否冷启动
        map.put("diy_cold_lauch", PlayPingback.isPlaying ? "1" : "0");
        //是否首播(针对单进程)
        map.put("diy_first_play", startCount <= 1 ? "1" : "0");
        String s2 = "";
        String addr = "";
        String orgSchema = "";
        String ps2 = "";
        String ps3 = "";
        String ps4 = "";
        int sdkPlayerType = -1;

        // Defaults used when no begin-play data exists: empty ids, cid and uvt 0, and the others
        // -1.
        String tvid = "", albumid = "", s3 = "", s4 = "";
        int cid = 0 , content = -1, cupSource = -1, uvt = 0, ctype = -1;

        if (startInfo != null) {
            map.put("ve", startInfo.getVe());
            PlayData data = startInfo.getPlayData();
            if (data != null) {
                s2 = data.getS2();
                s3 = data.getS3();
                s4 = data.getS4();
                ps2 = data.getPS2();
                ps3 = data.getPS3();
                ps4 = data.getPS4();
                map.put("s2", s2);
                map.put("s3", s3);
                map.put("s4", s4);
                map.put("ps2", ps2);
                map.put("ps3", ps3);
                map.put("ps4", ps4);
                addr = data.getPlayAddress();
                map.put("diy_play_addr", addr);
                orgSchema = data.getOriginalSchema();
                map.put("diy_schema", orgSchema);
                if (playerApi != null && playerApi.getStatisticsConfig() != null) {
                    sdkPlayerType = playerApi.getStatisticsConfig().getPlayerType();
                    map.put("diy_player_type", sdkPlayerType + "");
                }
                tvid = data.getTvId();
                albumid = data.getAlbumId();
                cid = data.getCid();
                uvt = data.getUvt();
                ctype = data.getCtype();
                cupSource = data.getCupidSource();
            }
        }

        PlayerInfo info;
         // Movie-start player info overrides album id, tv id, cid and ctype from play data;
         // content comes only from here and stays -1 otherwise.
         if (movieInfo != null && (info = movieInfo.getPlayerInfo()) != null) {
             albumid = PlayerInfoUtils.getAlbumId(info);
             tvid = PlayerInfoUtils.getTvId(info);
             cid = PlayerInfoUtils.getCid(info);
             if (info.getVideoInfo() != null) {
                 content = info.getVideoInfo().getEpisodeTypeV2();
             }
             ctype = PlayerInfoUtils.getCtype(info);
         }

        // The vv decision receives s2 from play data, not the tv id.
        map.put("diy_upload_vv", shouldUploadVv(s2) ? "1" : "0");
        // Holds the video height, or -1 without a PlayerContext.
        map.put("diy_hitcache", "" + videoHeight);
        map.put("diy_core_ve", coreVe);
        map.put("r", tvid);
        map.put("aid", albumid);
        map.put("diy_cid", "" + cid);
        map.put("diy_isad", isAd ? "1" : "0");
        //是否收到过moviestart或广告
        map.put("isvideo2", isMovieStarted || isAd ? "1" : "0");
        //是否上报过render_start
        map.put("diy_render_start", isRenderStarted ? "1" : "0");
        //是否上报过渲染字幕图
        map.put("diy_subtitle_pics", hasSubtitle ? "1" : "0");
        //错误码
        map.put("ec", extraCode);
        //码率
        map.put("diy_rate", "" + getBitRate());
        map.put("diy_audio_type", "" + getAudioType2());
        map.put("diy_audio_channel", "" + getAudioChannel());
        map.put("diy_low_dev", getLowDeviceLevel());
        map.put("diy_cpu_name", getCpuPlatform());
        map.put("diy_player", getPlayerType2());
        map.put("hu", org.velreren.android.pingback.context.PingbackParameters.getHu());
        map.put("diy_content", "" + content);
        map.put("diy_uvt", "" + uvt);
        map.put("diy_cup_source", "" + cupSource);
        map.put("diy_ctype", "" + ctype);

        if (DebugLog.isDebug()) {
            Log.d("PLAY_SDK", logTag + " send debug play qos!; tvid:" + tvid + " map:" + map);
        }
        PlayerLogger.debugArgs("PLAY_SDK", logTag, " send play qos!; tvid:" + tvid, " map:", map);

        // Sent with "t" set to 9, default params and guaranteed delivery; a policy switch adds the
        // store-then-send mode.
        Pingback p = PingbackBuilder.create("play_qos", map, 0L).setAddDefaultParams(true).addParam("t", "9")
                .setGuaranteed(true);
        if (PlayerPolicyBridge.preferStorageThenSend()) {
            p.preferStorageThenSend(true);
        }
        p.send();

        map.clear();
    }

    /**
     * 是否wait for surface
     *
     * @return
     */
    private boolean isWaitForSurface() {
        if (playerApi != null) {
            Map<String, ?> extras = playerApi.getVideoCallback().getEventMap();
            // Only the presence of the key counts; its value is ignored.
            if (extras != null && extras.containsKey("coreWaitForSurface")) {
                return true;
            }
        }
        return false;
    }

    public void onPlayError(PlayerError2 error) {
        if (error == null) {
            return;
        }

        // Keeps the code and sends at once, marked as an error. qosSent is left unchanged, so the
        // normal movie-start or stop report still goes out later and also carries this code.
        extraCode = error.toCodeString();
        sendPlayQos(true);
    }

    @Override
    public void onPlayerEvent(PlayerEvent event) {
        if (event != null) {
            int type = event.getType();
            // 200 stores the begin event, 800 the movie start and 2300 the stop; 2700, 2900 and
            // 3100 only set flags, and other types are ignored.
            if (type == 200) {
                //是否预加载
                startInfo = (BeginPlayEvent) event;
                isPreload = startInfo.isPreload();
                ++startCount;
            } else if (type == 800) {
                isMovieStarted = true;
                movieInfo = (MovieStartEvent) event;
                // Only the first report of a play is sent; a repeated movie start still replaces
                // movieInfo, but it only logs.
                if (!qosSent) {
                    sendPlayQos(false);
                    qosSent = true;
                } else {
                    PlayerLogger.info(logTag, "duplicated movie start event");
                }
            } else if (type == 2300) {
                stopInfo = (EndPlayEvent) event;
                // When no movie start sent the report, the stop sends it with stopInfo set. For
                // example, begin then stop with no movie start and no ad sends "isvideo2" as "0".
                // reset must come after the send because the report reads the fields it clears.
                if (!qosSent) {
                    sendPlayQos(false);
                    qosSent = true;
                }
                reset();
            } else if (type == 2700) {
                isRenderStarted = true;
            } else if (type == 2900) {
                // State 1 marks an ad; any other state clears the flag.
                isAd = ((AdStateEvent)event).getState() == 1;
            } else if (type == 3100) {
                hasSubtitle = true;
            }
        }
    }

}
