/*
 * Declares getters for values named after timing, title, size, ranks, labels and tracks, but every
 * body is throw null, which raises a NullPointerException, so any call on an instance fails
 * instead of returning. Code that gets a PlayerInfo2, for example through
 * PlayerEventListener.getPlayerInfo, cannot read data through these methods; NoOpPlayerListener
 * returns null there instead, which fails the same way when dereferenced.
 */
package playback;

public class PlayerInfo2 {
    public long getStartTime() {
        throw null;
    }

    public String getTitle() {
        throw null;
    }

    public String getAlbumName() {
        throw null;
    }

    public int getChannelId() {
        throw null;
    }

    public long getDurationMs() {
        throw null;
    }

    public boolean isLive() {
        throw null;
    }

    public boolean isTrial() {
        throw null;
    }

    /**
     * Takes a duration argument but, like the rest, throws before using it.
     */
    public boolean isAvailable(int duration) {
        throw null;
    }

    public int getWidth() {
        throw null;
    }

    public int getHeight() {
        throw null;
    }

    public int getCount() {
        throw null;
    }

    public long getSize() {
        throw null;
    }

    public int getOrder() {
        throw null;
    }

    public String getLabel(int index) {
        throw null;
    }

    public int getLevel(int index) {
        throw null;
    }

    public boolean isReady() {
        throw null;
    }

    public long getBegin() {
        throw null;
    }

    public long getEnd() {
        throw null;
    }

    public int getOffset(int index) {
        throw null;
    }

    public int getCode() {
        throw null;
    }

    public int getRank() {
        throw null;
    }

    public String getDesc() {
        throw null;
    }

    public String getCover() {
        throw null;
    }

    public String getIcon() {
        throw null;
    }

    public int getStatus() {
        throw null;
    }

    public String getSubtitle() {
        throw null;
    }

    public long getDuration() {
        throw null;
    }

    public long getTotal() {
        throw null;
    }

    public int getMode() {
        throw null;
    }

    public long getPosition() {
        throw null;
    }

    public long getLength() {
        throw null;
    }

    public int getFlags() {
        throw null;
    }

    /**
     * Declared to return a TrackInfo, whose own getters likewise throw NullPointerException.
     */
    public TrackInfo getTrack(int index) {
        throw null;
    }

    public int getKind() {
        throw null;
    }
}
