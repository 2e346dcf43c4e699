package events;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerStatisticsConfig;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;

/** The movie starts playing (type 800): on which core, with which video and audio tracks. */
public class MovieStartEvent extends PlayerEvent {
    public static final int TYPE = 800;

    private final int coreType;
    private final PlayerInfo playerInfo;
    private final AudioTrackInfo audioTrackInfo;
    private final QYPlayerStatisticsConfig statisticsConfig;

    public MovieStartEvent(int coreType, PlayerInfo playerInfo, AudioTrackInfo audioTrackInfo, QYPlayerStatisticsConfig statisticsConfig) {
        super(TYPE);
        this.coreType = coreType;
        this.playerInfo = playerInfo;
        this.audioTrackInfo = audioTrackInfo;
        this.statisticsConfig = statisticsConfig;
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
}
