/*
 * Base activity for voice-driven screens that ties the activity lifecycle to a shared voice
 * service. It shows a hint popup on wake-up, updates the popup text while the user is speaking,
 * and hides it two seconds after speech finishes. Voice callbacks do not touch the popup directly;
 * they post SHOW_POPUP or DISMISS_POPUP messages to a Handler created during construction.
 * onResume registers mBindCallback, optionally registers a ZentaFen directive listener and
 * schedules an upgrade check, and onPause undoes the registrations. AutoSize density conversion
 * runs in attachBaseContext, getResources and onConfigurationChanged, and onCreate fixes the
 * screen orientation.
 */
package org.velreren.speaker.activity

import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.view.Gravity
import android.view.View
import androidx.fragment.app.FragmentActivity
import app.childmode.BackDelegate
import app.childmode.ChildModeController
import app.dialog2.LoadingDialog
import app.player4.VoiceEventListener
import org.velreren.basecore.widget.tips.ProgressLoadingDrawable
import app.stats2.PingbackCollector
import com.velreren.baselib.utils.ErrorReporter
import app.upgrade.UpgradeController
import contract.ContentActivityContract
import voiceservice.VoiceMessageCodes
import app.voice.CurrentPageData
import app.voice.HintPopup
import app.voice.VoiceServiceManager
import com.baidu.duershow.zentafen.ZentaFenSdk
import com.velreren.baselib.utils.StringUtils2
import com.velreren.video.speaker.inter.IContentActivityCallback
import me.jessyan.autosize.AutoSize
import me.jessyan.autosize.AutoSizeCompat
import me.jessyan.autosize.internal.CustomAdapt
import org.velreren.android.corejar.debug.DebugLog
import org.velreren.basecore.imageloader.ImageLoader
import org.velreren.basecore.taskmanager.RunnableTask
import org.velreren.speaker.base.StyleIds
import org.velreren.speaker.ui.VerticalTextView
import org.velreren.speaker.util.BuildConfigUtils
import org.velreren.speaker.util.ImmersiveUtil
import org.velreren.speaker.util.PermissionUtil
import org.velreren.speaker.util.ScreenUtils2
import org.velreren.speaker.util.VersionUtils
import player.module.AppPreferences
import player.module.IntPairStore
import player.module.SpeakerLog
import player.module.SpeakerPlayerDataCenter

abstract class VoiceBaseActivity : FragmentActivity(), ContentActivityContract, CustomAdapt {

    /**
     * Holds the simple name of the runtime subclass, so log lines name the concrete activity
     * rather than this base class.
     */
    private val TAG = javaClass.simpleName

    /**
     * True from onResume until onPause or onStop. Every voice callback checks it together with
     * isFinishing so the UI is only changed while the activity is in the foreground.
     */
    protected var isOnResumed = false
    private var mHandler: Handler? = null
    var mLoadingBar: LoadingDialog? = null
    var mContentCallback: IContentActivityCallback? = null
    var aleart: VerticalTextView? = null
    var mPlayerVocieCallback: VoiceEventListener? = null
    var mZentaFenImp: BackDelegate? = null
    /**
     * A new popup is created on each SHOW_POPUP message, and the field is set to null only in
     * onVoiceWakeUp. DISMISS_POPUP dismisses the popup but keeps the reference, so onSpeaking can
     * still call setText on a dismissed popup.
     */
    var mPopupWindow: HintPopup? = null

    open fun getVoicePageTag(): String? = ""

    /**
     * Makes getResources run the AutoSize conversion only once, on the first call made from the
     * main thread.
     */
    private var hasConvertDensityOfCustomAdapt = false


    open fun getCurrentData(): ArrayList<*>? = null


    /**
     * setOrientation reads this flag: in portrait builds it forces portrait, and on large screens
     * it leaves the orientation unset.
     */
    open fun isSupportSensorOrientation(): Boolean = false

    init {
        // The no-argument Handler binds to the looper of the thread that constructs the activity.
        // Popup creation and dismissal therefore happen on that thread, whichever thread the voice
        // callbacks arrive on.
        mHandler = object : Handler() {
            override fun handleMessage(msg: Message) {
                if (msg.what == VoiceMessageCodes.SHOW_POPUP) {
                    // The popup is built from the application context and anchored to the window's
                    // decor view.
                    mPopupWindow = HintPopup(this@VoiceBaseActivity.applicationContext)
                    if(mPopupWindow != null) {
                        mPopupWindow?.showAt(this@VoiceBaseActivity.window.decorView)
                    }
                } else if (msg.what == VoiceMessageCodes.DISMISS_POPUP) {
                    if (mPopupWindow != null) {
                        mPopupWindow?.dismiss()
                    }
                }
                super.handleMessage(msg)
            }
        }
    }

    /**
     * Registered with VoiceServiceManager in onResume and removed in onPause, so it only receives
     * events while the activity is resumed. Every handler swallows its exceptions, so one failing
     * event cannot crash the activity.
     */
    var mBindCallback: VoiceServiceManager.VoiceCallback = object : VoiceServiceManager.VoiceCallback {

        override fun onBound() {
            try {
                if (isOnResumed && !this@VoiceBaseActivity.isFinishing) {
                    // mContentCallback stays null unless initVoice created it, and in that case
                    // this call does nothing.
                    mContentCallback?.refreshAleart()
                }
            } catch (e: Exception) {
            }
        }

        override fun onVoiceWakeUp() {
            try {
                // The player listener is told about a wake-up unless the data center instance
                // looked up through IntPairStore.get(hashCode()) reports isChildClock. The popup
                // below is shown either way.
                if (!SpeakerPlayerDataCenter.getInstance(IntPairStore.get(hashCode())).isChildClock) {
                    mPlayerVocieCallback?.onVoiceWakeUp()
                }
                if (isOnResumed && !this@VoiceBaseActivity.isFinishing) {
                    if (null != mPopupWindow) {
                        // Removes any delayed dismiss left over from an earlier onFinish so it
                        // cannot close the new popup. The old popup is then dismissed and set to
                        // null so SHOW_POPUP builds a fresh one.
                        mHandler?.removeMessages(VoiceMessageCodes.DISMISS_POPUP)
                        mPopupWindow?.dismiss()
                        mPopupWindow = null
                    }

                    mHandler?.sendEmptyMessage(VoiceMessageCodes.SHOW_POPUP)
                    stopScroll()
                }

            } catch (e: Exception) {
            }
        }

        override fun onSpeaking(text: String) {
            try {
                if (isOnResumed && !this@VoiceBaseActivity.isFinishing) {
                    if (null != mPopupWindow) {
                        // Only updates an existing popup and never creates one. Text that arrives
                        // before SHOW_POPUP has been handled is therefore dropped.
                        mPopupWindow?.setText(text)
                    }
                }
            } catch (e: Exception) {
            }
        }

        override fun onFinish(text: String) {
            try {
                if (isOnResumed && !this@VoiceBaseActivity.isFinishing) {
                    mPlayerVocieCallback?.onVoiceFinish()
                    if (null == mPopupWindow) {
                        SpeakerLog.error(TAG, "popupwindow dismiss is null")
                    } else {
                        // The popup stays up for 2000 ms after speech ends. A new wake-up within
                        // that time cancels this message.
                        mHandler?.sendMessageDelayed(Message.obtain(null, VoiceMessageCodes.DISMISS_POPUP), 2000)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Does nothing unless isFeatureDisabled returns true; in that case it uses the service's
     * current wake word.
     */
    fun refreshAleart() {
        if (BuildConfigUtils.isFeatureDisabled()) {
            refreshAleart(VoiceServiceManager.getInstance().wakeWord)
        }
    }

    /**
     * The contract methods below do nothing here; subclasses override the ones their screen
     * supports.
     */
    override fun refresh() {
    }

    override fun pageNext() {
    }

    override fun pageLast() {
    }

    override fun pageStop() {
    }


    override fun changeCategory(category: Long?) {

    }

    override fun doInShortVideo(contentId: String?, setCard: String?) {

    }

    override fun doInSearch(contentId: String?, setCard: String?) {

    }

    override fun doInRecord(contentId: String?, setCard: String?) {

    }

    override fun onDisclaimerEvent(msg: Int) {

    }

    override fun refreshAwakeName(displayname: String?) {


    }

    override fun openCategorylibPage(pageId: String?) {

    }

    override fun voicePlayNum(num: Int) {

    }

    override fun voiceBack() {


    }

    /**
     * Returning true makes AutoSize scale the layout against the screen width, using the size from
     * getSizeInDp.
     */
    override fun isBaseOnWidth(): Boolean {
        return true
    }

    override fun getSizeInDp(): Float {
        return ScreenUtils2.getSizeInDp(isBaseOnWidth())
    }

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(newBase)
        // Converts density on the incoming context's resources before any view is inflated with
        // them.
        AutoSizeCompat.autoConvertDensityOfCustomAdapt(newBase.resources, this)
        val displayMetrics = newBase.resources.displayMetrics
        Log.i("ScreenUtils-kq", "Context: " + newBase.javaClass.getSimpleName() + " density: " + displayMetrics.density + " densityDpi: " + displayMetrics.densityDpi + " displayMetrics: " + displayMetrics.scaledDensity + " xdpi: " + displayMetrics.xdpi + " ydpi: " + displayMetrics.ydpi);
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Starts listening whenever the result carries PermissionUtil's request code, without
        // checking grantResults.
        if (requestCode == PermissionUtil.instance.getRequestCode()) {
            VoiceServiceManager.getInstance().startListening()
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * The delegate is created once per activity, and setZentaFenCallBack runs only at that moment.
     * The listener itself is registered again on every resume, because onPause unregisters it.
     */
    private fun registerZentaFenImp() {
        if (BuildConfigUtils.isChannelKeyTwo() && enableZentaFen()) {
            if (mZentaFenImp == null) {
                mZentaFenImp = BackDelegate(this)
                setZentaFenCallBack()
            }
            ZentaFenSdk.getInstance(this).registerDirectiveListener(mZentaFenImp)
        }
    }

    /**
     * 子类可重写，在创建 zentaFen 监听后设置回调
     */
    open fun setZentaFenCallBack() {}
    /**
     * 是否开启百度videoBot
     */
    open fun enableZentaFen(): Boolean {
        return false
    }

    /**
     * An empty tip falls back to "请稍后...". The dialog is reused while mLoadingBar is non-null, and
     * any exception while showing it is swallowed.
     */
    private fun showLoadingBar(tip: String?, cancelable: Boolean, indeterminate: Boolean) {
        var tip = tip
        if (StringUtils2.isEmpty(tip)) {
            tip = "请稍后..."
        }
        try {
            if (mLoadingBar == null) {
                // A new dialog is only built after dismissLoadingBar() has cleared the field, or
                // on first use.
                mLoadingBar = LoadingDialog(this, StyleIds.loadingDialogStyle)
            }

            if (mLoadingBar != null) {
                if (mLoadingBar!!.window != null) {
                    mLoadingBar!!.window!!.setGravity(Gravity.CENTER)
                }
                mLoadingBar!!.setMessage(tip)
                mLoadingBar!!.setCancelable(cancelable)
                mLoadingBar!!.setCanceledOnTouchOutside(cancelable)

                if (!StringUtils2.isEmpty(tip)) {
                    mLoadingBar!!.setLoadingText(tip)
                }
                mLoadingBar!!.show()
            }
        } catch (e: Exception) {
        }

    }


    fun collectAppCmds() {
        // Registers the "back_home" app command with its spoken phrase "回到首页".
        PingbackCollector.addAppCommand(BuildConfigUtils.isChannelKeyTwo(), "back_home", arrayOf("回到首页"))
    }

    override fun onResume() {
        SpeakerLog.info("kqdev", "${this::class.java.simpleName} -- onResume")
        try {
            // A failure in super.onResume is reported under "player" and does not stop the voice
            // registration below.
            super.onResume()
        } catch (e: Exception) {
            e.printStackTrace()
            ErrorReporter.report(e, "player")
        }

        isOnResumed = true
        if (BuildConfigUtils.isFeatureDisabled()) {
            VoiceServiceManager.getInstance().addBindCallback(mBindCallback);
            VoiceServiceManager.getInstance().resume(this)
        }
        registerZentaFenImp()

        // The upgrade check runs 2000 ms after every resume.
        mHandler?.postDelayed({
            showUpgradeInfo()
        }, 2000)
    }


    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
    }

    private fun showUpgradeInfo() {
        DebugLog.i(TAG, "showUpgradeInfo at ${this::class.java.simpleName}")
        // Skipped for an activity whose simple name is WelcomeActivity; otherwise it only runs
        // when isBlockService returns true.
        if (javaClass.simpleName != "WelcomeActivity" && UpgradeController.getInstance().isBlockService()) {
            UpgradeController.getInstance().checkUpgrade(this)
        }
    }

    override fun onPause() {
        if (BuildConfigUtils.isFeatureDisabled()) {
            VoiceServiceManager.getInstance().removeBindCallback(mBindCallback)
        }
        // Cancels the pending delayed dismiss and sends an immediate one, so the popup closes
        // before the activity leaves the foreground.
        if (mPopupWindow != null) {
            SpeakerLog.info(TAG, "popup window dissmiss")

            mHandler?.removeMessages(VoiceMessageCodes.DISMISS_POPUP)
            mHandler?.sendEmptyMessage(VoiceMessageCodes.DISMISS_POPUP)
        }
        super.onPause()
        isOnResumed = false
        unregisterZentaFenImp()
    }

    private fun unregisterZentaFenImp() {
        // Uses the same conditions as registration, plus a null check, so nothing is unregistered
        // that was never created.
        if (BuildConfigUtils.isChannelKeyTwo() && enableZentaFen() && mZentaFenImp != null) {
            ZentaFenSdk.getInstance(this).unregisterDirectiveListener(mZentaFenImp)
        }
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
        // Cleared here as well, so the flag is false after onStop even if onPause did not run
        // first.
        isOnResumed = false
    }

    /**
     * 显示loading
     *
     * @param text 提示文字
     */
    fun showLoading(text: String) {
        showLoadingBar(text, true, true)
    }

    /**
     * 隐藏loading
     *
     */
    fun hideLoading() {
        dismissLoadingBar()
    }

    /**
     * Clearing the field makes the next showLoadingBar build a new dialog instead of reusing this
     * one.
     */
    fun dismissLoadingBar() {
        if (null != mLoadingBar && mLoadingBar!!.isShowing) {
            mLoadingBar!!.dismiss()
        }
        mLoadingBar = null
    }

    /**
     * Lets the dialog play its finish state with the message and listener. Unlike the no-argument
     * overload, it keeps mLoadingBar set.
     */
    fun dismissLoadingBar(success: Boolean, message: String, l: ProgressLoadingDrawable.LoadListener?) {
        if (null != mLoadingBar && mLoadingBar!!.isShowing) {
            mLoadingBar!!.finishWith(success, message, l)
        }
    }

    /**
     * 初始化设置语音
     */
    fun initVoice() {
        // When the flag is false, mContentCallback stays null, and onBound and voiceCheckContent
        // have no effect.
        if (!BuildConfigUtils.isFeatureDisabled()) {
            return
        }
        mContentCallback = object : IContentActivityCallback {
            override fun refreshAleart() {
                this@VoiceBaseActivity.refreshAleart(VoiceServiceManager.getInstance().wakeWord)
            }

            override fun voiceCheckContent(text: String) {
                if (!StringUtils2.isEmpty(text)) {
                    mPopupWindow?.setText(text)
                }
            }
        }
    }

    open fun stopScroll() {

    }


    fun refreshAleart(name: String) {

        // The alert view is hidden when alert text is ignored. Otherwise it shows
        // getAleartData(name), holding each text for 5000 ms.
        if (BuildConfigUtils.isIgnoreAlertText()) {
            aleart?.visibility = View.GONE
        } else {
            aleart?.setData(getAleartData(name))
            aleart?.setTextStillTime(5000)
            aleart?.visibility = View.VISIBLE
        }
    }

    /**
     * With this default of null, the alert view receives null data unless a subclass overrides it.
     */
    open fun getAleartData(name: String): Array<String>? {
        return null
    }

    fun isActivityAlive(): Boolean {
        return !isFinishing && !isDestroyed
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // The alert is refreshed first, then density is converted again for the new configuration
        // before super handles it.
        refreshAleart()
        AutoSize.autoConvertDensityOfCustomAdapt(this, this);
        super.onConfigurationChanged(newConfig)
        SpeakerLog.info(TAG, "onConfigurationChanged:$localClassName")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // initVoice runs before the alert refresh and the service binding, so mContentCallback
        // already exists when onBound fires. A stored wake-up key takes priority over the
        // service's wake word.
        var wakeUpName = AppPreferences.getAwakeKey(applicationContext)
        initVoice()
        if (StringUtils2.isEmpty(wakeUpName)) {
            refreshAleart()
        } else {
            refreshAleart(wakeUpName!!)
        }

        super.onCreate(savedInstanceState)
        setOrientation()
        ImmersiveUtil.makeImmersive(this)
        SpeakerLog.info(TAG, "onCreate:$localClassName")

        if (BuildConfigUtils.isFeatureDisabled()) {
            // Binds with the application context so the binding is not tied to this activity
            // instance.
            VoiceServiceManager.getInstance().bindService(applicationContext)
        }
        ChildModeController.reset()

        // Updates the stored version on a background task so onCreate does not wait for it.
        RunnableTask().setRunnable {
            VersionUtils.updateStoredVersion(this@VoiceBaseActivity)
        }.postAsync()
    }

    /**
     * Example: in a portrait build, an activity named "HomeActivity" that returns false from
     * isSupportSensorOrientation skips both portrait branches and the large-screen branch, so it
     * ends up in landscape. "VideoPlayerActivity" in the same build gets portrait.
     */
    open fun setOrientation() {
        if (BuildConfigUtils.isPortrait()) {
            if (isSupportSensorOrientation()) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                return
            }
            val simpleName = javaClass.simpleName
            if (simpleName.contains("PlayerActivity")) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                return
            }
        }
        if (ScreenUtils2.isLargeScreen() && isSupportSensorOrientation()) {
            //nothing if it is Large screen
            return
        }
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        DebugLog.i(TAG, "requestedOrientation SCREEN_ORIENTATION_LANDSCAPE")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Every destroyed activity clears the image loader's memory caches.
        ImageLoader.clearMemoryCaches()
    }


    override fun getResources(): Resources {
        val res = super.getResources()
        if (!hasConvertDensityOfCustomAdapt) {
            // Calls from other threads return unconverted resources and leave the flag false, so a
            // later main-thread call still performs the conversion.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                AutoSizeCompat.autoConvertDensityOfCustomAdapt(res, this@VoiceBaseActivity)
                hasConvertDensityOfCustomAdapt = true
            }
        }
        return res
    }
}
