/*
 * Behavior event for the end of a play, holding the album, tv and source ids, duration, current
 * position, rpt and s2 value as final fields, all printed by toString for logs.
 */
package pingback;

import app.playerlog.PlayerLogger;

public class PlayEndEvent extends BehaviorEvent {
    public final String albumId;
    public final String tvId;
    public final String sourceId;
    public final long duration;
    public final long currentPosition;
    public final long rpt;
    public final String s2Param;

    /**
     * Argument order matters: current is stored as duration, position as currentPosition and ocap
     * as s2Param.
     */
    public PlayEndEvent(String sigt, String eventTag, String albumId, String sourceId, String tvId, long current, long position, long rpt, String ocap) {
        super(sigt, eventTag);
        PlayerLogger.debug("PLAY_SDK_BEHAVIOR", "create PlayEndEvent");
        this.albumId = albumId;
        this.tvId = tvId;
        this.sourceId = sourceId;
        this.duration = current;
        this.currentPosition = position;
        this.rpt = rpt;
        this.s2Param = ocap;
    }

    @Override
    public String toString() {
        return "PlayEndEvent{rpt=" + this.rpt + ", currentPosition=" + this.currentPosition + ", duration=" + this.duration + ", albumid='" + this.albumId + '\'' + ", sourceid='" + this.sourceId + '\'' + ", tvid='" + this.tvId + '\'' + ", createTime=" + this.createTime + ", sigt=" + this.sigt + ", s2=" + this.s2Param + "}";
    }
}
