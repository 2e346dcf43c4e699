/*
 * Exposes drawable resource ids as mutable static ints: the first four hold fixed literal values,
 * the last three come from the app's generated R class.
 */
package res.ids;

import com.velreren.video.speaker.R;

public final class DrawableIds{
    public static int firstIconRes = 2131232477;
    public static int secondIconRes = 2131232479;
    public static int thirdIconRes = 2131232480;
    public static int fourthIconRes = 2131232564;

    public static int radioCheckMark = R.drawable.radio_check_mark;
    public static int radioChecked = R.drawable.radio_checked;
    public static int radioUnchecked = R.drawable.radio_unchecked;
}
