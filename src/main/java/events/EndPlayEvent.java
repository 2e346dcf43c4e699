package events;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerStatisticsConfig;

/** A play ends (type 2300): on which core and with which video. */
public class EndPlayEvent extends PlayerEvent {
    public static final int TYPE = 2300;

    private final int coreType;
    private final PlayerInfo playerInfo;
    private final QYPlayerStatisticsConfig statisticsConfig;
    private boolean previewMode;
    private long currentPosition;
    private long duration;
    private long playDuration;
    private boolean speedReport;
    private long vvPt2;
    private boolean startVideoFinished;
    private String sourceCode;
    private boolean completed;
    private long backstageDuration;

    public EndPlayEvent(int coreType, PlayerInfo playerInfo, QYPlayerStatisticsConfig statisticsConfig) {
        super(TYPE);
        this.coreType = coreType;
        this.playerInfo = playerInfo;
        this.statisticsConfig = statisticsConfig;
    }

    /** As the statistics controller sends it; the video type stands as the core type. */
    public EndPlayEvent(boolean previewMode, PlayerInfo playerInfo, long currentPosition, long duration,
                        long playDuration, QYPlayerStatisticsConfig statisticsConfig, boolean speedReport, long vvPt2,
                        boolean startVideoFinished, String sourceCode, boolean completed, long backstageDuration,
                        int videoType) {
        this(videoType, playerInfo, statisticsConfig);
        this.previewMode = previewMode;
        this.currentPosition = currentPosition;
        this.duration = duration;
        this.playDuration = playDuration;
        this.speedReport = speedReport;
        this.vvPt2 = vvPt2;
        this.startVideoFinished = startVideoFinished;
        this.sourceCode = sourceCode;
        this.completed = completed;
        this.backstageDuration = backstageDuration;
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

    public boolean isPreviewMode() {
        return previewMode;
    }

    public long getCurrentTime() {
        return currentPosition;
    }

    public long getElapseDuration() {
        return playDuration;
    }

    public boolean isUpdateHistory() {
        return speedReport;
    }

    public boolean isIgnoredPingback() {
        return startVideoFinished;
    }

    public long getElapseReason() {
        return backstageDuration;
    }

    public long getPlayedDuration() {
        return playDuration;
    }
}
