/*
 * Turns a purchase button's type and address into an action. shouldHandleInApp chooses between two
 * paths. On the in-app path, type 1 addresses are parsed as URIs and type 2 addresses as JSON
 * naming a plugin. On the other path, type 1 opens the address in a web view and type 4 sends a
 * request whose reply is shown in a confirm dialog. The dialog's button pauses playback through
 * either the tips controller or the player model, whichever was passed in. localfc is the fallback
 * for the default cashier.
 */
package com.iqiyi.videoview.util

import android.app.Activity
import android.net.Uri
import android.text.TextUtils
import android.view.View
import app.browser.RouterUtils
import app.browser.VipPayHelper
import app.dialog2.ConfirmDialog
import com.iqiyi.video.qyplayersdk.cupid.util.WebviewTool
import com.iqiyi.videoview.StringResIds
import com.velreren.baselib.utils.MapUtils
import com.velreren.baselib.utils.StringUtils2
import org.teldetix.video.playernetwork.httpmanageradapter.PlayerRequestManager
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack
import org.json.JSONException
import org.json.JSONObject
import org.velreren.android.corejar.model.QYPurchaseInfo
import org.velreren.basecore.widget.SimpleToast
import player.core.VideoPlayerModel
import player.module.SpeakerPlayerDataCenter
import purchase.PurchaseButtonRequest
import player.tips.TipsController

object PurchaseActionHelper {
    fun handlePurchaseAction(
        mtips: TipsController?,
        mvideoPlayerModel: VideoPlayerModel?,
        qyPurchaseInfo: QYPurchaseInfo,
        act: Activity,
        localfc: String,
        index: Int
    ) {
        // A null button type ends the call with no action.
        val buttonType = qyPurchaseInfo.buttonType ?: return
        val buttonAddr: String = qyPurchaseInfo.buttonAddr

        if (shouldHandleInApp(qyPurchaseInfo)) {
            try {
                if (buttonType == "1") {
                    val uri = Uri.parse(buttonAddr)
                    // An order-confirm address goes to the VIP purchase page with its qipu_id
                    // query value. A cashier address opens the cashier, and any other type 1
                    // address does nothing.
                    if (buttonAddr.contains("/online/order/confirm")) {
                        val qipu_id = uri.getQueryParameter("qipu_id")
                        RouterUtils.purchaseVip(act, qipu_id, "97b0c915ed015fc2")
                    } else if (buttonAddr.contains("/cashier/cashier/cashier.html")) {
                        val fc = uri.getQueryParameter("fc")
                        // An empty or absent fc falls back to the default cashier with localfc.
                        if (StringUtils2.isEmpty(fc)) {
                            VipPayHelper.openPelteTroDefault(localfc)
                        } else {
                            RouterUtils.openPelteTro(act, fc, 0, false, false)
                        }
                    }
                } else if (buttonType == "2") {
                    // Malformed JSON and a missing biz_plugin key both throw JSONException, which
                    // the catch below absorbs.
                    val btJson = JSONObject(buttonAddr)
                    val biz_plugin = btJson.get("biz_plugin") as String
                    val paramsObj = MapUtils.getJsonObject(btJson, "biz_params")
                    if (biz_plugin == "cloudticket") {
                        // the dummy prefix lets the params be read as a query string
                        paramsObj?.getString("biz_dynamic_params")?.run {
                            // For example, biz_dynamic_params of qipuId=123&a=b yields a qipuId of
                            // 123.
                            val uri = Uri.parse("http://speaker.example/register" + "?" + this)
                            RouterUtils.purchaseVip(act, uri.getQueryParameter("qipuId"), "97b0c915ed015fc2")
                        }
                    } else {
                        // getString throws JSONException when a key is absent, so a missing
                        // biz_params or biz_sub_id ends in the catch.
                        val biz_params = paramsObj?.getString("biz_params") ?: ""
                        val euri = paramsObj?.getString("biz_sub_id") ?: ""
                        if (biz_params == null || euri == null) {
                            VipPayHelper.openPelteTroDefault(localfc)
                        } else {
                            val uri = Uri.parse("http://speaker.example/register" + "?" + paramsObj?.getString("biz_params"))
                            // Only a biz_sub_id of 1 is routed; any other value does nothing.
                            if (euri == "1") {
                                RouterUtils.handleVipUri(uri, act, localfc)
                            }
                        }
                    }
                }
            } catch (e: JSONException) {
                // Errors are only logged, and the user gets no feedback.
                e.printStackTrace()
            }
        }
        else {
            if (buttonType == "1") {
                if (!TextUtils.isEmpty(buttonAddr)) {
                    WebviewTool.openWebviewContainer(act, buttonAddr, null)
                }
            } else if (buttonType == "4") {
                if (!TextUtils.isEmpty(buttonAddr)) {
                    val datacenter = SpeakerPlayerDataCenter.getInstance(index)
                    val tvid = datacenter.tvId
                    // The request pairs the address with the tvId currently held by the data
                    // center for this player index.
                    val request = PurchaseButtonRequest(buttonAddr, tvid)
                    request.disableAutoAddParams()
                    PlayerRequestManager.sendRequestCallbackInWorkThread(act, request, object : IPlayerRequestCallBack<Any> {
                        override fun onSuccess(code: Int, data: Any?) {
                            // Any payload that is not a String counts as a failure.
                            if (data !is String) {
                                SimpleToast.showResourceText(act, StringResIds.requestFailed)
                                return
                            }

                            val response = PurchaseButtonRequest.parseResponse(data as String?)
                            // Only a parsed code of A00000 counts as success. A null parse or any
                            // other code shows the failure toast.
                            if (response == null || !StringUtils2.isEqual(response.code, "A00000")) {
                                SimpleToast.showResourceText(act, StringResIds.requestFailed)
                            } else {
                                val dlg = ConfirmDialog.Builder().setContent(response.data.content)
                                        .setNegativeText("确定")
                                        .setNegativeListener { v -> onConfirmClick(mvideoPlayerModel, mtips, v) }
                                        .setLeftAligned(true)
                                        .build(act)
                                dlg.show()
                            }
                        }

                        private fun onConfirmClick(
                            mvideoPlayerModel: VideoPlayerModel?,
                            mtips: TipsController?,
                            view: View
                        ) {

                            // A pause needs exactly one of the two to be non-null. With only the
                            // tips controller, it pauses through the tips. With only the model, it
                            // pauses the model. With both or neither, nothing is paused.
                            if (mvideoPlayerModel == null && mtips != null) {
                                mtips.pauseVideo()
                            } else if (mvideoPlayerModel != null && mtips == null) {
                                mvideoPlayerModel?.pause()
                            }

                        }

                        override fun onFail(code: Int, obj: Any) {
                            // A failed request shows the same toast as a bad reply.
                            SimpleToast.showResourceText(act, StringResIds.requestFailed)
                        }
                    })
                }
            }
        }
    }

    /**
     * Decides whether handlePurchaseAction routes a button in-app. The checks run in order. Type 1
     * with an order-confirm address, or type 2 mentioning cloudticket, gives true. Type 1 with a
     * ticket-activate address gives false. Otherwise every type except 4 gives true, and so does a
     * null info. For example, type 3 returns true, yet no in-app branch handles it.
     */
    fun shouldHandleInApp(info: QYPurchaseInfo?): Boolean {
        return if (info != null) {
            val buttonType = info.buttonType
            val buttonAddr = info.buttonAddr

            if (buttonType.equals("1")) {
                if (buttonAddr.contains("/online/order/confirm")) {
                    return true
                }
            }

            if (buttonType.equals("2")) {
                if (buttonAddr.contains("cloudticket")) {
                    return true
                }
            }

            if (buttonType.equals("1")) {
                if (buttonAddr.contains("/online/ticket/activate")) {
                    return false
                }
            }

            !buttonType.equals("4")
        } else true
    }
}
