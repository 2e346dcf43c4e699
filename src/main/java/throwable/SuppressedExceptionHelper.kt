/*
 * Adds one throwable as suppressed to another. It uses the platform method when the runtime
 * reports SDK 19 or higher, and the inherited fallback otherwise.
 */
package throwable

import platform.ThrowableSuppressionHelper

/**
 * Calls [Throwable.addSuppressed] when the Android SDK level is 19 or higher (or unknown)
 * and uses the base fallback on Android 4.3 and below.
 */
open class SuppressedExceptionHelper : ThrowableSuppressionHelper() {
    private object BuildInfo {
        val sdkInt: Int?

        init {
            var detectedSdkInt: Int? = null

            detectedSdkInt = try {
                // The class is looked up by reflection, so where it is missing the failure is
                // caught and the level stays unknown.
                val buildVersionClass = Class.forName("android.os.Build\$VERSION")
                val sdkIntField = buildVersionClass.getField("SDK_INT")
                val value = sdkIntField.get(null)
                if (value is Int) value else null
            } catch (throwable: Throwable) {
                null
            }

            // Zero or negative readings count as unknown, the same as failures.
            sdkInt = if (detectedSdkInt != null && detectedSdkInt > 0) {
                detectedSdkInt
            } else {
                null
            }
        }
    }

    private fun isAtLeastSdk(sdk: Int): Boolean {
        // An unknown level counts as new enough. For example, sdkInt 18 gives false for 19.
        return BuildInfo.sdkInt?.let { it >= sdk } ?: true
    }

    override fun addSuppressed(cause: Throwable, exception: Throwable) {
        if (isAtLeastSdk(19)) {
            cause.addSuppressed(exception)
        } else {
            super.addSuppressed(cause, exception)
        }
    }
}
