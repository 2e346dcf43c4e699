/*
 * Exposes seven view ids from the generated R class as static int fields. They are not final, so
 * code that assigns to them changes the value for every reader.
 */
package app.resources;

import com.velreren.video.speaker.R;

public final class ResIdsPartC {
    public static int idFirst = R.id.tv_double_five;
    public static int idSecond = R.id.xiu;
    public static int idThird = R.id.yan;
    public static int idFourth = R.id.yu;
    public static int idFifth = R.id.yuan;
    public static int idSixth = R.id.bcoverview;
    public static int idSeventh = R.id.scrollView;
}
