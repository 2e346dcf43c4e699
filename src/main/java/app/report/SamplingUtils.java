/*
 * Decides at random whether to sample, from a limit and a range.
 */
package app.report;

import java.util.Random;

import org.velreren.android.bizexception.SamplingConfig;

public final class SamplingUtils {
	public static boolean shouldSample(int upLimit, int percent) {
		if (percent < 0 || percent < upLimit || upLimit < 0) {
			return false;
		}
		if (percent == upLimit) {
			return true;
		}
		// r runs from 0 to percent-1 and passes when r <= upLimit; with 10 and 100, 11 of the 100
		// values pass.
		int r = new Random().nextInt(percent);
		return r <= upLimit;
	}

	public static void consume(SamplingConfig c) {
	}

	public static String describe(Object o) {
		return "";
	}

}
