/*
 * Shows one web page inside a fragment that keeps its root view when its view is destroyed and
 * created again. The url is passed in through the arguments. bindHtmlData builds a
 * QYWebviewCorePanel, attaches a route client with a custom callback, and puts the panel into a
 * NestedScrollWebViewWrapper inside the web layout. The callback keeps the container hidden and
 * the spinner running while a page loads, then swaps them on finish or error. onDestroyView
 * releases the panel, and the next onCreateView rebuilds it from mUrl. Lifecycle and
 * visibility-hint calls are passed on to the panel, and a change of logged-in user id triggers a
 * reload.
 */
package com.velreren.video.speaker.home.h5

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout

import androidx.fragment.app.Fragment

import com.airbnb.lottie.LottieAnimationView
import com.iqiyi.passportsdk.model.PassportExBean
import com.iqiyi.passportsdk.model.UserInfo
import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration
import com.iqiyi.webcontainer.interactive.CommonWebViewClient as CoreWebViewClient
import com.iqiyi.webcontainer.interactive.INewBaseWebViewClient as CustomWebViewClientCallback
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel
import com.velreren.baselib.utils.StringUtils2
import com.velreren.video.speaker.R

import me.jessyan.autosize.AutoSize
import me.jessyan.autosize.internal.CustomAdapt

import org.velreren.android.corejar.debug.DebugLog
import org.velreren.basecore.widget.SpinLoadingView
import org.velreren.basecore.widget.ui.LifecycleLoggingFragment
import org.velreren.speaker.util.ScreenUtils2
import org.velreren.basecore.widget.QiyiViewPager
import org.velreren.video.module.event.passport.UserTracker
import org.velreren.video.module.icommunication.ModuleManager

import player.module.TestConfig
import ui.customview.PluginRouteClient

/**
 * Takes part in AutoSize's custom density adaptation through getSizeInDp and isBaseOnWidth.
 */
class HotspotH5Fragment : LifecycleLoggingFragment(), CustomAdapt {
    private var mUrl: String? = null
    private var mRootView: View? = null
    private var mWebViewLayout: FrameLayout? = null
    private var mQYWebviewCorePanel: QYWebviewCorePanel? = null
    private var mProgressBarLy: View? = null
    private var mCircleLoadingView: SpinLoadingView? = null
    private var mNestedScrollWrapper: NestedScrollWebViewWrapper? = null
    private var mUserTracker: UserTracker? = null

    /**
     * The user id seen at onCreate or at the last onViewCreated; onViewCreated compares against it
     * to decide whether the page needs a reload.
     */
    private var mLastUid: String? = null

    companion object {
        private const val TAG = "HotspotH5Fragment"

        private const val ARG_URL: String = "url"

        /**
         * Stores the url under ARG_URL; onCreateView reads it only the first time the root view is
         * inflated and keeps it in mUrl for later rebuilds.
         */
        fun buildPage(url: String): Fragment {
            val fragment: Fragment = HotspotH5Fragment()
            val bd = Bundle()
            bd.putString(ARG_URL, url)
            fragment.arguments = bd
            return fragment
        }

        /**
         * Returns null when the passport module gives no user info or the info has no login
         * response.
         */
        fun getUserId(): String? {
            val userInfo = ModuleManager.getInstance().passportModule
                .getDataFromModule(PassportExBean.obtain(101)) as UserInfo?
            userInfo?.let {
                val loginResponse = it.loginResponse
                if (loginResponse != null) {
                    return loginResponse.userId
                }
            }
            return null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mLastUid = getUserId()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Density is converted before inflating so the layout's dimensions use this fragment's
        // adaptation.
        AutoSize.autoConvertDensityOfCustomAdapt(requireActivity(), this)
        // The root view is inflated only once and returned again on later calls. The url is
        // bound again whenever the web panel was released along with the previous view.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_hot_h5_page_layout, container, false)

            mProgressBarLy = mRootView?.findViewById(R.id.circle_loading_progress) as View?
            mCircleLoadingView =
                mRootView!!.findViewById(R.id.lab_footer_circle_loading) as SpinLoadingView?
            initView()

            val url = arguments?.getString(ARG_URL)
            mUrl = url
            bindHtmlData(url)
        } else if (mQYWebviewCorePanel == null) {
            bindHtmlData(mUrl)
        }
        return mRootView
    }

    override fun onDestroy() {
        super.onDestroy()
        DebugLog.i(TestConfig.testTag, "$TAG onDestroy")
        AutoSize.autoConvertDensityOfCustomAdapt(requireActivity(), this)
        // These calls are null-safe, so after onDestroyView has already released and nulled the
        // panel, only the layout and wrapper are cleared here.
        mQYWebviewCorePanel?.destroy()
        mWebViewLayout?.run {
            removeAllViews()
        }
        mNestedScrollWrapper?.removeAllViews()
        mNestedScrollWrapper = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Only the tracker and web panel go away here; mRootView is kept, so the next onCreateView
        // reuses it and rebuilds the panel.
        teardownUserTracker()
        releaseWebPanel()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupUserTracker()
        val curUid = getUserId()
        // TextUtils.equals treats two nulls as equal, so staying logged out causes no reload; a
        // switch from user "a" to "b" reloads the panel.
        if (!TextUtils.equals(curUid, mLastUid)) {
            mQYWebviewCorePanel?.reload()
        }
        mLastUid = curUid

        val webView = mQYWebviewCorePanel?.webview
        val parent = mRootView?.parent
        // The touch handling is set up only when the root view sits directly in a QiyiViewPager;
        // otherwise the method stops here.
        val viewPager = if (parent is QiyiViewPager) parent else null
        if (webView == null || viewPager == null) {
            return
        }
        webView.setOnTouchListener { _, event ->
            when (event?.action) {
                // While a finger is down or moving, the pager is told not to intercept, so drags
                // inside the page reach the web view; up or cancel hands control back.
                MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> viewPager.requestDisallowInterceptTouchEvent(true)
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> viewPager.requestDisallowInterceptTouchEvent(
                    false
                )
            }
            // Returning false leaves the event for the web view to handle as usual.
            return@setOnTouchListener false
        }
    }

    private fun initView() {
        mWebViewLayout = mRootView?.findViewById(R.id.web_view_layout)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Before the fragment is resumed, nothing is reported here; onResume reports visibility
        // once the fragment is resumed.
        if (isResumed) {
            onPageVisible(isVisibleToUser)
        }
    }

    override fun onResume() {
        super.onResume()
        mQYWebviewCorePanel?.onResume()
        // Visibility is reported only when the hint is true, so a resumed but off-screen pager
        // page is not marked visible.
        if (userVisibleHint) {
            onPageVisible(true)
        }
        DebugLog.i(TestConfig.testTag, "$TAG onResume")
    }

    override fun onPause() {
        super.onPause()
        mQYWebviewCorePanel?.onPause()
        if (userVisibleHint) {
            onPageVisible(false)
        }
        DebugLog.i(TestConfig.testTag, "$TAG onPause")
    }

    private fun setProgressVisible(visible: Boolean) {
        // Does nothing if the layout had no progress view. Showing makes the layout visible and
        // then starts the animation; hiding reverses that order.
        if (mProgressBarLy != null) {
            if (visible) {
                mProgressBarLy!!.visibility = View.VISIBLE
                showAnimation()
            } else {
                hideAnimation()
                mProgressBarLy!!.visibility = View.GONE
            }
        }
    }

    private fun showAnimation() {
        val lottieView: LottieAnimationView? = mCircleLoadingView
        // The isAnimating check keeps repeated pageStarted calls from restarting the animation.
        if (lottieView != null && !lottieView.isAnimating()) {
            lottieView.playAnimation()
        }
    }

    private fun hideAnimation() {
        val lottieView: LottieAnimationView? = mCircleLoadingView
        lottieView?.cancelAnimation()
        mCircleLoadingView?.visibility = View.GONE
    }

    fun onPageVisible(isVisible: Boolean) {
        mQYWebviewCorePanel?.onVisible(isVisible)
    }

    /**
     * Returns a new builder on each call; bindHtmlData sets its flags before building.
     */
    fun getWebViewConfiguration(): CommonWebViewConfiguration.Builder {
        return CommonWebViewConfiguration.Builder()
    }

    /**
     * Returns the url unchanged; bindHtmlData loads whatever this returns.
     */
    fun handleUrl(url: String?): String? {
        return url
    }

    /**
     * 将UA中的 IqiyiApp/xxx 替换为 IqiyiApp/gpad
     */
    fun getHmaUserAgent(ua: String): String? {
        val newUa: String
        // The prefix, the slash and the non-whitespace run after it are replaced together. A
        // version such as 12.1 followed by a space becomes gpad, and the space is kept. A string
        // without the prefix comes back unchanged.
        val pattern = "IqiyiApp/[^\\s]+"
        val targetStr = "IqiyiApp/gpad"
        newUa = Regex(pattern).replace(ua, targetStr)
        return newUa
    }

    private fun bindHtmlData(htmlUrl: String?) {
        // An empty url only logs, and any panel already built stays in place.
        if (StringUtils2.isEmpty(htmlUrl)) {
            DebugLog.v(TAG, "html is not ready")
            return
        }
        val urlToLoad = handleUrl(htmlUrl)
        val configuration = getWebViewConfiguration()
        configuration.setPrimaryFlag(true)
        configuration.setSecondaryFlag(false)
        // The old panel is released first, which also empties the layout, so only one web view
        // ever sits in the container.
        releaseWebPanel()
        mQYWebviewCorePanel = QYWebviewCorePanel(requireActivity(), this)
        mQYWebviewCorePanel!!.setWebViewConfiguration(configuration.build())
        mQYWebviewCorePanel?.setIsShouldAddJs(true)
        mQYWebviewCorePanel?.loadUrl(urlToLoad)
        // 设置加载失败时可重新加载
        mQYWebviewCorePanel?.setHasReTry(true)
        mQYWebviewCorePanel?.progressBar?.setStartColor(Color.rgb(0xCC, 0xff, 0xff))
        mQYWebviewCorePanel?.progressBar?.setEndColor(Color.rgb(0x30, 0xcc, 0))
        mQYWebviewCorePanel?.let {
            // 数据加载interceptor
            val dataLoadInterceptor: CoreWebViewClient = PluginRouteClient(it)
            // 自定义webViewClient
            dataLoadInterceptor.setCustomWebViewClientInterface(PendantWebViewClient())
            // PendantWebViewClient is the custom callback on this route client; its overrides
            // switch the spinner and container as pages start, finish or fail.
            it.webview?.webViewClient = dataLoadInterceptor
            // The wrapper fills the web layout and holds the panel.
            mNestedScrollWrapper = NestedScrollWebViewWrapper(requireActivity()).apply {
                setWebViewCorePanel(it)
                mWebViewLayout?.addView(
                    this, ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                )
            }
        }
        // The container stays hidden until pageFinished or receivedError makes it visible.
        setHtmlContainerVisible(false)
    }

    /**
     * Inner class so its callbacks can reach the fragment's progress and container views.
     */
    private inner class PendantWebViewClient : CustomWebViewClientCallback() {
        override fun pageStarted(
            corePanel: QYWebviewCorePanel?,
            view: WebView?,
            url: String?,
            favicon: Bitmap?
        ) {
            super.pageStarted(corePanel, view, url, favicon)
            DebugLog.d(TAG, "pageStarted")
            // Each new page load shows the spinner and hides the container again, including
            // reloads after a user change.
            setProgressVisible(true)
            setHtmlContainerVisible(false)
        }

        override fun pageFinished(corePanel: QYWebviewCorePanel?, view: WebView?, url: String?) {
            super.pageFinished(corePanel, view, url)
            DebugLog.d(TAG, "pageFinished")
            // 隐藏缓冲
            setProgressVisible(false)
            setHtmlContainerVisible(true)
        }

        override fun receivedError(
            view: WebView?,
            errorCode: Int,
            s: String?,
            failingUrl: String?
        ) {
            super.receivedError(view, errorCode, s, failingUrl)
            DebugLog.d(TAG, "receivedError")
            // 隐藏缓冲
            setProgressVisible(false)
            setHtmlContainerVisible(true)
        }
    }

    private fun setHtmlContainerVisible(visible: Boolean) {
        mWebViewLayout?.run {
            if (visible) {
                visibility = View.VISIBLE
            } else {
                visibility = View.GONE
            }
        }
    }

    private fun releaseWebPanel() {
        // Clears the touch listener set in onViewCreated, destroys the web view and empties the
        // layout. Nulling the field is what makes onCreateView rebuild the panel for a reused root
        // view.
        mQYWebviewCorePanel?.run {
            webview?.setOnTouchListener(null)
            webview?.destroy()
            mWebViewLayout?.removeAllViews()
        }
        mQYWebviewCorePanel = null
    }

    private fun setupUserTracker() {
        // Creates at most one tracker until teardownUserTracker clears it. While it exists, a user
        // change reloads whatever panel is current at that moment.
        if (mUserTracker != null) {
            return
        }
        mUserTracker = object : UserTracker() {
            override fun onCurrentUserChanged(oldUserInfo: UserInfo?, newUserInfo: UserInfo?) {
                mQYWebviewCorePanel?.reload()
            }
        }
    }

    private fun teardownUserTracker() {
        mUserTracker?.stopTracking()
        mUserTracker = null
    }

    override fun getSizeInDp(): Float {
        // Passes isBaseOnWidth, which is always true, so the size is measured against screen
        // width.
        return ScreenUtils2.getSizeInDp(isBaseOnWidth())
    }

    override fun isBaseOnWidth(): Boolean {
        return true
    }
}
