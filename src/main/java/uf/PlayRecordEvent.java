package uf;

import com.iqiyi.video.qyplayersdk.cupid.data.model.PriveMexState;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerStatisticsConfig;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.state.Pause;
import com.iqiyi.video.qyplayersdk.player.state.Playing;
import com.iqiyi.video.qyplayersdk.player.state.Stopped;

import org.teldetix.video.mode.PlayerRate;

import events.PlayerEvent;
import playback.duration.PlayDurationRecorder;
import player.model.RenderConfig;

/**
 * A play-duration record for the VV side (type 3000): which record it is (100 reset, 200 playing,
 * 300 hdr, 400 ad state, 500 play count, 600 movie start, 700 paused, 800 stopped, 900 audio
 * times, 1000 vr, 1100 rate, 1200 audio track, 1300 audio effect, 1400 background play,
 * 1500/1600 surface, 1700 audio mode), the recorder, and what that record carries.
 */
public class PlayRecordEvent extends PlayerEvent {
    public static final int TYPE = 3000;

    private final int recordType;
    private final PlayDurationRecorder recorder;
    private Playing playing;
    private Pause pause;
    private Stopped stopped;
    private PriveMexState adState;
    private String hdrJson;
    private boolean enabled;
    private PlayerRate rate;
    private boolean rateRecordFlag;
    private RenderConfig playerContext;
    private AudioTrack audioTrack;
    private boolean flagB;
    private QYPlayerStatisticsConfig statisticsConfig;
    private QYPlayerControlConfig controlConfig;

    public PlayRecordEvent(int recordType, PlayDurationRecorder recorder) {
        super(TYPE);
        this.recordType = recordType;
        this.recorder = recorder;
    }

    public PlayRecordEvent(int recordType, PlayDurationRecorder recorder, Stopped stopped) {
        this(recordType, recorder);
        this.stopped = stopped;
    }

    public PlayRecordEvent(int recordType, PlayDurationRecorder recorder, Pause pause) {
        this(recordType, recorder);
        this.pause = pause;
    }

    public PlayRecordEvent(int recordType, PlayDurationRecorder recorder, PriveMexState adState) {
        this(recordType, recorder);
        this.adState = adState;
    }

    public PlayRecordEvent(int recordType, PlayDurationRecorder recorder, String hdrJson) {
        this(recordType, recorder);
        this.hdrJson = hdrJson;
    }

    public PlayRecordEvent(int recordType, PlayDurationRecorder recorder, boolean enabled) {
        this(recordType, recorder);
        this.enabled = enabled;
    }

    public PlayRecordEvent(int recordType, PlayDurationRecorder recorder, AudioTrack audioTrack) {
        this(recordType, recorder);
        this.audioTrack = audioTrack;
    }

    public PlayRecordEvent(int recordType, PlayDurationRecorder recorder, PlayerRate rate, boolean rateRecordFlag) {
        this(recordType, recorder);
        this.rate = rate;
        this.rateRecordFlag = rateRecordFlag;
    }

    /** Playing (200) and movie start (600, no playing state): the rate, seek flag, render, track and ad flag at that moment. */
    public PlayRecordEvent(int recordType, PlayDurationRecorder recorder, Playing playing, PlayerRate rate,
                           boolean rateRecordFlag, RenderConfig playerContext, AudioTrack audioTrack, boolean flagB,
                           QYPlayerStatisticsConfig statisticsConfig, QYPlayerControlConfig controlConfig) {
        this(recordType, recorder);
        this.playing = playing;
        this.rate = rate;
        this.rateRecordFlag = rateRecordFlag;
        this.playerContext = playerContext;
        this.audioTrack = audioTrack;
        this.flagB = flagB;
        this.statisticsConfig = statisticsConfig;
        this.controlConfig = controlConfig;
    }

    public int getRecordType() {
        return recordType;
    }

    public PlayDurationRecorder getRecorder() {
        return recorder;
    }

    public Playing getPlaying() {
        return playing;
    }

    public Pause getPause() {
        return pause;
    }

    public Stopped getStopped() {
        return stopped;
    }

    public PriveMexState getAdState() {
        return adState;
    }

    public String getHdrJson() {
        return hdrJson;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public PlayerRate getRate() {
        return rate;
    }

    public boolean getRateRecordFlag() {
        return rateRecordFlag;
    }

    public RenderConfig getPlayerContext() {
        return playerContext;
    }

    public AudioTrack getAudioTrack() {
        return audioTrack;
    }

    public boolean getFlagB() {
        return flagB;
    }

    public QYPlayerStatisticsConfig getStatisticsConfig() {
        return statisticsConfig;
    }

    public QYPlayerControlConfig getControlConfig() {
        return controlConfig;
    }
}
