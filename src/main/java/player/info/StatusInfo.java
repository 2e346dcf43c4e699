/*
 * Player info with fixed type 6 that exposes an integer code and a validity flag.
 */
package player.info;

public abstract class StatusInfo implements PlayerInfo2 {

	@Override
	public final int getType() {
		return 6;
	}

	public abstract int getCode();
	public abstract boolean isValid();
}
