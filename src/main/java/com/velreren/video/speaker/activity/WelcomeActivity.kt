/*
 * Runs app startup: builds the hidden home container, passes the user through the license gate,
 * then either leaves for child mode or shows a guide and splash ad before revealing the home page.
 * mHomeView, mGuideView and mHomePage are created only by launchMain, so they stay null in child
 * mode, and the later callbacks reach them through safe calls. Control goes from onCreate to
 * checkUserLicense, then to checkSplashGuide or the guide, then through HomeAdPresenter to
 * onSplashAdFinished and showMainPage. Voice commands and lifecycle events are forwarded to
 * HomePage, and the home page's lifecycle starts only once the license is confirmed.
 */
package com.velreren.video.speaker.activity

import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.PopupWindow
import android.widget.Toast
import androidx.core.app.ActivityCompat
import app.browser.RouterUtils
import app.childmode.ChildModeController
import app.dialog2.ToastHelper
import app.ott.OttLoginController
import app.pingback2.SpeakerPingback
import app.privacy.PermissionPolicy
import app.tip.TipPopupHelper
import app.voice.CurrentPageData
import callback.Callback2
import com.velreren.video.qysplashscreen.ad.AdsClientWrapper
import com.velreren.video.speaker.R
import com.velreren.video.speaker.galroto.GalroToGlobal
import com.velreren.video.speaker.galroto.card.HMMaxAdViewHolder
import com.velreren.video.speaker.galroto.card.HMSuikeFocusCardViewHolder
import com.velreren.video.speaker.home.HomeAdPresenter
import com.velreren.video.speaker.home.HomePage
import com.velreren.video.speaker.home.IHomeView
import com.velreren.video.speaker.home.exitpop.ExitPop
import com.velreren.video.speaker.home.exitpop.ExitPopApi
import com.velreren.video.speaker.splash.guide.GuideController
import com.velreren.video.speaker.splash.guide.GuideUILayer
import com.velreren.video.speaker.splash.guide.IGuideCallback
import com.velreren.video.speaker.voice.VoiceController
import license.popup.LicenseManager
import license.popup.PrivacyUtils
import org.teldetix.video.utils.ScreenUtils
import org.velreren.android.corejar.debug.DebugLog
import org.velreren.basecore.taskmanager.TaskManager
import org.velreren.basecore.utils.ExceptionUtils
import org.velreren.context.QyContext
import org.velreren.speaker.activity.BasePingbackActivity
import org.velreren.speaker.util.PermissionUtil
import org.velreren.speaker.util.ScreenUtils2
import org.velreren.speaker.util.pingback.constant.SpeakerPB2Statics
import player.module.TimerUtil2

class WelcomeActivity : BasePingbackActivity(), IHomeView, IGuideCallback {
    /**
     * The codes chain from 1, giving 1, 2 and 3; onActivityResult and onRequestPermissionsResult
     * tell the results apart by these values.
     */
    private val REQUEST_CODE_INFO_OF_PHONE_SETTINGS = 1
    private val REQUEST_CODE_LAUNCH_MAIN = REQUEST_CODE_INFO_OF_PHONE_SETTINGS + 1
    private val REQUEST_CODE_OPEN_SETTINGS = REQUEST_CODE_LAUNCH_MAIN + 1
    /**
     * Set before super.onCreate so that checkIfNeedRestart compares against the screen class the
     * layout was built for.
     */
    private var oldLargeScreenTag: Boolean = false
    /**
     * Built at construction, so it exists even in child mode; unlike mHomePage, the lifecycle
     * methods forward to it without any license check.
     */
    private val mHomeAdPresenter = HomeAdPresenter(this, this)
    /**
     * Set only when showGuidePage inflates the guide, and destroyed in onDestroy.
     */
    private var mGuideLayer: GuideUILayer? = null
    // 首页生命周期已随主页面显示执行过
    private var homePageIsShowing = false
    // 延迟权限检查已安排过，不再重复
    private var hashCheckedPermission = false
    /**
     * Built lazily on back press, and released and nulled whenever the window regains focus.
     */
    private var mExitPop: ExitPop? = null
    private var mGuideView: ViewGroup? = null
    private var mHomeView: ViewGroup? = null
    private var mHomePage: HomePage? = null
    /**
     * Assigned inside a posted runnable, so it can still be null when dismissPermissionPopWindow
     * runs.
     */
    private var mPhoneStatePopupWindow: PopupWindow? = null

    /**
     * Runs when the license is confirmed from the popup. It mirrors the confirmed branch of
     * checkUserLicense, but the non-child path goes straight to the splash ad with true instead of
     * checking the guide, and OTT login runs only here.
     */
    private val mLicenseCallback: Callback2<Boolean> = Callback2{
        TaskManager.getInstance().triggerEvent(R.id.event_privacy_terms_granted)
        if (ChildModeController.isChildModeEnabled()) {
            launchChild()
        } else {
            mHomeAdPresenter.checkSplashAd(true)
        }
        OttLoginController.doOttLogin()
    }

    private fun checkPermission() {
        // Null and empty both mean nothing is requested and no tip popup appears.
        val missingPermissions = PermissionUtil.instance.getMissingPermissions(this)
        if (missingPermissions != null && missingPermissions.isNotEmpty()) {
            // The tip popup explains the system dialog that follows and is dismissed in
            // onRequestPermissionsResult.
            createPermissionPopWindow()
            ActivityCompat.requestPermissions(this, missingPermissions.toTypedArray(), REQUEST_CODE_INFO_OF_PHONE_SETTINGS)
        }
    }

    private fun checkSplashGuide() {
        if (GuideController.needShowSplashGuide()) {
            showGuidePage()
        } else {
            mHomeAdPresenter.checkSplashAd(false)
        }
    }

    /**
     * The privacy-granted event fires only after confirmation. A confirmed user leaves for child
     * mode or continues to the guide or splash ad, and an unconfirmed user sees the license popup.
     */
    private fun checkUserLicense() {
        if (LicenseManager.hasConfirmed()) {
            TaskManager.getInstance().triggerEvent(R.id.event_privacy_terms_granted)
            if (ChildModeController.isChildModeEnabled()) {
                launchChild()
            } else {
                checkSplashGuide()
            }
        } else {
            LicenseManager.showLicense(this, mLicenseCallback)
        }
    }

    private fun createPermissionPopWindow() {
        val rootView = this.findViewById<View>(android.R.id.content)
        if (rootView == null) {
            DebugLog.e(TAG, "createReadPhoneStatePopWindow#rootView null")
            return
        }
        // Posting runs the popup after the pending UI work on the root view, and the field is
        // filled only then.
        rootView.post {
            mPhoneStatePopupWindow = TipPopupHelper.showTipPopup(rootView, getString(R.string.permission_storage_tips_title), getString(R.string.permission_storage_tips_content))
        }
    }

    private fun dismissPermissionPopWindow() {
        if (mPhoneStatePopupWindow != null) {
            try {
                // Failures are printed and swallowed, and the field is not cleared, so a later
                // call tries to dismiss again.
                mPhoneStatePopupWindow!!.dismiss()
            } catch (e: Exception) {
                ExceptionUtils.printStackTrace(e)
            }

        }
    }

    private fun launchChild() {
        val childIntent = Intent("android.intent.action.VIEW", Uri.parse("iqiyichild://comic/home?ftype=123"))
        startActivity(childIntent)
        // Finishing removes the welcome screen, so back from child mode does not return here.
        finish()
    }

    /**
     * 加载首页容器.
     */
    private fun launchMain() {
        //缓存首页列表对应的基础内容
        GalroToGlobal.initCacheDataForHomePage()

        // A ViewStub can inflate only once, so launchMain must run at most once; the home stays
        // hidden until showMainPage.
        mHomeView = findViewById<ViewStub>(R.id.id_home_root).inflate() as ViewGroup
        mHomeView!!.visibility = View.GONE
        // showGuidePage needs this container, and it is looked up only on this non-child path.
        mGuideView = findViewById<ViewGroup>(R.id.guide_container)
        mHomeAdPresenter.initSpotLightView()
        mHomePage = HomePage(this, mHomeView!!)
        mHomePage!!.onActivityCreate()
    }
    private fun openSettings() {
        val settingsIntent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
        settingsIntent.data = Uri.fromParts("package", packageName, null)
        // Returning from settings leads to checkPermission through onActivityResult.
        startActivityForResult(settingsIntent, REQUEST_CODE_OPEN_SETTINGS)
    }

    /**
     * 在主页面上添加引导页.
     */
    private fun showGuidePage() {
        // Without launchMain nothing is inflated and the guide stamp is not updated.
        if (mGuideView != null) {
            mGuideView!!.visibility = View.VISIBLE
            LayoutInflater.from(this).inflate(R.layout.splash_screen_container, mGuideView, true)
            mGuideLayer = GuideUILayer(this, this)

            // Update stamp and show times.
            GuideController.updateStampAndShowTimes()
        }
    }

    private fun triggerSplashFinished() {
        TaskManager.getInstance().triggerEvent(R.id.task_post_splash_event)
    }

    fun backToPageTop(isSoft: Boolean) {
        mHomePage?.backToPageTop(isSoft)
    }

    override fun changeCategory(categoryId: Long?) {
        mHomePage?.changeCategory(categoryId)
    }

    /**
     * The voice commands below do nothing until HomePage exists and has a current page.
     */
    override fun refresh() {
        mHomePage?.currentPage()?.refresh()
    }

    override fun pageNext() {
        mHomePage?.currentPage()?.nextPage()
    }

    override fun pageLast() {
        mHomePage?.currentPage()?.lastPage()
    }

    override fun pageStop() {
        mHomePage?.currentPage()?.stopScroll()
    }

    override fun voicePlayNum(num: Int) {
        mHomePage?.currentPage()?.voicePlayNum(num)
    }

    fun checkContentChange() {
        mHomePage?.checkContentChange()
    }

    fun checkIfNeedRestart(): Boolean {
        // True when the screen class changed since onCreate, for example false at creation and
        // true after resizing.
        return oldLargeScreenTag != ScreenUtils2.isLargeScreen()
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        try {
            // HomePage sees every event before normal dispatch.
            mHomePage?.dispatchTouchEvent(ev)
            return super.dispatchTouchEvent(ev)
        } catch (e: Exception) {
            // Debug builds let the exception propagate; other builds log it, and the event is
            // reported unhandled by returning false.
            if (DebugLog.isDebug()) {
                throw e
            } else {
                ExceptionUtils.printStackTrace(e)
            }
        }

        return false
    }

    override fun getAleartData(name: String): Array<String> {
        return arrayOf()
    }

    /**
     * 顶部导航，没有二级列频道  bstp：0
     */
    override fun getBstp(): String {
        return "0"
    }

    override fun getCurrentData(): ArrayList<CurrentPageData>? {
        return null
    }

    override fun getRpage(): String {
        return "top_navi"
    }

    override fun getVoicePageTag(): String? {
        return ""
    }

    /**
     * {@link IGuideCallback#guideShowFinished()}
     */
    override fun guideShowFinished() {
        // Hiding the guide hands control to the splash-ad check with false, the same call
        // checkSplashGuide makes when no guide is needed.
        if (mGuideView != null) {
            if (mGuideView != null) {
                mGuideView!!.visibility = View.GONE
            }
        }

        mHomeAdPresenter.checkSplashAd(false)
    }

    override fun isActivityOnResumed(): Boolean {
        return isOnResumed
    }

    override fun isMainPageShowing(): Boolean {
        return mHomeView != null && mHomeView!!.visibility == View.VISIBLE
    }

    override fun isSupportSensorOrientation(): Boolean {
        return true
    }

    override fun notifyAdDataChanged() {
        mHomePage?.notifyAdDataChanged()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Returning from settings (request 3) runs checkPermission again, which may re-request any
        // permissions still missing.
        if (requestCode == REQUEST_CODE_LAUNCH_MAIN) {
            finish()
        } else if (requestCode == REQUEST_CODE_OPEN_SETTINGS) {
            checkPermission()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        Log.i(TAG, "onBackPressed")
        // The pingback is sent on every press, before any branch.
        val statics = SpeakerPB2Statics().rpage("qy_home").block("qy_home").rseat("back")
        SpeakerPingback.sendShowPingback(statics, false)
        if (!LicenseManager.hasConfirmed()) {
            // Before confirmation, back schedules the app exit and takes the default path.
            LicenseManager.scheduleExit()
            super.onBackPressed()
            return
        }

        // An open HomePage dialog consumes the press without further action.
        if (mHomePage?.hasDialogShow() == true) {
            Log.i(TAG, "Should Dismiss Dialog on homepage when back pressed")
            return
        }

        if (ExitPopApi.checkCanShow()) {
            if (mExitPop == null) {
                mExitPop = ExitPop()
            }
            // The ad and the focus-card video are stopped before the exit popup covers them.
            HMMaxAdViewHolder.closeAD()
            HMSuikeFocusCardViewHolder.stopVideo("",false)
            mExitPop?.let { it.show(this) }
        } else {
            super.onBackPressed()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        mHomeAdPresenter.onConfigurationChanged(newConfig)
        // The open license popup is dismissed and shown again with the same callback, so it is
        // rebuilt for the new configuration.
        if (!LicenseManager.hasConfirmed() && LicenseManager.isPopupShowing()) {
            LicenseManager.dismissPopup()
            LicenseManager.showLicense(this, mLicenseCallback)
        }
        mHomePage?.onConfigurationChanged(newConfig)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        oldLargeScreenTag = ScreenUtils2.isLargeScreen()
        super.onCreate(savedInstanceState)
        ScreenUtils.init(this)
        TimerUtil2.instance.logLap("welcome oncreate")
        setContentView(R.layout.activity_home)
        Log.i(TAG, "onCreate:$localClassName")

        if (!ChildModeController.isChildModeEnabled()) {
            launchMain() // Put this line before privacy agreement popup is shown.
        }

        // Child mode skipped launchMain above, so a confirmed license there leads to launchChild
        // rather than the guide.
        checkUserLicense()
    }

    override fun onDestroy() {
        Log.i(TAG, "onDestroy:$localClassName")
        super.onDestroy()
        // Cleanup runs after super.onDestroy; the license popup is dismissed even if it never
        // showed.
        mGuideLayer?.destroy()
        mHomePage?.onActivityDestroy()
        mHomeAdPresenter.onActivityDestroy()
        dismissPermissionPopWindow()
        LicenseManager.dismissPopup()
    }

    override fun onNewIntent(intent: Intent) {
        mHomePage?.onNewIntent(intent)
        super.onNewIntent(intent)
    }

    override fun onPause() {
        super.onPause()
        Log.i(TAG, "onPause()")
        // Until the license is confirmed, HomePage receives no pause, and the same check guards
        // start, resume and stop.
        if (mHomePage != null && LicenseManager.hasConfirmed()) {
            mHomePage?.onActivityPause()
        }
        mExitPop?.onActPause()
        mHomeAdPresenter.onActivityPause()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        Log.i(TAG, "onRequestPermissionsResult permissions: " + permissions.size)

        // An empty result returns here, before the tip popup is dismissed.
        if (grantResults.isEmpty()) {
            //如果用户取消，permissions可能为长度为0的数组
            return
        }
        if (permissions.isNotEmpty()) {
            // A deny time is recorded for each denied permission.
            for (i in permissions.indices) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    PermissionPolicy.getInstance().setDenyTime(QyContext.getAppContext(), permissions[i], System.currentTimeMillis())
                }
            }
        }

        // Only the first result decides. For example, with two permissions where the first is
        // granted and the second denied, allow is true and the ads client starts, while the second
        // still gets a deny time.
        val allow = grantResults[0] == PackageManager.PERMISSION_GRANTED
        if (allow && (requestCode == REQUEST_CODE_INFO_OF_PHONE_SETTINGS || requestCode == PermissionUtil.instance.getRequestCode())) {
            AdsClientWrapper.initialize(QyContext.getAppContext())
        } else if (!allow && requestCode == PermissionUtil.instance.getRequestCode()) {
            //用户已经点击不在提示，需要引导用户到设置页面授权
            ToastHelper.showCustomToast(this, resources.getString(R.string.welcome_permission_tip), Toast.LENGTH_LONG)
            // A denial on PermissionUtil's own request code sends the user to the app settings
            // page after a toast.
            openSettings()
        }

        dismissPermissionPopWindow()
    }

    override fun onResume() {
        super.onResume()
        Log.i(TAG, "onResume()")
        // The activity registers itself as the voice target on every resume.
        VoiceController.getInstance().setController(this)
        if (mHomePage != null && LicenseManager.hasConfirmed()) {
            mHomePage?.onActivityResume()
        }
        mHomeAdPresenter.onActivityResume()
        mExitPop?.onActResume()
    }

    override fun onSplashAdFinished(needLifecycle: Boolean) {
        triggerSplashFinished()
        if (ChildModeController.isChildModeEnabled()) {
            launchChild()
        } else {
            showMainPage(needLifecycle)
            // An accepted privacy policy shows the agreement-update popup; otherwise the home ad
            // check runs with the same lifecycle flag.
            if (PrivacyUtils.isPrivacyAccepted()) {
                mHomePage?.showAgreementUpdatePop()
            } else {
                mHomeAdPresenter.checkHomeAd(needLifecycle)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        Log.i(TAG, "onStart()")
        if (mHomePage != null && LicenseManager.hasConfirmed()) {
            mHomePage?.onActivityStart()
        }
    }

    override fun onStop() {
        super.onStop()
        Log.i(TAG, "onStop()")
        if (mHomePage != null && LicenseManager.hasConfirmed()) {
            mHomePage?.onActivityStop()
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        mHomePage?.onWindowFocusChanged(hasFocus)
        TimerUtil2.instance.logLap("onWindowFocusChanged")

        // Called on every focus change, whether focus is gained or lost.
        RouterUtils.requestHomeInit()

        if (hasFocus) {
            if (mExitPop != null) {
                // Gaining focus means the exit popup is gone, so the next back press builds a new
                // one.
                mExitPop?.release()
                mExitPop = null
            }
        }
    }

    override fun showHomePageFloatView() {
        mHomePage?.showHomePageFloatView()
    }

    override fun showMainPage(needLifecycle: Boolean) {
        Log.i(TAG_AD, "showMainPage:, isNeedCallLifecycle:$needLifecycle")

        // The view is made visible even when the lifecycle replay below is skipped.
        if (mHomeView != null && mHomeView!!.visibility != View.VISIBLE) {
            mHomeView!!.visibility = View.VISIBLE
        }

        // The replay happens once. A first call with true starts and resumes HomePage and sets
        // both flags, and later calls only ensure the view is visible.
        if (homePageIsShowing || !needLifecycle || mHomePage == null) {
            return
        }
        if (mHomePage != null) {
            mHomePage?.onActivityStart()//需要走任务的生命周期流程。
            mHomePage?.onActivityResume()
            if (!hashCheckedPermission) {
                // The permission check is posted on the home view 3500 ms later and is scheduled
                // at most once.
                mHomeView?.postDelayed({ checkPermission() }, 3500)
            }
            homePageIsShowing = true
            hashCheckedPermission = true
        }
    }

    companion object {
        private val TAG = "WelcomeActivity"
        private val TAG_AD = "HM_AD_WelcomeActivity"
    }
}
