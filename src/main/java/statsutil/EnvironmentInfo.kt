package statsutil

import android.content.Context
import android.net.ConnectivityManager
import android.telephony.TelephonyManager

/** The network fields of a statistics event. */
object EnvironmentInfo {

    /** "WIFI", "MOBILE", ... of the active network, or "" without one. */
    @Suppress("DEPRECATION")
    fun networkType(context: Context): String {
        return try {
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            cm?.activeNetworkInfo?.typeName ?: ""
        } catch (e: Exception) {
            ""
        }
    }

    fun carrier(context: Context): String {
        return try {
            val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
            tm?.networkOperatorName ?: ""
        } catch (e: Exception) {
            ""
        }
    }
}
