package playback2;

/**
 * 播放輔助
 *
 */
public interface PlaybackControl {

    /**
     * 暫停播放
     */
    void pause();

    /**
     * 開始播放
     */
    void start();
}
