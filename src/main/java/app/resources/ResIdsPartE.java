/*
 * Exposes three string resource ids from the generated R class as static int fields.
 */
package app.resources;

import com.velreren.video.speaker.R;

public final class ResIdsPartE {
    public static int idFirst = R.string.dou;
    public static int idSecond = R.string.green_btn_text;
    public static int idThird = R.string.ric_frame_close;
}
