/*
 * Keeps one login pop view in a process-wide singleton: show only builds and stores it, display
 * puts it on screen and sets the flag, and destroy dismisses the view and clears both.
 */
package app.selrivio

import android.app.Activity
import android.content.Intent
import android.view.ViewGroup
import com.iqiyi.pui.login.light.LoginPopView
import java.lang.ref.WeakReference

object LoginPopManager {
    
    private var popView: LoginPopView? = null
    private var isShowing: Boolean = false

    fun show(activity: Activity, anchorView: WeakReference<ViewGroup>, fromType: LoginFromType) {
        val popView = LoginPopView(WeakReference(activity), anchorView, fromType)
        LoginPopManager.popView = popView
    }

    fun isPopShowing():Boolean {
        return isShowing
    }

    fun destroy() {
        popView?.dismiss()
        this.isShowing = false
        this.popView = null
    }

    fun display() {
        val view = this.popView
        if (view != null) {
            view.show()
            this.isShowing = true
        }
    }
    /**
     * Results are forwarded only between display and destroy; at other times they are dropped.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (this.isShowing) {
            this.popView?.onActivityResult(requestCode, resultCode, data)
        }
    }
}
