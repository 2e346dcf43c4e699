/*
 * Callbacks a play-time counter uses to report watched time during playback and when playback
 * ends.
 */
package timecontrol;

import events.PlayerEvent;

public interface TimeControlListener {

    void onProgressCountDown(int duration, long allVvAdSeq, long currentValue, long endValue);

    void onEndPlay(boolean isFinish, int duration, long allVvAdSeq, long currentValue, long endValue, PlayerEvent event);
}
