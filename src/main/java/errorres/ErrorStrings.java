package errorres;

import com.velreren.video.speaker.R;

/**
 * Texts of the play error layer, by error code.
 */
public final class ErrorStrings {
    public static int play_error_1001 = R.string.play_error_1001;
    public static int play_error_1002 = R.string.play_error_1002;
    public static int play_error_1003 = R.string.play_error_1003;
    public static int play_error_1006 = R.string.play_error_1006;
    public static int play_error_1007 = R.string.play_error_1007;
}
