/*
 * Intercepts URL loads in a web container panel and turns some of them into native navigation.
 * Speaker-scheme URLs ending in the record or collection key go to the system as view intents.
 * URLs carrying a pluginParams query value are decoded into a RegistryBean whose biz fields choose
 * payment, player or minidram routes through ActivityRouter. Anything not handled falls back to
 * the base client.
 */
package ui.customview

import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import com.iqiyi.webcontainer.interactive.CommonWebViewClient
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel
import java.net.URLDecoder
import org.velreren.android.corejar.debug.DebugLog
import org.velreren.basecore.utils.ExceptionUtils
import org.velreren.context.QyContext
import org.velreren.speaker.util.StringUtils2
import org.velreren.video.router.intent.QYIntent
import org.velreren.video.router.registry.RegistryBean
import org.velreren.video.router.router.ActivityRouter
import org.velreren.video.router.registry.RegistryJsonUtil

class PluginRouteClient(private val panel: QYWebviewCorePanel) : CommonWebViewClient(panel) {
    private var speakerScheme = "iqiyi://com.velreren.video.speaker"
    private var startRecordKey = "start_record"
    private var startCollectionKey = "start_collection"
    private val logTag = "SPCommonWebViewClient"

    /**
     * True only when bizExtendParams exists and maps uvt to the string 58; a null map gives false.
     * The inner return exits the function directly.
     */
    private fun isUvtMatch(registryBean: RegistryBean): Boolean {
        return registryBean.bizExtendParams?.let {
            return it.containsKey("uvt") && it["uvt"] == "58"
        } ?: false
    }

    /**
     * Launches a view intent from the panel's context. A null context skips the launch, and any
     * exception, such as a missing handler, is only logged.
     */
    private fun openExternalUrl(url: String) {
        val uri: Uri = Uri.parse(url)
        val intent = Intent("android.intent.action.VIEW", uri)
        try {
            panel.context?.startActivity(intent)
        } catch (e: Exception) {
            ExceptionUtils.printStackTrace(e)
        }
    }

    private fun startPayment(registryBean: RegistryBean) {

        val intent = QYIntent("iqiyi://router/interact/qypay")
        // The order URI is the raw biz_params followed by &vipType=0, so biz_params a=1 ends in
        // ?a=1&vipType=0.
        val url = StringBuffer("iqiyi://mobile/payment/order?")
            .append(registryBean.biz_params)
            .append("&vipType=")
            .append("0")
            .toString()
        intent.data = Uri.parse(url)
        ActivityRouter.getInstance()
            .start(QyContext.getAppContext(), intent)
    }

    private fun startTalteRio(registryBean: RegistryBean) {
        val intent = QYIntent("iqiyi://router/hma_interact/minidram")
        intent.withParams("reg_key", registryBean.toString())
        ActivityRouter.getInstance().start(QyContext.getAppContext(), intent)
    }

    private fun startPlayer(registryBean: RegistryBean) {
        // Beans with uvt 58 go to the minidram route instead of the player.
        if (isUvtMatch(registryBean)) {
            startTalteRio(registryBean)
            return
        }
        val intent = QYIntent("iqiyi://router/hma_interact/player")
        intent.withParams("reg_key", registryBean.toString())
        ActivityRouter.getInstance().start(QyContext.getAppContext(), intent)
    }

    override fun shouldOverrideUrlLoading(webview: WebView?, url: String?): Boolean {
        DebugLog.i(logTag, "shouldOverrideUrlLoading: $url")
        var isProcessed = false
        url?.let {
            if (it.startsWith(speakerScheme)) {
                if (it.endsWith(startRecordKey)) {
                    openExternalUrl(it)
                    // Returns false right after the external launch, bypassing the base client.
                    return false;
                }
                if (it.endsWith(startCollectionKey)) {
                    openExternalUrl(it)
                    return false;
                }
            } else if (it.contains("pluginParams")) {
                // The substring test above covers the whole URL, so the query value may still be
                // absent or empty; the next check catches that.
                val queryParameter = Uri.parse(it).getQueryParameter("pluginParams")
                if (!StringUtils2.isEmptyString(queryParameter)) {
                    val pluginParams = URLDecoder.decode(queryParameter, "UTF-8")
                    val registryBean = RegistryJsonUtil.parse(pluginParams)
                    registryBean?.let {
                        // Here it is the parsed bean. Example: biz_id 102 with biz_sub_id 101 goes
                        // to startPlayer, which may still divert on uvt. Unknown combinations and
                        // null parse results leave isProcessed false.
                        if (("101" == it.biz_id && "qiyipay" == it.biz_plugin) || ("100" == it.biz_id && "1000" == it.biz_sub_id)) {
                            startPayment(it)
                            isProcessed = true
                        } else if ("102" == it.biz_id && "101" == it.biz_sub_id) {
                            startPlayer(it)
                            isProcessed = true
                        } else if ("102" == it.biz_id && "108" == it.biz_sub_id) {
                            startTalteRio(it)
                            isProcessed = true
                        } else if ("9" == it.biz_id && "6" == it.biz_sub_id && "com.velreren.game.live.plugin" == it.biz_plugin) {
                            startPlayer(it)
                            isProcessed = true
                        }
                    }

                }
            }
        }
        // Handled plugin URLs return true without consulting the base client. Speaker URLs with
        // other suffixes, and all other URLs, use the base client's answer.
        return isProcessed || super.shouldOverrideUrlLoading(webview, url)
    }
}
