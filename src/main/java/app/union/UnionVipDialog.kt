/*
 * Shows a dialog with an embedded web panel that loads a product-specific page. The first show
 * triggers onCreate, which inflates the layout, wires the close text to dismiss and adds one web
 * panel to the container. showForProduct then centers the window, sizes it for the screen and
 * loads the URL matched to the product id. The url field carries over between calls, so it also
 * holds the last page loaded.
 */
package app.union

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebView
import android.widget.TextView
import app.resourceids.LayoutIds
import app.resourceids.ViewIds
import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration
import com.iqiyi.webcontainer.interactive.CommonWebViewClient as CorePanelWebViewClient
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel
import org.velreren.speaker.util.BuildConfigUtils
import org.velreren.speaker.util.ScreenUtils2

class UnionVipDialog(private val activity: Activity, themeResId: Int) : Dialog(activity, themeResId) {
    /**
     * Product ids map to page URLs; an id not listed here leaves the current url in place.
     */
    private val productUrls = HashMap<String, String>()
    private var view: View? = null
    private var titleView: TextView? = null
    private var container: ViewGroup? = null
    private var webPanel: QYWebviewCorePanel? = null
    private var url = "https://pages.vendor.example/m/znjj/UnionVipBenefitProtocol.html"

    init {
        productUrls["a5be44ef5fa6645e"] =
            "https://pages.vendor.example/m/znjj/partner_vip_jichu.html?"
        productUrls["a0226bd958843452"] =
            "https://pages.vendor.example/m/znjj/partner_vip_huangjin.html?"
        productUrls["82f288fc119015a7"] =
            "https://pages.vendor.example/m/znjj/partner_vip_baijin.html?"
    }

    /**
     * Runs from onCreate, so views are looked up only after the first show.
     */
    private fun initViews(){
        setContentView(LayoutIds.dialog_union_vip)

        view = findViewById(ViewIds.dialog_content)
        titleView = (findViewById<TextView>(ViewIds.close_text)).apply {
            setOnClickListener {
                onCloseClicked(this@UnionVipDialog, it)
            }
        }
        container = findViewById(ViewIds.web_container)

        initWebPanel()
    }

    private fun onCloseClicked(dialog: UnionVipDialog, view: View){
        dialog.dismiss()
    }

    private fun initWebPanel(){
        // The guard keeps a single panel even if initViews runs again.
        if(webPanel == null){
            val webViewConfig = CommonWebViewConfiguration.Builder().setOptionEnabled(false).build()

            val panel = QYWebviewCorePanel(activity).apply {
                setWebViewConfiguration(webViewConfig)
            }
            webPanel = panel

            webPanel ?.webview?.webViewClient = ProtocolWebViewClient(panel)
            container?.addView(webPanel)
        }
    }

    fun showForProduct(vipProductId: String){
        // Dialog.show calls onCreate on first use, so the web panel exists before loadUrl below; a
        // second show is tried only if the dialog is still not showing.
        super.show()
        if(!isShowing){
            super.show()
        }

        var params: WindowManager.LayoutParams? = null
        with(window){
            params = this?.attributes
            params?.apply {
                gravity = Gravity.CENTER
            }
        }

        // Window width is 60% of the screen in both branches; height is 35% in portrait and 85%
        // otherwise. For example, a 1080x1920 portrait screen gives a 648x672 window.
        if (BuildConfigUtils.isPortrait()) {
            params?.width = (ScreenUtils2.getScreenWidth(context) * 0.6).toInt()
            params?.height = (ScreenUtils2.getScreenHeight(context) * 0.35).toInt()
        }
        else{
            params?.width = (ScreenUtils2.getScreenWidth(context) * 0.6).toInt()
            params?.height = (ScreenUtils2.getScreenHeight(context) * 0.85).toInt()
        }

        // The content view narrows to 60% of the window width, so a 648-wide window gives a
        // 388-wide view.
        if(ScreenUtils2.isLargeScreen() || BuildConfigUtils.isPortrait()){
            val layoutParams = view?.layoutParams
            layoutParams?.apply {
                width = (params!!.width * 0.6).toInt()
            }
            view?.layoutParams = layoutParams
        }

        window?.decorView?.setPadding(0, 0, 0, 0);
        window?.setAttributes(params);
        // An unknown id after a known one reloads the previous product page, because url was
        // overwritten by the earlier call.
        url = productUrls[vipProductId] ?:url
        webPanel?.loadUrl(url)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initViews()
    }

    /**
     * Both overrides only delegate to the base client.
     */
    class ProtocolWebViewClient(panel: QYWebviewCorePanel): CorePanelWebViewClient(panel){
        override fun onPageFinished(webView: WebView?, url: String?) {
            super.onPageFinished(webView, url)
        }

        override fun shouldOverrideUrlLoading(webView: WebView?, url: String?): Boolean {
            return super.shouldOverrideUrlLoading(webView, url)
        }
    }
}
