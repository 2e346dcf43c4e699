/*
 * Hosts a QYWebviewCorePanel in a fragment that loads the URL passed under ARG_URL. onCreate reads
 * the URL and registers this fragment as passport callback. onCreateView builds the panel inside
 * the nested container and shows a full-size loading view. onResume loads the URL again on every
 * resume before resuming the panel. Login and logout callbacks reload the page, and onDestroy
 * sends a second passport request with the same callback and reapplies AutoSize density through
 * this CustomAdapt.
 */
package com.velreren.video.speaker.home.card

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.passport.LoginListener
import app.passport.LoginListenerHelper
import com.iqiyi.passportsdk.model.PassportExBean
import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel
import com.velreren.video.speaker.R
import me.jessyan.autosize.AutoSize
import me.jessyan.autosize.internal.CustomAdapt
import org.velreren.context.QyContext
import org.velreren.speaker.util.ScreenUtils2
import org.velreren.video.module.icommunication.ModuleManager
import ui.customview.PasswordResetClient
import ui.customview.PluginRouteClient

class WebViewFragment : Fragment(), LoginListener, CustomAdapt{

    private var mPageUrl: String? = null
    /**
     * Assigned only in initWebview from onCreateView. loadUrl, onLogin, onLogout, onPause and
     * onResume read it without a check, so they must run after the view has been created.
     */
    private lateinit var mWebviewPanel: QYWebviewCorePanel
    private var mWebRoot: ViewGroup? = null
    private var mNested: ViewGroup? = null
    private var mLoadingView: View? = null

    /**
     * Inflates only once, guarded by the null check. If mWebRoot is still null, the view is
     * created but never attached, and later calls will not retry.
     */
    private fun inflateLoadView() {
        if (mLoadingView == null) {
            val inflater = LayoutInflater.from(context)
            mLoadingView = inflater.inflate(R.layout.voice_card_page_loading_view, null)
            // The loading view covers the whole web
            // root.
            val lp = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
            mWebRoot?.addView(mLoadingView, lp)
        }
    }

    private fun initWebview() {
        mWebviewPanel = QYWebviewCorePanel(activity, activity)
        val configuration = CommonWebViewConfiguration.b_2()
            .D(false)
            .a()
        mWebviewPanel.webViewConfiguration = configuration
        // Wide viewport, overview mode and zoom controls are all turned off on the panel's web
        // view.
        mWebviewPanel.webview?.settings?.useWideViewPort = false
        mWebviewPanel.webview?.settings?.loadWithOverviewMode = false
        mWebviewPanel.webview?.settings?.builtInZoomControls = false
        mWebviewPanel.webview?.settings?.displayZoomControls = false
        mWebviewPanel.webview?.setBackgroundColor( ContextCompat.getColor(QyContext.getAppContext(), R.color.red))
        mWebviewPanel.headView?.setBackgroundColor(ContextCompat.getColor(QyContext.getAppContext(), R.color.card_bg))

        // The route client gets a PasswordResetClient as its custom handler and replaces the web
        // view's client; requireActivity throws if the fragment is detached.
        val client = PluginRouteClient(mWebviewPanel)
        val activity: FragmentActivity = requireActivity()
        client.setCustomWebViewClientInterface(PasswordResetClient(activity))
        mWebviewPanel.webview?.webViewClient = client
        // Needs mNested already looked up; if it is null, the panel is built but not added to the
        // layout.
        mNested?.addView(mWebviewPanel)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        mPageUrl = bundle?.getString(ARG_URL)
        ModuleManager.getInstance().passportModule.sendDataToModule(
                PassportExBean.obtain(10009).apply {
                    passportCallback = this@WebViewFragment
                })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.fragment_webview, container, false)
        mWebRoot = v.findViewById(R.id.id_web_root)
        mNested = v.findViewById(R.id.id_nested)
        initWebview()
        inflateLoadView()
        // The loading view is shown before any URL loads and stays visible until
        // toggleLoadViewVisibility(false) is called.
        toggleLoadViewVisibility(true)
        return v
    }

    override fun isBaseOnWidth() = true

    override fun getSizeInDp() = ScreenUtils2.getSizeInDp(isBaseOnWidth())

    fun loadUrl() {
        mWebviewPanel.loadUrl(mPageUrl)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Posted so the relayout runs on a later message-loop turn, after the new configuration
        // has reached the views.
        mNested?.post {
            mNested?.requestLayout()
            mWebviewPanel.webview?.requestLayout()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        ModuleManager.getInstance().passportModule.sendDataToModule(
                PassportExBean.obtain(10010).apply {
                    passportCallback = this@WebViewFragment
                })
        // Reapplies AutoSize density using this fragment's isBaseOnWidth and getSizeInDp.
        AutoSize.autoConvertDensityOfCustomAdapt(activity, this)
    }

    override fun onLoginUserInfoChanged() {
    }

    override fun onLogin() {
        //登录完成
        mWebviewPanel.reload()
    }

    override fun onLogout() {
        //登出完成
        mWebviewPanel.reload()
    }

    override fun onPause() {
        super.onPause()
        mWebviewPanel.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Loads mPageUrl on every resume, not only the first, so returning to the fragment loads
        // the page again.
        loadUrl()
        mWebviewPanel.onResume()
    }

    override fun onSwitchAccount() {
        LoginListenerHelper.addLoginListener(this)
    }

    fun toggleLoadViewVisibility(show: Boolean) {
        // Inflates on demand, so the loading view exists before its visibility is set.
        inflateLoadView()
        if (show) {
            mLoadingView?.visibility = View.VISIBLE
        } else {
            mLoadingView?.visibility = View.GONE
        }
    }

    companion object {
        const val ARG_URL = "arg_url"
    }

}
