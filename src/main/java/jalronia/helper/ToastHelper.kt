/*
 * Shows one toast at a time: the previous toast is cancelled before the new one is shown, and the
 * newest is kept so the next call can cancel it.
 */
package jalronia.helper

import android.content.Context
import android.widget.Toast

object ToastHelper {
    private var currentToast: Toast? = null

    fun showToast(context: Context, str: String, isShort: Boolean = true) {
        // 如果当前有Toast正在显示，则取消它
        currentToast?.cancel()

        // 创建一个新的Toast
        val duration = if (isShort) Toast.LENGTH_SHORT else Toast.LENGTH_LONG
        val toast = Toast.makeText(context, str, duration)

        // 显示Toast，并保存当前的Toast
        currentToast = toast
        toast?.show()
    }
}
