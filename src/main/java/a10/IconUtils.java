package a10;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * Where an icon key leads: a URL, a vector drawable of that name, or a Lottie file of that name in
 * the assets (lottie/<key>.json, else <key>.json).
 */
public class IconUtils {

    public static boolean isInvalidKey(String key) {
        return TextUtils.isEmpty(key) || TextUtils.isEmpty(key.trim());
    }

    public static boolean isUrl(String key) {
        return key != null && (key.startsWith("http://") || key.startsWith("https://"));
    }

    /** The drawable id of that name, or 0 when vectors are off or there is none. */
    public static int getVectorResId(Context context, String key, boolean vectorEnabled) {
        if (!vectorEnabled || context == null || isInvalidKey(key)) {
            return 0;
        }
        return context.getResources().getIdentifier(key, "drawable", context.getPackageName());
    }

    /** The Lottie asset of that name, or null when Lottie is off or there is none. */
    public static InputStream getLottieInputStream(Context context, String key, boolean lottieEnabled) throws IOException {
        if (!lottieEnabled || context == null || isInvalidKey(key)) {
            return null;
        }
        String name = key.endsWith(".json") ? key : key + ".json";
        try {
            return context.getAssets().open("lottie/" + name);
        } catch (IOException e) {
            try {
                return context.getAssets().open(name);
            } catch (IOException notFound) {
                return null;
            }
        }
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static boolean hasColor(IconOptions options) {
        return options != null && options.getColor() != IconOptions.DEFAULT_COLOR;
    }

    public static boolean hasNormalColor(IconOptions options) {
        return options != null && options.getNormalColor() != IconOptions.DEFAULT_COLOR;
    }

    public static boolean hasAmbientColor(IconOptions options) {
        return options != null && options.getAmbientColor() != IconOptions.DEFAULT_COLOR;
    }
}
