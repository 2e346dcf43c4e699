package com.velreren.video.speaker.view

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.PopupWindow
import app.selrivio.LoginFromType
import com.iqiyi.pui.login.light.LoginPopView
import java.lang.ref.WeakReference

/**
 * Popup holding the login panel that a new-film subscribe asks for.
 */
class LoginPopWindow(activity: Activity?) : PopupWindow(
    FrameLayout(activity!!),
    ViewGroup.LayoutParams.WRAP_CONTENT,
    ViewGroup.LayoutParams.MATCH_PARENT
) {
    private val loginView = LoginPopView(
        WeakReference(activity),
        WeakReference(contentView as ViewGroup),
        LoginFromType.NEW_FILM_SUBSCRIBE
    )

    init {
        setOnDismissListener { loginView.dismiss() }
    }

    /** The panel is torn down on dismiss before the callback runs. */
    fun setOnDismissCallBack(callback: () -> Unit) {
        setOnDismissListener {
            loginView.dismiss()
            callback()
        }
    }

    override fun showAtLocation(parent: View?, gravity: Int, x: Int, y: Int) {
        super.showAtLocation(parent, gravity, x, y)
        loginView.show()
    }
}
