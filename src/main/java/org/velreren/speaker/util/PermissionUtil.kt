/*
 * Checks the app's storage and network permissions and asks the user for those not yet granted.
 * requestPermissions collects the ungranted ones from getUngrantedPermissions and requests them
 * under the private request code that getRequestCode exposes, so a result handler can match it;
 * getMissingPermissions is a separate check that also consults the privacy policy.
 */
package org.velreren.speaker.util

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import org.velreren.context.QyContext
import app.privacy.PermissionPolicy

object PermissionUtil {
    /** Java callers reach the object as PermissionUtil.instance. */
    @JvmField val instance: PermissionUtil = this

    private val REQUEST_CODE = 99
    /** The code of the voice permission request that BaseVoiceActivity makes (123). */
    const val REQUEST_VOICE_CODE = 123

    /** Set once the voice service is bound and may ask for its permissions. */
    var needRequest = false

    /**
     * Lists permissions that are not granted and that PermissionPolicy allows to be requested,
     * returning null rather than an empty list when none remain; a null context throws at the
     * first check.
     */
    fun getMissingPermissions(context: Context?): List<String>? {
        val allPermissions: MutableList<String> = ArrayList()
        val missingPermissions: MutableList<String> = ArrayList()
        allPermissions.add(Manifest.permission.INTERNET)
        allPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        allPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE)
        allPermissions.add(Manifest.permission.ACCESS_NETWORK_STATE)
        for (perm in allPermissions) {
            if (ContextCompat.checkSelfPermission(context!!, perm) != PackageManager.PERMISSION_GRANTED
                && PermissionPolicy.getInstance().shouldRequestPermission(context, perm)
            ) {
                missingPermissions.add(perm)
            }
        }
        return if (StringUtils2.isListEmpty(missingPermissions)) {
            null
        } else missingPermissions
    }

    fun getRequestCode(): Int {
        return REQUEST_CODE
    }

    fun getUngrantedPermissions(): ArrayList<String>? {
        val permissions: MutableList<String> = ArrayList()
        permissions.add(Manifest.permission.ACCESS_NETWORK_STATE)
        permissions.add(Manifest.permission.INTERNET)
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        permissions.add(Manifest.permission.ACCESS_NETWORK_STATE)
        val ungranted: ArrayList<String> = ArrayList()
        // Only the grant state is checked here, against the application context, with no policy
        // filter.
        for (permission in permissions) {
            if (ContextCompat.checkSelfPermission(QyContext.getAppContext(), permission)
                !=
                PackageManager.PERMISSION_GRANTED
            ) {
                ungranted.add(permission)
            }
        }
        return ungranted
    }

    fun requestPermissions(act: Activity) {
        val ungranted: ArrayList<String>? = getUngrantedPermissions()
        if (!StringUtils2.isListEmpty(ungranted)) {
            // Runtime requests exist from API 23; on older versions permissions are granted at
            // install, so nothing is asked.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ungranted != null) {
                // The answer reaches the activity's onRequestPermissionsResult with request code
                // 99.
                act.requestPermissions(ungranted.toTypedArray(), REQUEST_CODE)
            }
        }
    }

}
