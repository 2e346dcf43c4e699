package player.event;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerStatisticsConfig;

import events.PlayerEvent;

/** The played time counted down since the last beat, when a movie ends (type 2800). */
public class CountDownEvent extends PlayerEvent {
    public static final int TYPE = 2800;

    private final PlayerInfo playerInfo;
    private final long movieDuration;
    private final long currentPlayPosition;
    private final int countDownTime;
    private final QYPlayerStatisticsConfig statisticsConfig;
    private final boolean harmfulDevice;
    private final long currentPlayPosition2x;
    private final boolean playAd;
    private final String utm;
    private final boolean dlan;
    private final long vvId;

    public CountDownEvent(PlayerInfo playerInfo, long movieDuration, long currentPlayPosition, int countDownTime,
                          QYPlayerStatisticsConfig statisticsConfig, boolean harmfulDevice,
                          long currentPlayPosition2x, boolean playAd, String utm, boolean dlan, long vvId) {
        super(TYPE);
        this.playerInfo = playerInfo;
        this.movieDuration = movieDuration;
        this.currentPlayPosition = currentPlayPosition;
        this.countDownTime = countDownTime;
        this.statisticsConfig = statisticsConfig;
        this.harmfulDevice = harmfulDevice;
        this.currentPlayPosition2x = currentPlayPosition2x;
        this.playAd = playAd;
        this.utm = utm;
        this.dlan = dlan;
        this.vvId = vvId;
    }

    public PlayerInfo getPlayerInfo() {
        return playerInfo;
    }

    public long getMovieDuration() {
        return movieDuration;
    }

    public long getCurrentPlayPosition() {
        return currentPlayPosition;
    }

    public int getCountDownTime() {
        return countDownTime;
    }

    public QYPlayerStatisticsConfig getStatisticsConfig() {
        return statisticsConfig;
    }

    public boolean isHarmfulDevice() {
        return harmfulDevice;
    }

    public long getCurrentPlayPosition2x() {
        return currentPlayPosition2x;
    }

    public boolean isPlayAd() {
        return playAd;
    }

    public String getUtm() {
        return utm;
    }

    public boolean isDlan() {
        return dlan;
    }

    public long getVvId() {
        return vvId;
    }

    // The same values as the VV side reads them.

    public long getCreateTime() {
        return movieDuration;
    }

    public long getCachePlayElapseTime() {
        return currentPlayPosition;
    }

    public boolean isAddedToHistory() {
        return harmfulDevice;
    }

    public boolean isIgnoredPingback() {
        return playAd;
    }

    public long getElapseReason() {
        return vvId;
    }
}
