/*
 * Hosts a login UI supplied by the passport module. release() picks the container background, then
 * sends the module a setup request carrying the activity, container and a bundle, followed by a
 * second request. show() sends a third request, clears a non-empty container and drops the
 * activity reference. All module traffic goes through PassportExBean.obtain with a numeric code
 * and sendDataToModule.
 */
package app.contract

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.view.ViewGroup
import com.iqiyi.passportsdk.model.PassportExBean
import com.iqiyi.videoview.DrawableResIds
import org.velreren.android.corejar.debug.DebugLog
import org.velreren.context.QyContext
import org.velreren.video.module.icommunication.ModuleManager
import player.panel2.PanelView
import player.module.AppPreferences
import java.lang.ref.WeakReference

/**
 * 右侧面板登录视图
 * 
 * @param activity 当前Activity
 * @param container 容器视图
 * @param playerPanelType 播放器面板类型
 */
class RightPanelLoginView(
    activity: Activity?,
    private val container: ViewGroup?,
    private val playerPanelType: Int
) : PanelView<AppContract> {
    
    /**
     * Held weakly so the view does not keep the activity alive; show() sets the field itself to
     * null.
     */
    private var activityRef: WeakReference<Activity>? = WeakReference(activity)
    private var presenter: AppContract? = null
    
    fun attachPresenter(presenter: AppContract) {
        this.presenter = presenter
    }
    
    override fun setPresenter(presenter: AppContract) {
        attachPresenter(presenter)
    }
    
    override fun release() {
        DebugLog.i("RightPanelLoginView", "initView playerPanelType: $playerPanelType")
        
        // 根据面板类型设置背景
        when (playerPanelType) {
            // Type 30 gets its own background and a touch listener returning false, so touches are
            // not consumed and keep propagating.
            30 -> {
                container?.setBackgroundResource(DrawableResIds.panelBackgroundType30)
                container?.setOnTouchListener { _, _ -> false }
            }
            else -> {
                container?.setBackgroundResource(DrawableResIds.panelBackground)
            }
        }
        
        // 初始化登录模块
        val passportModule = ModuleManager.getInstance().passportModule
        val obtain = PassportExBean.obtain(10004)
        val bundle = Bundle()
        bundle.putBoolean(
            "isFirstInstall",
            AppPreferences.getInstallTime(QyContext.getAppContext()) == "0"
        )
        bundle.putInt("playerPanelType", playerPanelType)
        // Null if the activity was collected or show() already ran, since the reference is then
        // gone.
        obtain.context = activityRef?.get()
        obtain.obj = container
        obtain.bundle = bundle
        passportModule.sendDataToModule(obtain)
        showLoginView()
    }
    
    override fun show() {
        try {
            requestLogout()
            if (container != null) {
                // Only a non-empty container is cleared and recolored; an empty one keeps its
                // current background.
                if (container.childCount != 0) {
                    container.removeAllViews()
                    container.setBackgroundColor(Color.parseColor("#F00B0B0B"))
                }
            }
            activityRef = null
        } catch (e: Exception) {
            // Debug builds rethrow so the failure surfaces; otherwise it is only printed and
            // show() returns normally.
            if (DebugLog.isDebug()) {
                throw e
            } else {
                e.printStackTrace()
            }
        }
    }
    
    override fun hide() {
    }
    
    override fun onActivityResume() {
    }
    
    private fun showLoginView() {
        DebugLog.i("RightPanelLoginView", "showLoginView")
        // 显示登录View
        val mPassportModule = ModuleManager.getInstance().passportModule
        mPassportModule.sendDataToModule(PassportExBean.obtain(10005))
    }
    
    private fun requestLogout() {
        val passportModule = ModuleManager.getInstance().passportModule
        val obtain = PassportExBean.obtain(10006)
        passportModule.sendDataToModule(obtain)
    }
    
    companion object
}
