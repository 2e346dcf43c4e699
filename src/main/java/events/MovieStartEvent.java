package events;

import android.util.Pair;

import com.iqiyi.video.qyplayersdk.adapter.IDeviceInfoAdapter;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerStatisticsConfig;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.MovieJsonEntity;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;

/** The movie starts playing (type 800): on which core, with which video and audio tracks. */
public class MovieStartEvent extends PlayerEvent {
    public static final int TYPE = 800;

    private final int coreType;
    private final PlayerInfo playerInfo;
    private final AudioTrackInfo audioTrackInfo;
    private final QYPlayerStatisticsConfig statisticsConfig;
    private BitRateInfo bitRateInfo;
    private Subtitle subtitle;
    private long position;
    private MovieJsonEntity movieInfo;
    private long duration;
    private int fitMode;
    private Pair<Integer, Integer> videoSize;
    private IDeviceInfoAdapter deviceInfoAdapter;

    public MovieStartEvent(int coreType, PlayerInfo playerInfo, AudioTrackInfo audioTrackInfo, QYPlayerStatisticsConfig statisticsConfig) {
        super(TYPE);
        this.coreType = coreType;
        this.playerInfo = playerInfo;
        this.audioTrackInfo = audioTrackInfo;
        this.statisticsConfig = statisticsConfig;
    }

    /** As the statistics controller sends it; the video type stands as the core type. */
    public MovieStartEvent(PlayerInfo playerInfo, BitRateInfo bitRateInfo, AudioTrackInfo audioTrackInfo,
                           Subtitle subtitle, long position, MovieJsonEntity movieInfo, int videoType, long duration,
                           int fitMode, Pair<Integer, Integer> videoSize, QYPlayerStatisticsConfig statisticsConfig,
                           IDeviceInfoAdapter deviceInfoAdapter) {
        this(videoType, playerInfo, audioTrackInfo, statisticsConfig);
        this.bitRateInfo = bitRateInfo;
        this.subtitle = subtitle;
        this.position = position;
        this.movieInfo = movieInfo;
        this.duration = duration;
        this.fitMode = fitMode;
        this.videoSize = videoSize;
        this.deviceInfoAdapter = deviceInfoAdapter;
    }

    public int getCoreType() {
        return coreType;
    }

    public PlayerInfo getPlayerInfo() {
        return playerInfo;
    }

    public AudioTrackInfo getAudioTrackInfo() {
        return audioTrackInfo;
    }

    public QYPlayerStatisticsConfig getStatisticsConfig() {
        return statisticsConfig;
    }

    public BitRateInfo getBitRateInfo() {
        return bitRateInfo;
    }

    public Subtitle getSubtitle() {
        return subtitle;
    }

    public MovieJsonEntity getMovieInfo() {
        return movieInfo;
    }

    public int getBandWidth() {
        return getCoreType();
    }

    public long getLoadingFeedDelay() {
        return position;
    }

    public long getFirstFrameDuration() {
        return duration;
    }

    public int getFailCount() {
        return fitMode;
    }

    public Pair<Integer, Integer> getLastTwoSeekRange() {
        return videoSize;
    }

    public IDeviceInfoAdapter getDeviceInfoAdapter() {
        return deviceInfoAdapter;
    }
}
