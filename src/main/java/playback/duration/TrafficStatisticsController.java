/*
 * Sends a "data_play" pingback that reports playback done on mobile data. A DeliveryModel is
 * created when playback begins (event 200) or when the network becomes mobile. An extra-info event
 * (2200, info type 58) stores its value as the model's preFlag. The model is filled and sent by
 * sendDeliveryPingback when playback ends off Wi-Fi (event 2300), or when the network goes from
 * mobile to Wi-Fi, and is then dropped. networkStatus remembers the previous network type so the
 * Wi-Fi branch can tell it came from mobile.
 */
package playback.duration;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerVideoInfo;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;

import java.util.HashMap;

import org.velreren.context.QyContext;

import app.playerlog.PlayerLogger;
import network.NetworkUtils;
import network2.NetworkType;
import com.velreren.baselib.utils.NumberUtils;
import com.velreren.baselib.utils.StringUtils2;
import pingback.PingbackBuilder;
import events.EndPlayEvent;
import player.event.ExtraInfoEvent;
import events.PlayerEvent;

/**
 * 用于记录处理 数据交付
 */
class TrafficStatisticsController implements PlayerEventListener {
    /**
     * Supplies player info and duration for the pingback sent on a mobile-to-Wi-Fi switch.
     */
    private final PlayerContext playerContext;
    /**
     * Its play duration becomes the tm field when the switch to Wi-Fi triggers a send.
     */
    private final PlayDurationRecorder playbackTimer;
    private final StatisticsController statisticsSource;
    /**
     * Last reported network type; stays null until the first onNetWorkStatusChange.
     */
    private NetworkType networkStatus;
    /**
     * Non-null only while a delivery is being tracked; each send path sets it back to null
     * afterwards.
     */
    private DeliveryModel deliveryModel;

    TrafficStatisticsController(PlayerContext playerContext, PlayDurationRecorder volumeManager,
                                StatisticsController statisticsSource) {
        this.playerContext = playerContext;
        this.playbackTimer = volumeManager;
        this.statisticsSource = statisticsSource;
    }

    /**
     * Only the 2G, 3G, 4G and 5G types count as mobile; null and every other type return false.
     */
    private boolean isMobileNetwork(NetworkType networkType) {
        if (networkType == null) {
            return false;
        }
        return networkType == NetworkType.MOBILE_2G
                || networkType == NetworkType.MOBILE_3G
                || networkType == NetworkType.MOBILE_4G
                || networkType == NetworkType.MOBILE_5G
                ;
    }

    /**
     * 发送数据交付统计
     *
     * @param deliveryModel  {@link DeliveryModel}
     * @param playerInfo {@link PlayerInfo}
     * @param duration       时长
     */
    private void sendDeliveryPingback(DeliveryModel deliveryModel, PlayerInfo playerInfo, long duration,
                                      boolean isIPv6, long timeMillis) {
        // With no model to send, nothing is built or posted.
        if (deliveryModel == null) {
            return;
        }
        deliveryModel.albumId = PlayerInfoUtils.getAlbumId(playerInfo);
        deliveryModel.cid = String.valueOf(PlayerInfoUtils.getCid(playerInfo));
        deliveryModel.duration = String.valueOf(duration);
        // ht is the empty string when there is no player info or video info.
        deliveryModel.htType = playerInfo != null && playerInfo.getVideoInfo() != null
                ? playerInfo.getVideoInfo().getHt() : "";
        deliveryModel.isDcdu = NetworkUtils.getDcduStatus(QyContext.getAppContext());
        deliveryModel.isVideo2 = isIPv6 ? "1" : "0";
        deliveryModel.tvId = PlayerInfoUtils.getTvId(playerInfo);
        // sc1 and sqpid repeat the channel and tvId values just set.
        deliveryModel.statisticsCode1 = deliveryModel.cid;
        deliveryModel.sqpid = deliveryModel.tvId;
        deliveryModel.timeMillis = String.valueOf(timeMillis);

        PlayerLogger.debugArgs("PlayerTrafficStatisticsController", " sendPingback deliveryModel = ",
                deliveryModel);

        // Each pingback key maps to one model field, plus the fixed ct and t values. ispre keeps
        // its default "0" unless an extra-info event changed it.
        HashMap<String, String> params = new HashMap<>();
        params.put("ct", "data_play");
        params.put("aid", deliveryModel.albumId);
        params.put("c1", deliveryModel.cid);
        params.put("duration", deliveryModel.duration);
        params.put("ht", deliveryModel.htType);
        params.put("isdcdu", deliveryModel.isDcdu);
        params.put("ispre", deliveryModel.preFlag);
        params.put("isvideo2", deliveryModel.isVideo2);
        params.put("r", deliveryModel.tvId);
        params.put("sc1", deliveryModel.statisticsCode1);
        params.put("sqpid", deliveryModel.sqpid);
        params.put("tm", deliveryModel.timeMillis);
        params.put("t", "11");

        // Sent as a POST with batching disabled.
        PingbackBuilder.create("http://msg.stats.example/evt", params, false)
                .usePostMethod()
                .disableBatch()
                .send();


    }

    /**
     * 准备开始一个新的视频播放
     */
    void onBeginPlayVideo() {
        PlayerLogger.debug("PlayerTrafficStatisticsController", " onBeginPlayVideo ");
        // Each new video starts with a fresh model, discarding any unsent one.
        deliveryModel = new DeliveryModel();
    }

    /**
     * 视频播放结束
     */
    void onEndPlayVideo(EndPlayEvent event) {
        PlayerLogger.debugArgs("PlayerTrafficStatisticsController", " onEndPlayVideo mCurrentNetworkStatus = ",
                networkStatus);
        // A null networkStatus, before any change is reported, also counts as not Wi-Fi.
        boolean onNotWifiNetwork = this.networkStatus != NetworkType.WIFI;
        if (deliveryModel != null && onNotWifiNetwork) {
            if (event != null) {
                PlayerInfo curPlayerInfo = event.getPlayerInfo();
                if (curPlayerInfo != null) {
                    PlayerVideoInfo videoInfo = curPlayerInfo.getVideoInfo();
                    if (videoInfo != null) {
                        // Duration is the video's length in seconds times 1000, so "125" becomes
                        // 125000 and a non-numeric value becomes 0. isvideo2 is 1 only when
                        // statistic 22 equals "1". tm is the event's played duration.
                        sendDeliveryPingback(deliveryModel, curPlayerInfo,
                                NumberUtils.toLong(videoInfo.getDuration(), 0L) * 1000L,
                                StringUtils2.isEqual(statisticsSource.retrieveStatistics(22), "1"),
                                event.getPlayedDuration());
                    }
                }
            }
        }
        // Cleared on every end-of-play, whether or not a pingback went out.
        deliveryModel = null;
    }

    public void onNetWorkStatusChange(NetworkType status) {
        PlayerLogger.debugArgs("PlayerTrafficStatisticsController", " onNetWorkStatusChange networkStatus = ", status);
        // Any move onto a mobile type, including between mobile types such as 4G to 5G, starts a
        // fresh model and drops unsent data.
        if (isMobileNetwork(status)) {
            deliveryModel = new DeliveryModel();
        } else if (status == NetworkType.WIFI) {
            // Sends only when the previous type was mobile. A Wi-Fi-to-Wi-Fi report just clears
            // the model, and other non-mobile, non-Wi-Fi types leave it untouched.
            if (deliveryModel != null && isMobileNetwork(networkStatus)) {
                boolean isIPv6 = StringUtils2.isEqual(statisticsSource.retrieveStatistics(22), "1");
                sendDeliveryPingback(deliveryModel, playerContext.getPlayerInfo(), playerContext.getDuration(),
                        isIPv6, playbackTimer.getMoviePlayDuration());
            }
            deliveryModel = null;
        }
        // Updated last, so the check above still sees the previous network type.
        networkStatus = status;
    }

    @Override
    public void onPlayerEvent(PlayerEvent event) {
        // Event 200 begins tracking, 2300 ends it, and 2200 may set preFlag; all other types are
        // ignored.
        switch (event.getType()) {
            case 200:
                onBeginPlayVideo();
                break;
            case 2300:
                onEndPlayVideo((EndPlayEvent) event);
                break;
            case 2200:
                ExtraInfoEvent extraInfoEvent = (ExtraInfoEvent) event;
                // Only info type 58 is applied, and only while a model exists.
                if (extraInfoEvent.getInfoType() == 58) {
                    if (deliveryModel != null) {
                        deliveryModel.preFlag = extraInfoEvent.getInfoValue();
                        PlayerLogger.debugArgs("PlayerTrafficStatisticsController", " update ispre = ",
                                deliveryModel.preFlag);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Holds the pingback fields as the strings that are sent. The initial values apply to any
     * field that sendDeliveryPingback does not overwrite.
     */
    private static final class DeliveryModel {
        //专辑Id
        String albumId;
        //一级频道
        String cid;
        String duration;
        //码流
        String htType;
        String isDcdu;
        /**
         * Stays "0" unless an extra-info event of type 58 arrives during tracking.
         */
        String preFlag = "0";
        String isVideo2 = "0";
        String tvId = "";
        String statisticsCode1 = "";
        String sqpid = "";
        String timeMillis = "0";

        /**
         * Used by the debug log line in sendDeliveryPingback.
         */
        @Override
        public String toString() {
            return "DeliveryModel{" +
                    "aid='" + albumId + '\'' +
                    ", c1='" + cid + '\'' +
                    ", duration='" + duration + '\'' +
                    ", ht='" + htType + '\'' +
                    ", isdcdu='" + isDcdu + '\'' +
                    ", ispre='" + preFlag + '\'' +
                    ", isvideo2='" + isVideo2 + '\'' +
                    ", r='" + tvId + '\'' +
                    ", sc1='" + statisticsCode1 + '\'' +
                    ", sqpid='" + sqpid + '\'' +
                    ", tm='" + timeMillis + '\'' +
                    '}';
        }
    }
}
