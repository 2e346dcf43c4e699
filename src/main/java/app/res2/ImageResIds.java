/*
 * Exposes four drawable ids from the generated R class as non-final static int fields.
 */
package app.res2;

import com.velreren.video.speaker.R;

public final class ImageResIds {

    public static int iconRes = R.drawable.icon;

    public static int imageRes = R.drawable.image;

    public static int largeIcon = R.drawable.large_icon;
    public static int smallIcon = R.drawable.small_icon;
}
