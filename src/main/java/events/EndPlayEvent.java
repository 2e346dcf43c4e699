package events;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerStatisticsConfig;

/** A play ends (type 2300): on which core and with which video. */
public class EndPlayEvent extends PlayerEvent {
    public static final int TYPE = 2300;

    private final int coreType;
    private final PlayerInfo playerInfo;
    private final QYPlayerStatisticsConfig statisticsConfig;

    public EndPlayEvent(int coreType, PlayerInfo playerInfo, QYPlayerStatisticsConfig statisticsConfig) {
        super(TYPE);
        this.coreType = coreType;
        this.playerInfo = playerInfo;
        this.statisticsConfig = statisticsConfig;
    }

    public int getCoreType() {
        return coreType;
    }

    public PlayerInfo getPlayerInfo() {
        return playerInfo;
    }

    public QYPlayerStatisticsConfig getStatisticsConfig() {
        return statisticsConfig;
    }
}
