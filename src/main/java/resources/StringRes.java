package resources;

import com.velreren.video.speaker.R;

/**
 * Texts of the account web pages and bullets.
 */
public final class StringRes {
    public static int bulletText = R.string.bullet_text;
    public static int psdk_and_error_code_p00904 = R.string.psdk_and_error_code_p00904;
    public static int psdk_inspection_record_login = R.string.psdk_inspection_record_login;
}
