package security;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import org.velreren.speaker.util.Utility;

/** A device fingerprint made on the device: the md5 of the android id, maker, model and board. */
public class LocalDfpProvider {

    private LocalDfpProvider() {
    }

    public static String provide(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return Utility.md5((androidId != null ? androidId : "") + "|" + Build.MANUFACTURER + "|" + Build.MODEL + "|" + Build.BOARD);
    }
}
