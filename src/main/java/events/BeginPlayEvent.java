package events;

import com.iqiyi.video.qyplayersdk.adapter.IDeviceInfoAdapter;
import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerStatisticsConfig;

import org.teldetix.video.mode.PlayData;

import player.vv.PlayVVSource;

/** A play begins (type 200): what is played, under which play session (ve), preloaded or not. */
public class BeginPlayEvent extends PlayerEvent {
    public static final int TYPE = 200;

    private final PlayData playData;
    private final QYPlayerStatisticsConfig statisticsConfig;
    private final String ve;
    private final boolean preload;
    private PlayerInfo playerInfo;
    private long duration;
    private boolean resetPlayer;
    private IDeviceInfoAdapter deviceInfoAdapter;
    private IPassportAdapter passportAdapter;
    private int videoType;
    private int fitMode;
    private boolean fullScreen;
    private PlayVVSource playVVSource;
    private String speed;
    private boolean playing;

    public BeginPlayEvent(PlayData playData, QYPlayerStatisticsConfig statisticsConfig, String ve, boolean preload) {
        super(TYPE);
        this.playData = playData;
        this.statisticsConfig = statisticsConfig;
        this.ve = ve;
        this.preload = preload;
    }

    /** As the statistics controller sends it when a play starts; not a preload. */
    public BeginPlayEvent(PlayData playData, PlayerInfo playerInfo, long duration, boolean resetPlayer,
                          IDeviceInfoAdapter deviceInfoAdapter, IPassportAdapter passportAdapter, int videoType,
                          int fitMode, boolean fullScreen, PlayVVSource playVVSource, String ve,
                          QYPlayerStatisticsConfig statisticsConfig, String speed, boolean playing) {
        this(playData, statisticsConfig, ve, false);
        this.playerInfo = playerInfo;
        this.duration = duration;
        this.resetPlayer = resetPlayer;
        this.deviceInfoAdapter = deviceInfoAdapter;
        this.passportAdapter = passportAdapter;
        this.videoType = videoType;
        this.fitMode = fitMode;
        this.fullScreen = fullScreen;
        this.playVVSource = playVVSource;
        this.speed = speed;
        this.playing = playing;
    }

    public PlayData getPlayData() {
        return playData;
    }

    public QYPlayerStatisticsConfig getStatisticsConfig() {
        return statisticsConfig;
    }

    public String getVe() {
        return ve;
    }

    public boolean isPreload() {
        return preload;
    }

    // Read by the VV side, each under the name its call uses.

    public PlayerInfo getPlayerInfo() {
        return playerInfo;
    }

    public boolean isPreviewMode() {
        return resetPlayer;
    }

    public IDeviceInfoAdapter getDeviceInfoAdapter() {
        return deviceInfoAdapter;
    }

    public IPassportAdapter getPassportAdapter() {
        return passportAdapter;
    }

    public int getBitrate() {
        return videoType;
    }

    public int getSwitchRate() {
        return fitMode;
    }

    public boolean is4K() {
        return fullScreen;
    }

    public PlayVVSource getPlayVVSource() {
        return playVVSource;
    }

    public String getVvSessionId() {
        return getVe();
    }

    public String getAuthCookie() {
        return speed;
    }

    public boolean hasLogin() {
        return playing;
    }
}
