/*
 * Contract for player info: a timestamp and an integer type code, which each abstract class in
 * this package fixes with a final getType.
 */
package player.info;

public interface PlayerInfo2 {
	public long getTimestamp();
	public int getType();
}
