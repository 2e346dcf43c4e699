/*
 * Static holder for style resource ids: two fixed integers and one taken from R.
 */
package app.res;

import com.velreren.video.speaker.R;

public final class StyleIds {
    public static int firstStyle = 2131887404;
    public static int secondStyle = 2131887465;

    public static int sslDialogTheme = R.style.ssl_dialog_theme;
}
