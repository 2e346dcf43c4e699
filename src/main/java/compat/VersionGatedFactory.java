/*
 * Picks a RandomSource by Android SDK level, returning SdkRandomSource from SDK 34 on instead of
 * the parent's createSuppressionStrategy result. The level is read once, reflectively, when
 * SdkVersion is first initialised. When the Build class is absent, this gives null instead of an
 * error.
 */
package compat;

import app.random.RandomSource;
import app.sdkrandom.SdkRandomSource;

import throwable.SuppressedExceptionHelper;

public class VersionGatedFactory extends SuppressedExceptionHelper
{
    @Override
    public RandomSource createSuppressionStrategy()
    {
        // SDK 33 gets the parent's strategy; 34, or an unknown level, gets SdkRandomSource.
        if (isAtLeastSdk(34)) {
            return new SdkRandomSource();
        } else {
            return super.createSuppressionStrategy();
        }
    }

    // An unknown SDK level counts as new enough
    private final boolean isAtLeastSdk(int version) {
        Integer sdkInt = SdkVersion.sdkInt;
        return sdkInt == null || sdkInt >= version;
    }

    private static final class SdkVersion
    {
        public static final SdkVersion INSTANCE = new SdkVersion();
        
        public static final Integer sdkInt = resolveSdkInt();
    
        // Reads Build.VERSION.SDK_INT reflectively; null when it is unavailable or not positive
        private static Integer resolveSdkInt()
        {
            Integer result;
            try {
                Object value = Class.forName("android.os.Build$VERSION").getField("SDK_INT").get(null);
                if (value instanceof Integer) {
                    result = (Integer) value;
                } else {
                    result = null;
                }
            }
            catch (Throwable th) {
                result = null;
            }
    
            // A value of 0 or below is treated like a missing one, so 0 becomes null.
            return result != null && result > 0 ? result : null;
        }
    }
}
