/*
 * Behavior event marking the start of a play; it adds no fields to the base and logs each creation
 * under PLAY_SDK_BEHAVIOR.
 */
package pingback;

import app.playerlog.PlayerLogger;

public class PlayStartEvent extends BehaviorEvent {
    public PlayStartEvent(String sigt, String eventTag) {
        super(sigt, eventTag);
        PlayerLogger.debug("PLAY_SDK_BEHAVIOR", "create PlayStartEvent");
    }

    @Override
    public String toString() {
        return "PlayStartEvent{createTime=" + this.createTime + ", sigt='" + this.sigt + '\'' + ", tag='" + this.tag + '\'' + '}';
    }
}
