/*
 * Web view client that watches finished page loads. When a URL contains the password-set success
 * path, it shows a confirm dialog whose button notifies the passport module and closes the
 * activity.
 */
package ui.customview

import android.app.Activity
import android.view.View
import android.webkit.WebView
import com.iqiyi.passportsdk.model.PassportExBean
import com.iqiyi.webcontainer.interactive.INewBaseWebViewClient as CustomWebViewClient
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel
import app.dialog2.ConfirmDialog
import org.velreren.android.corejar.debug.DebugLog
import org.velreren.video.module.icommunication.ModuleBean
import org.velreren.video.module.icommunication.ModuleManager

class PasswordResetClient(private val activity: Activity) : CustomWebViewClient() {
    private var dialog: ConfirmDialog? = null
    private var logTag = "SPCustomWebViewClient"

    private fun showResetDialog() {
        val builder = ConfirmDialog.Builder()
            .setContent("您的密码已经修改，请重新登录")
            .setNegativeText("确定")
            .setNegativeListener(::onConfirmClicked)
            .build(activity)
        // Kept in a field so the confirm handler can dismiss this same dialog.
        dialog = builder
        dialog?.show()
    }

    private fun onConfirmClicked(view: View) {
        val moduleManager = ModuleManager.getInstance().passportModule
        // Message for the passport module; the request code and actionId are passed through as
        // given.
        val objectBean: ModuleBean = PassportExBean.obtain(10002)
        objectBean.putArg("actionId", 1)
        moduleManager.sendDataToModule(objectBean)
        dialog?.dismiss()
        // Finishing the hosting activity ends the page once the user confirms.
        activity.finish()
    }

    override fun pageFinished(panel: QYWebviewCorePanel?, view: WebView?, url: String?) {
        super.pageFinished(panel, view, url)
        DebugLog.i(logTag, "onPageFinished: $url")
        // Null URLs are only logged. Any URL containing the success path, including ones with
        // extra query text, opens the dialog.
        url?.let {
            if (it.contains("m.iqiyi.com/m5/security/setPasswordSuccess.html")) {
                showResetDialog()
            }
        }
    }
}
