/*
 * Player info with fixed type 3. It reports whether rate selection is adaptive, along with the
 * current and default PlayerRate.
 */
package player.info;

import org.teldetix.video.mode.PlayerRate;

public abstract class RateInfo implements PlayerInfo2 {
	@Override
	public final int getType() {
		return 3;
	}

	public abstract boolean isAdaptive();

	public abstract PlayerRate getCurrentRate();

	public abstract PlayerRate getDefaultRate();
}
