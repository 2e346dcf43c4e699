package fingerprint.sdk.app.context;

import android.content.Context;

/**
 * The application context of the fingerprint module, set when the module is initialized.
 */
public class AppContextHolder {
    public static volatile Context context;
}
