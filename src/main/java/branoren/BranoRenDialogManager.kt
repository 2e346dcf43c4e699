/*
 * Shows one cached confirm dialog telling the user that the current account cannot recharge, and
 * ties two voice commands to it. showDialog rebuilds the dialog when its context is gone,
 * registers the commands under an id taken from the dialog, and shows it. Dismissing the dialog
 * unregisters that id. The positive button and the cancel command only dismiss the dialog. The
 * negative button and the logout command open login first, then dismiss.
 */
package branoren

import android.content.Context
import android.content.DialogInterface
import android.os.Build
import android.view.View
import app.dialog2.ConfirmDialog
import org.velreren.context.QyContext
import org.velreren.speaker.util.BuildConfigUtils
import passport.module.PassportModuleHelper
import app.browser.RouterUtils
import app.stats2.PingbackCollector
import player.module.AppPreferences
import player.module.StartCallback
import player.module.VoiceCommandRouter

object BranoRenDialogManager {

    private val INVALID_FLAG_KEY = "key_dueros_vip_invalid_flag"

    private val VALID_VALUE = 1 //有效

    private var dialogId: Long = 0L

    private var currentDialog: ConfirmDialog? = null

    @JvmStatic
    fun isNonMemberAccount(): Boolean {
        // 渠道开关打开且已登录，设备序列号或会员 uid 与当前账号一致
        return BuildConfigUtils.isChannelKeyTwo()
                && PassportModuleHelper.isAdultVerified()
                && (Build.SERIAL == PassportModuleHelper.getDeviceSerial()
                || PassportModuleHelper.getAuthCookie() == AppPreferences.getBaiduvipUid(QyContext.getAppContext()))
    }

    /**
     * Goes through the dialog getter, so it acts on whichever dialog is current when the command
     * fires.
     */
    private val denyCancelCallback = object : StartCallback {
        override fun begin(action: String?) {
            dialog?.dismiss()
        }
    }

    private fun dismissCurrentDialog(view: View) {
        currentDialog?.dismiss()
    }

    private fun switchAccount(context: Context, view: View) {
        RouterUtils.openNoValidateLogin(context)
        currentDialog?.dismiss()
    }

    private val denyLogoutCallback = object : StartCallback {
        override fun begin(action: String?) {
            // Uses the application context because the voice callback has no other context.
            RouterUtils.openNoValidateLogin(QyContext.getAppContext())
            dialog?.dismiss()
        }

    }

    private fun onDialogDismissed(di: DialogInterface) {
        VoiceCommandRouter.unregisterInstance(dialogId)
    }

    val dialog : ConfirmDialog?
        get() = currentDialog

    /**
     * 显示无效的duer vip 标识
     */
    fun showDialog(context: Context) {

        // A null isContextAlive also counts as dead, so the dialog is rebuilt with the caller's
        // context.
        if (currentDialog != null && currentDialog?.isContextAlive != true) {
            currentDialog = null
        }

        if (currentDialog == null) {
            currentDialog = ConfirmDialog.Builder()
                    .setContent("当前账号为小度会员账号，不支持充值续费，您可切换星光影视账号进行充值")
                    .setHint("操作步骤：点击右上角头像，进入个人中心-退出登录")
                    .setDismissOnClick(true)
                    .setPositiveText("暂不购买")
                    .setPositiveListener { view -> dismissCurrentDialog(view) }
                    .setNegativeText("切换账号")
                    .setNegativeListener { view -> switchAccount(context, view) }
                    .build(context)
            currentDialog?.setOnDismissListener { di: DialogInterface -> onDialogDismissed(di) }
        } else if (true == dialog?.isShowing) {
            currentDialog?.dismiss()
        }

        //模拟一个会话，使duer vip场景调用的命令
        val cmds: MutableList<String> = ArrayList()
        // These names must match the controllers registered below with VoiceCommandRouter.
        cmds.add("duvip_deny_cancel")
        cmds.add("duvip_deny_logout")
        PingbackCollector.collectCommands("HomePage", cmds)
        PingbackCollector.registerPage("HomePage")

        // A reused dialog keeps the same hashCode and so the same id; 0 is used only if no dialog
        // exists.
        dialogId = currentDialog?.hashCode()?.toLong() ?: 0L
        VoiceCommandRouter.apply {
            this.registerInstance(dialogId)
            this.registerController(dialogId, "duvip_deny_cancel", denyCancelCallback)
            this.registerController(dialogId, "duvip_deny_logout", denyLogoutCallback)
        }

        currentDialog?.show()
    }
}
