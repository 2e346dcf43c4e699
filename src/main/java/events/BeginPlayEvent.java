package events;

import com.iqiyi.video.qyplayersdk.model.QYPlayerStatisticsConfig;

import org.teldetix.video.mode.PlayData;

/** A play begins (type 200): what is played, under which play session (ve), preloaded or not. */
public class BeginPlayEvent extends PlayerEvent {
    public static final int TYPE = 200;

    private final PlayData playData;
    private final QYPlayerStatisticsConfig statisticsConfig;
    private final String ve;
    private final boolean preload;

    public BeginPlayEvent(PlayData playData, QYPlayerStatisticsConfig statisticsConfig, String ve, boolean preload) {
        super(TYPE);
        this.playData = playData;
        this.statisticsConfig = statisticsConfig;
        this.ve = ve;
        this.preload = preload;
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
}
