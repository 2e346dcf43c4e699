package b10;

import android.content.Context;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieResult;

import java.io.InputStream;
import java.util.zip.ZipInputStream;

import a10.IconOptions;

/**
 * Parses Lottie icons (JSON or zipped) under their key, which also keys Lottie's cache, and keeps
 * the global shadow switch of Lottie icons.
 */
public class LottieHelper {
    private static volatile boolean showShadow = true;

    public static LottieResult<LottieComposition> fromJsonStream(Context context, InputStream stream, String key,
                                                                IconOptions options) {
        return LottieCompositionFactory.fromJsonInputStreamSync(stream, key);
    }

    public static LottieResult<LottieComposition> fromZipStream(Context context, ZipInputStream stream, String key,
                                                               IconOptions options) {
        return LottieCompositionFactory.fromZipStreamSync(stream, key);
    }

    public static void setShowShadow(boolean show) {
        showShadow = show;
    }

}
