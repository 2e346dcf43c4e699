package ht;

import com.velreren.video.speaker.R;

/** The string resources that these screens use, by name. */
public final class StringRes {
    public static final int RATE_100 = R.string.RATE_100;
    public static final int RATE_125 = R.string.RATE_125;
    public static final int RATE_14_FULL = R.string.RATE_14_FULL;
    public static final int RATE_14_SHORT = R.string.RATE_14_SHORT;
    public static final int RATE_150 = R.string.RATE_150;
    public static final int RATE_15_FULL = R.string.RATE_15_FULL;
    public static final int RATE_15_SHORT = R.string.RATE_15_SHORT;
    public static final int RATE_16_FULL = R.string.RATE_16_FULL;
    public static final int RATE_16_SHORT = R.string.RATE_16_SHORT;
    public static final int RATE_1_FULL = R.string.RATE_1_FULL;
    public static final int RATE_1_SHORT = R.string.RATE_1_SHORT;
    public static final int RATE_200 = R.string.RATE_200;
    public static final int RATE_20_FULL = R.string.RATE_20_FULL;
    public static final int RATE_20_SHORT = R.string.RATE_20_SHORT;
    public static final int RATE_2_FULL = R.string.RATE_2_FULL;
    public static final int RATE_2_SHORT = R.string.RATE_2_SHORT;
    public static final int RATE_55 = R.string.RATE_55;
    public static final int RATE_60_FULL = R.string.RATE_60_FULL;
    public static final int RATE_60_SHORT = R.string.RATE_60_SHORT;
    public static final int RATE_93_SHORT = R.string.RATE_93_SHORT;
    public static final int RATE_96 = R.string.RATE_96;

    private StringRes() {
    }
}
