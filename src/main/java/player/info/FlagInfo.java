/*
 * Player info with type 9 fixed by a final getType; subclasses report one enabled flag.
 */
package player.info;

public abstract class FlagInfo implements PlayerInfo2 {

	@Override
	public final int getType() {
		return 9;
	}

	public abstract boolean isEnabled();
}
