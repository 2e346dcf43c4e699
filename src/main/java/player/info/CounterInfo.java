/*
 * Player info whose type code a final getType fixes at 7; subclasses supply the count.
 */
package player.info;

public abstract class CounterInfo implements PlayerInfo2 {

	@Override
	public final int getType() {
		return 7;
	}

	public abstract int getCount();
}
