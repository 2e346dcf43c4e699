/*
 * Player info with fixed type 8, whose getName returns null unless a subclass overrides it.
 */
package player.info;

public abstract class NamedInfo implements PlayerInfo2 {
	@Override
	public final int getType() {
		return 8;
	}

	public String getName() {
		return null;
	}
}
