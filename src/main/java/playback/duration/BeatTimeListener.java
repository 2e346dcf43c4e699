/*
 * Receives the play-time deltas that BeatTimeController produces: periodic ticks during playback
 * and a final amount when playback ends.
 */
package playback.duration;

import events.PlayerEvent;

interface BeatTimeListener {
    /**
     * 结束播放后的回调
     *
     * @param movieStart   影片是否开始
     */
    void notifyEndPlay(boolean movieStart, int countDownTime, PlayerEvent playerEvent);

    /**
     * 计时回调
     */
    void notifyCountdownTick(int duration);
}
