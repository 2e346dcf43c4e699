/*
 * Player info with fixed type 10 that adds nothing beyond the PlayerInfo2 contract.
 */
package player.info;

/**
 * 占位info
 */
public abstract class PlaceholderInfo implements PlayerInfo2 {
	@Override
	public final int getType() {
		return 10;
	}
}
