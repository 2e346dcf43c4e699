package je;

import com.velreren.video.speaker.R;

/** The string resources of the bit-rate names, by name. */
public final class BuildUtils {
    public static final int rateDesc17 = R.string.rateDesc17;
    public static final int rateFull1024 = R.string.rateFull1024;
    public static final int rateFull16 = R.string.rateFull16;
    public static final int rateFull2 = R.string.rateFull2;
    public static final int rateFull2048 = R.string.rateFull2048;
    public static final int rateFull512 = R.string.rateFull512;
    public static final int rateFull532 = R.string.rateFull532;
    public static final int rateFull542 = R.string.rateFull542;
    public static final int rateFullDefault = R.string.rateFullDefault;
    public static final int rateFullLocal = R.string.rateFullLocal;
    public static final int rateShort1024 = R.string.rateShort1024;
    public static final int rateShort16 = R.string.rateShort16;
    public static final int rateShort2 = R.string.rateShort2;
    public static final int rateShort2048 = R.string.rateShort2048;
    public static final int rateShort512 = R.string.rateShort512;
    public static final int rateShort522 = R.string.rateShort522;
    public static final int rateShort524 = R.string.rateShort524;
    public static final int rateShort526 = R.string.rateShort526;
    public static final int rateShort532 = R.string.rateShort532;
    public static final int rateShort542 = R.string.rateShort542;
    public static final int rateShortDefault = R.string.rateShortDefault;

    private BuildUtils() {
    }
}
