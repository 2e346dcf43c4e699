package statsutil

import android.content.Context
import android.os.Build
import app.stats.DownloadTaskInfo
import app.stats.EventFactory

/** The device and app fields of a statistics event, from the system and from what the host handed to the SDK. */
object DeviceIdProvider {

    fun appVersion(context: Context): String {
        val version = DownloadTaskInfo.getAppVersion()
        if (version.isNotEmpty()) return version
        return try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        } catch (e: Exception) {
            ""
        }
    }

    fun versionCode(context: Context): Int {
        return try {
            @Suppress("DEPRECATION")
            context.packageManager.getPackageInfo(context.packageName, 0).versionCode
        } catch (e: Exception) {
            0
        }
    }

    fun osVersion(): String = Build.VERSION.RELEASE ?: ""

    fun packageName(context: Context): String = context.packageName ?: ""

    /** The host's device id, else this install's id. */
    fun deviceId(context: Context): String = DownloadTaskInfo.getClientId(context)

    /** This install's id. */
    fun biqid(context: Context): String = DownloadTaskInfo.getUuid(context)

    fun model(): String = Build.MODEL ?: ""

    fun brand(): String = Build.BRAND ?: ""

    fun platform(): String = "android"

    /** Width*height of the screen in pixels. */
    fun resolution(context: Context): String {
        val metrics = context.resources.displayMetrics
        return "${metrics.widthPixels}*${metrics.heightPixels}"
    }

    /** The host's channel key for its own events (empty package name), else the package's own name. */
    fun appKey(packageName: String): String =
        if (packageName.isEmpty()) DownloadTaskInfo.getChannelKey() else packageName

    fun channel(context: Context): String = DownloadTaskInfo.getChannelKey()

    fun sessionId(): String = EventFactory.getSid()
}
