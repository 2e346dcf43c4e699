/*
 * Exposes three view ids from the generated R class as static int fields.
 */
package app.resources;

import com.velreren.video.speaker.R;

public final class ResIdsPartA {
    public static int idFirst = R.id.dou;
    public static int idSecond = R.id.group_selectall;
    public static int idThird = R.id.history_playnow;
}
