package org.velreren.video.router.utils;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Copies what a router intent carries (its URL's parameters, extras and data) onto an Android
 * intent; each returns the intent.
 */
public class RouterIntentUtils {

    private RouterIntentUtils() {
    }

    public static Intent withUrl(String url, Intent intent) {
        return IntentUtils.setOptionParams(url, intent);
    }

    public static Intent withExtras(Bundle extras, Intent intent) {
        return extras == null ? intent : IntentUtils.setExtras(extras, intent);
    }

    public static Intent withData(Uri data, Intent intent) {
        return data == null ? intent : IntentUtils.setData(data, intent);
    }
}
