/*
 * Player info with fixed type 4 and no other members.
 */
package player.info;

public abstract class ReservedInfo implements PlayerInfo2 {

	@Override
	public final int getType() {
		return 4;
	}
}
