/*
 * Player info with fixed type 5 that keeps its own label and timestamp in mutable fields, starting
 * as null and 0. getExtra returns null unless it is overridden. Subclasses supply readiness,
 * priority, level and duration.
 */
package player.info;

public abstract class StampedInfo implements PlayerInfo2 {
	protected String label = null;
	protected long timestamp = 0;
	
	@Override
	public long getTimestamp() {
		return timestamp;
	}

    public String getLabel() {
        return label;
    }

	@Override
	public final int getType() {
		return 5;
	}
	
	public String getExtra() {
		return null;
	}
	
	public void setLabel(String label) {
		this.label = label; 
	}
	
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	
	public abstract boolean isReady();
	
	public abstract int getPriority();

	public abstract int getLevel();
	
	public abstract long getDuration();
}
