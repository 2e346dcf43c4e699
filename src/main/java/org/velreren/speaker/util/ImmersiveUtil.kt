/*
 * Lets an activity's or a dialog's window draw edge to edge behind the system bars; both public
 * entry points hand their window to one helper that picks a flag set by build channel.
 */
package org.velreren.speaker.util

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.core.view.WindowCompat

object ImmersiveUtil {

    /**
     * 实现全面屏
     */
    @kotlin.jvm.JvmStatic
    fun makeImmersive(activity: Activity) {
        applyImmersiveFlags(activity.window)
    }

    /**
     * 实现全面屏 dialog
     */
    @kotlin.jvm.JvmStatic
    fun makeDialogImmersive(dialog: Dialog) {
        applyImmersiveFlags(dialog.window)
    }

    private fun applyImmersiveFlags(window: Window?) {
        // A dialog's window can be null, and then nothing is changed.
        if (window == null) return
        
        // On this channel only the navigation bar is affected: content is laid out under it and it
        // is painted transparent with no contrast scrim, which can only be switched off from API
        // 29.
        if (BuildConfigUtils.isChannelKeyFour()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                window.setNavigationBarContrastEnforced(false)
            }
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            window.navigationBarColor = Color.TRANSPARENT
        } else {
            // Otherwise both bars are hidden and content fills the whole screen; the sticky flag
            // lets swiped-in bars reappear only briefly.
            WindowCompat.setDecorFitsSystemWindows(window, false)
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        }
    }
}
