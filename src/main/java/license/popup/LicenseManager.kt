/*
 * Coordinates a single contract popup with the voice command router and a stored confirmation
 * flag. showLicense creates or replaces the popup for an activity, shows it, and registers agree
 * and disagree voice controllers under ownerId. Agreement, by button or voice, stores the flag,
 * marks privacy accepted, notifies both callbacks and resets. Disagreement kills the process after
 * 500 ms. Dismissing the popup unregisters the voice controllers.
 */
package license.popup

import android.app.Activity
import android.os.Process
import app.stats2.PingbackCollector
import callback.Callback2
import java.lang.ref.WeakReference
import org.velreren.android.corejar.debug.DebugLog
import org.velreren.basecore.jobquequ.JobManagerUtils
import org.velreren.basecore.utils.SharedPreferencesFactory
import org.velreren.context.QyContext
import org.velreren.speaker.util.NewDeviceChecker
import player.module.StartCallback
import player.module.VoiceCommandRouter

object LicenseManager {

    private var popup: ContractPopup? = null
    /**
     * pendingCallback is held weakly and cleared by reset, while agreeCallback is held strongly
     * and survives reset.
     */
    private var pendingCallback: WeakReference<Callback2<Boolean>>? = null
    private var agreeCallback: Callback2<Boolean>? = null
    private var ownerId: Long = 0L

    private val onAgreeListener = StartCallback { onAgreeEvent(it) }
    private val onDisagreeListener = StartCallback { onDisagreeEvent(it) }

    @JvmStatic
    fun isPopupShowing(): Boolean = popup?.isShowing == true

    private fun onAgreeEvent(param: String) {
        acceptLicense()
    }

    private fun onDisagreeEvent(param: String) {
        scheduleExit()
    }

    private fun acceptLicense() {
        // Stores 1, the only value hasConfirmed treats as confirmed.
        SharedPreferencesFactory.set(QyContext.getAppContext(), "USER_HAS_CONFIRMED_LICENCE", 1, true)
        PrivacyUtils.setPrivacyAccepted()
        NewDeviceChecker.checkNewDevice(true)
        pendingCallback?.get()?.onCallback(true)
        agreeCallback?.onCallback(true)
        reset()
    }

    private fun showPopup(activity: Activity, callback: Callback2<Boolean>?) {
        // A null callback leaves any earlier pendingCallback in place.
        if (callback != null) {
            pendingCallback = WeakReference(callback)
        }
        popup = ContractPopup(
            activityRef = WeakReference(activity),
            callback = Callback2<Boolean> { onPopupResult(it) })
        // The id is the manager object's hash, so every popup registers under the same id.
        ownerId = this@LicenseManager.hashCode().toLong()
        popup?.setOnDismissListener { onPopupDismissed() }
    }

    private fun onPopupResult(agreed: Boolean) {
        PingbackCollector.clearPage("WelcomePage")
        if (agreed) {
            acceptLicense()
        } else {
            scheduleExit()
        }
    }

    @JvmStatic
    fun scheduleExit() {
        // Process kill runs 500 ms later as the job named exitApp.
        JobManagerUtils.postDelay({
            killProcess()
        }, 500, "exitApp")
    }

    private fun onPopupDismissed() {
        VoiceCommandRouter.instance.unregisterInstance(ownerId)
    }

    private fun killProcess() {
        try {
            Process.killProcess(Process.myPid())
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    /**
     * Null is ignored, so this can replace but never clear agreeCallback.
     */
    fun setCallback(callback: Callback2<Boolean>?) {
        if (callback != null) {
            agreeCallback = callback
        }
    }

    @JvmStatic
    fun dismissPopup() {
        if (popup?.isShowing == true) {
            popup?.dismiss()
        }
        reset()
    }

    @JvmStatic
    fun reset() {
        popup = null
        pendingCallback = null
    }

    @JvmStatic
    fun showLicense(activity: Activity, callback: Callback2<Boolean>?) {
        if (popup != null) {
            // A popup for the same activity is reused. For a different or collected activity, the
            // old popup is dismissed, its activity finished and a new popup built.
            if (popup?.getActivityHash() != activity.hashCode()) {
                popup?.dismiss()
                popup?.getActivity()?.finish()
                showPopup(activity, callback)
            }
        } else {
            showPopup(activity, callback)
        }

        if (!activity.isFinishing && !activity.isDestroyed) {
            try {
                // Voice controllers are registered only when a popup is actually shown here.
                if (popup != null && !popup!!.isShowing) {
                    popup?.show()
                    VoiceCommandRouter.instance.registerInstance(ownerId)
                    VoiceCommandRouter.instance.registerController(
                        ownerId,
                        "disclaimer_agree",
                        onAgreeListener
                    )
                    VoiceCommandRouter.instance.registerController(
                        ownerId,
                        "disclaimer_disagree",
                        onDisagreeListener
                    )
                }
            } catch (e: Exception) {
                // Debug builds rethrow; otherwise the failure is treated as agreement.
                if (DebugLog.isDebug()) {
                    throw e
                }
                e.printStackTrace()
                acceptLicense()
            }
        }
    }

    @JvmStatic
    fun hasConfirmed(): Boolean {
        // Reads -1 when nothing was ever stored.
        val v = SharedPreferencesFactory.get(QyContext.getAppContext(), "USER_HAS_CONFIRMED_LICENCE", -1)
        return v == 1
    }
}
