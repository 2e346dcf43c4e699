/*
 * Player info with fixed type 1 describing trial viewing. It reports whether trial applies, a
 * title, tag and subtitle, and the TrialWatchingData.
 */
package player.info;

import org.teldetix.video.mode.TrialWatchingData;

public abstract class TrialInfo implements PlayerInfo2 {

	@Override
	public final int getType() {
		return 1;
	}

	public abstract boolean isTrial();

	public abstract String getTitle();

	public abstract String getTag();

	public abstract String getSubtitle();

	public abstract TrialWatchingData getWatchingData();
}
