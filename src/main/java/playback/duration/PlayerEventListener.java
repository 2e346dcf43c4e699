/*
 * Single callback through which player events are delivered; TrafficStatisticsController
 * implements it and switches on the event type.
 */
package playback.duration;

import events.PlayerEvent;

/*
 * 接受、处理播放事件接口
 */
public interface PlayerEventListener {
    void onPlayerEvent(PlayerEvent playerEventInfo);
}
