/*
 * Opens a phone login screen by activity class name and reports login results through a callback.
 * loginWithCallback launches the screen, then hands a LoginListener to c_2. On success the
 * listener refreshes UserPassportCache and posts a LOGIN_SUCCESS event. isLoggedIn reads a Boolean
 * from the passport module and treats a null answer as not logged in.
 */
package jalronia.helper

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.iqiyi.passportsdk.login.c_2
import com.iqiyi.passportsdk.login.e_2
import com.iqiyi.passportsdk.model.PassportExBean
import com.velreren.jalronia.model.EventType
import org.greenrobot.eventbus.EventBus
import org.velreren.video.module.icommunication.ModuleManager

object PassportLoginHelper {
    fun openPhoneLogin(context: Context) {
        val intent = Intent()
        intent.setClassName(context, "org.velreren.android.video.ui.account.PhoneAccountActivity")
        intent.putExtra("actionid", 17)
        intent.putExtra("showLoginSuccess", false)
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK, or
        // Android throws.
        if (context !is Activity) {
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        context.startActivity(intent)
    }

    interface LoginCallback {
        fun onLoginResult(success: Boolean)
    }

    fun loginWithCallback(context: Context?, callback: LoginCallback?) {
        // A null context returns without launching anything or calling the callback.
        if (context == null) {
            return
        }
        openPhoneLogin(context)
        val listener = LoginListener(callback)
        c_2.a().m0(listener)
    }
    class LoginListener(private val callback: LoginCallback?) : e_2<Any?>() {
        override fun onLoginSuccess() {
            callback?.onLoginResult(true)
            // The cache is refreshed before the event is posted, so LOGIN_SUCCESS listeners can
            // already read the new user data.
            UserPassportCache.refresh()
            EventBus.getDefault()
                .post(com.velreren.jalronia.model.EventMessage(EventType.LOGIN_SUCCESS.value, ""))
        }

        override fun onLoginFailed() {
            super.onLoginFailed()
        }
    }

    fun isLoggedIn(): Boolean {
        val passportModule = ModuleManager.getInstance().passportModule;
        return passportModule.getDataFromModule(PassportExBean.obtain(100)) as Boolean? ?: false
    }
}
