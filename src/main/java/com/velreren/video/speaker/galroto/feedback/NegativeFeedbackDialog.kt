/*
 * Builds and shows a centred popup of ad feedback reasons, parsed from a JSON config passed in
 * params, and routes each pick to a submit, a second popup in report mode, or a web form. The
 * constructor reads params and turns the nfc string into labels through createLabels, parseConfig
 * and parseChild. It then passes those labels, a span lookup, a cancel button and a title to a
 * DislikePopWindow. show must be called afterwards, and it reports failure through the callback
 * when no labels were built. onLabelClick dismisses the popup, sends a pingback, then either
 * reports an ad event and calls back success, opens a new instance in report mode, or launches the
 * web form and listens for its events.
 */
package com.velreren.video.speaker.galroto.feedback

import constant.ClickArea as AdClickArea
import constant.AdEvent2
import constant.AdnKey
import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewOverlay
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import collections.CollectionUtils
import com.norvabex.ads.AdsClient
import com.velreren.video.speaker.R
import app.imagefx.VoiceSkinManager
import adconfig.AdConstants
import java.util.EnumMap
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.velreren.android.corejar.debug.DebugLog
import org.velreren.basecore.widget.commonwebview.WebViewConfiguration
import org.velreren.speaker.activity.WebViewLauncher
import org.velreren.speaker.util.pingback.constant.SpeakerPB2Statics
import org.velreren.video.module.icommunication.Callback
import app.pingback2.SpeakerPingback
import app.dialog2.ToastHelper
import webevent.CastController
import webevent.DlanCallback

/**
 * params is read by key for nfc, tunnel, h5FeedbackInfo, rpage, feedbackType and selfDeal; each
 * value is cast to String or Int, so a value of another type throws while the object is being
 * built.
 */
class NegativeFeedbackDialog(
    private val activity: Activity,
    private val params: Map<String, Any?>,
    private val callback: Callback<Any>?
) : OnLabelClickListener {
    companion object {
        const val FEEDBACK_TYPE_DISLIKE = 1
        const val FEEDBACK_TYPE_REPORT = 2
        const val KEY_TUNNEL = "tunnel"
        const val KEY_NFC = "nfc"
        const val KEY_FEEDBACK_INFO = "h5FeedbackInfo"
        const val KEY_FEEDBACK_TYPE = "feedbackType"
        /**
         * Ids with special routing in onLabelClick: ID_OTHER opens the web form and ID_REPORT
         * opens report mode; ID_REPORT and ID_DISLIKE also mark the top-level nodes whose children
         * parseConfig expands.
         */
        private const val ID_OTHER = 11999
        private const val ID_REPORT = 11000
        private const val ID_DISLIKE = 10000
        /**
         * Keys of each config node: sort order, id, the child array given as a string, and display
         * name.
         */
        private const val NODE_ORDER = "o"
        private const val NODE_ID = "id"
        private const val NODE_CHILD = "c"
        private const val NODE_NAME = "n"
        private const val REPORT_URL = "https://www.iqiyi.com/h5act/adFeedBack.html?ad=1"
        private const val TAG = "NegativeFeedbackDialog--> "
        private const val KEY_SELF_DEAL = "selfDeal"
        private const val BLOCK = "dislike_reason"
        private const val KEY_RPAGE = "rpage"
    }

    private val nfc = params[KEY_NFC] as String?
    private val tunnel = params[KEY_TUNNEL] as String?
    private val feedbackInfo = params[KEY_FEEDBACK_INFO] as String?
    private val rpage = params[KEY_RPAGE] as String?

    //  兼容老的dislike， 默认dislike 1,  2->frome reporter lite
    private var feedbackType = FEEDBACK_TYPE_DISLIKE
    /**
     * When this is 1, submissions only toast and call back; any other value, including the default
     * 0, also reports the ad event through notifyAdNegativeEvent.
     */
    private var selfDeal = 0

    /**
     * Kept so getLabelIndex can find a clicked label's position; it stays empty when nfc is null,
     * which makes show fail.
     */
    private var labels = ArrayList<Label>()
    private val dislikePopWindow: DislikePopWindow
    /**
     * Set by the web form's submit event and read when its back event arrives.
     */
    private var h5HasSubmit = false

    init {
        val builder = DislikePopConfig.Builder()
        if (params.containsKey(KEY_FEEDBACK_TYPE)) {
            // Read before createLabels runs, because both parsing and the span lookup depend on
            // the mode.
            feedbackType = params[KEY_FEEDBACK_TYPE] as Int
        }
        if (params.containsKey(KEY_SELF_DEAL)) {
            selfDeal = params[KEY_SELF_DEAL] as Int
        }
        DebugLog.d(TAG, "nfc is $nfc")
        if (nfc != null) {
            labels = createLabels(nfc)
            builder.reasonLabels(labels)
        }
        // In dislike mode, positions 0 and 1 take span 1 and later labels take span 2; report mode
        // does the same for positions below 4, e.g. with six labels, positions 4 and 5 take span
        // 2.
        builder.spanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                if (feedbackType == FEEDBACK_TYPE_DISLIKE) {
                    return if (position < 2) 1 else 2
                } else if (feedbackType == FEEDBACK_TYPE_REPORT) {
                    return if (position < 4) 1 else 2
                }
                return 1
            }
        })
        //  cancel
        builder.determineButton(
            Label(
                text = activity.getString(R.string.cancel),
                clickListener = object : OnLabelClickListener {
                    override fun onLabelClick(
                        view: View,
                        clickLabel: Label,
                        reasonsLabelSet: Set<Label>
                    ): Boolean {
                        return false
                    }
                }
            )
        )
        //  title
        builder.title(
            Label(
                text = activity.getString(if (feedbackType == FEEDBACK_TYPE_DISLIKE)
                    R.string.negative_dialog_title_dislike else R.string.negative_dialog_title_report)
            )
        )
        // Built only after every builder call above, then sized to 700 dp converted to pixels.
        dislikePopWindow = DislikePopWindow(activity, builder.build())
        dislikePopWindow.width = VoiceSkinManager.dpToPx(700)
    }

    /**
     * Adds a black drawable over the whole root view; alpha is 255 times dimAmount, so 0.6 gives
     * 153. Bounds use the root's size at call time.
     */
    private fun applyDim(activity: Activity, dimAmount: Float) {
        if (activity.window.decorView.rootView is ViewGroup) {
            val parent = activity.window.decorView.rootView as ViewGroup
            val dim = ColorDrawable(Color.BLACK)
            dim.setBounds(0, 0, parent.width, parent.height)
            dim.alpha = (255 * dimAmount).toInt()
            val overlay: ViewOverlay = parent.overlay
            overlay.add(dim)
            return
        }
        DebugLog.d(TAG, "applyDim is not ViewGroup")
    }

    /**
     * Clears every drawable in the root overlay, not only one added by applyDim.
     */
    fun clearDim(activity: Activity) {
        if (activity.window.decorView.rootView is ViewGroup) {
            val parent = activity.window.decorView.rootView as ViewGroup
            parent.overlay?.clear()
            return
        }
        DebugLog.d(TAG, "clearDim is not ViewGroup")
    }

    /**
     * Only ID_REPORT and ID_OTHER entries get an icon, the two choices that lead to a further
     * screen; every label routes clicks back to this object.
     */
    private fun createLabels(configString: String): ArrayList<Label> {
        val labels = ArrayList<Label>()
        val configList = parseConfig(configString)
        for (config in configList) {
            val icon = when (config.id) {
                ID_REPORT, ID_OTHER -> ContextCompat.getDrawable(activity, R.drawable.base_right_gray1_24_icon)
                else -> null
            }
            labels.add(
                Label(
                    id = config.id,
                    icon = icon,
                    null,
                    text = config.name,
                    clickListener = this
                )
            )
        }
        return labels
    }

    /**
     *  other: 11999,  report: 11000
     *  dislike不显示后面node
     */
    private fun parseConfig(configString: String): List<FeedbackConfig> {
        // Report mode keeps only the children of the ID_REPORT node. Dislike mode keeps the
        // ID_REPORT node itself plus the children of the ID_DISLIKE node. Other top-level ids are
        // dropped. A JSONException stops parsing but keeps what was collected so far.
        val result = ArrayList<FeedbackConfig>()
        try {
            val configArray = JSONArray(configString)
            val len = configArray.length()
            for (i in 0 until len) {
                if (configArray.get(i) !is JSONObject) {
                    DebugLog.d(TAG, "${configArray.get(i)?.toString()} is not JSONObject")
                    continue
                }
                val node = configArray.get(i) as JSONObject
                val id = node.optInt(NODE_ID)
                val name = node.optString(NODE_NAME)
                val order = node.optInt(NODE_ORDER)
                val childConfig = node.optString(NODE_CHILD)
                //  id是11000时，如果feedbackType为2, 子菜单按照顺序倒插到result中
                if (id == ID_REPORT) {
                    if (feedbackType == FEEDBACK_TYPE_REPORT) {
                        result.addAll(parseChild(childConfig!!))
                    } else if (feedbackType == FEEDBACK_TYPE_DISLIKE) {  //  dislike，只要report
                        result.add(FeedbackConfig(id, name, order))
                    }
                }
                //  dislike时，子菜单按照顺序倒插到result中
                if (id == ID_DISLIKE && feedbackType == FEEDBACK_TYPE_DISLIKE) {
                    result.addAll(parseChild(childConfig!!))
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // Removes duplicate ids, keeping the first entry seen for each.
        val afterDistinct = ArrayList<FeedbackConfig>()
        val set = HashSet<Int?>()
        for (config in result) {
            if (set.add(config.id)) {
                afterDistinct.add(config)
            }
        }
        // Pushes ID_REPORT and ID_OTHER to the end and sorts the rest by ascending order; e.g.
        // orders 3 and 1 plus a report entry give 1, 3, report.
        CollectionUtils.sortWith(afterDistinct) { firstConfig, secondConfig ->
            if (firstConfig.id == ID_REPORT || firstConfig.id == ID_OTHER) {
                1   // firstId == 11000时，放到后面去(firstId >secondId, return 1)
            } else if (secondConfig.id == ID_OTHER || secondConfig.id == ID_REPORT) {
                -1
            } else {
                firstConfig.order - secondConfig.order
            }
        }
        return afterDistinct
    }

    /**
     * optString returns an empty string when the child key is missing, JSONArray then throws, and
     * this returns an empty list.
     */
    private fun parseChild(childString: String): List<FeedbackConfig> {
        val childConfigArray = ArrayList<FeedbackConfig>()
        try {
            val childArray = JSONArray(childString)
            val len = childArray.length()
            for (i in 0 until len) {
                val childNode = childArray.get(i) as JSONObject
                val name = childNode.optString(NODE_NAME)
                val id = childNode.optInt(NODE_ID)
                val order = childNode.optInt(NODE_ORDER)
                childConfigArray.add(FeedbackConfig(id, name, order))
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return childConfigArray
    }

    /**
     * Dismisses first, so report mode or the web form opens with no popup on top.
     */
    override fun onLabelClick(view: View, clickLabel: Label, reasonsLabelSet: Set<Label>): Boolean {
        dislikePopWindow.dismiss()
        // The reason sent is the label's position in labels, not its id.
        sendPingBack(getLabelIndex(clickLabel).toString())
        when (clickLabel.id) {
            ID_REPORT -> openLiteReport()
            ID_OTHER -> openReportH5()
            else -> onSubmit(clickLabel.id)
        }
        return true
    }

    /**
     * Sent only when rpage was supplied; block is fixed and rseat carries the reason index.
     */
    private fun sendPingBack(reason: String) {
        rpage?.let {
            val statics = SpeakerPB2Statics().rpage(it).block(BLOCK).rseat(reason)
            SpeakerPingback.sendShowPingback(statics, false)
        }
    }

    private fun openReportH5() {
        val paramsObj = JSONObject()
        paramsObj.put(KEY_FEEDBACK_INFO, feedbackInfo)
        val configuration = WebViewConfiguration.Builder()
            .setLoadUrl(REPORT_URL)
            .setExtraParams(paramsObj.toString())
            .setTitle(activity.getString(R.string.negative_h5_title_report))
            .setEntrancesClass("${NegativeFeedbackDialog::class.java.name},NegativeFeedbackDialog")
            .setFirstEntrance(AdConstants.FIRST_ENTRANCE)
            .setSecondEntrance(AdConstants.SECOND_ENTRANCE)
            .build()
        // Registered under TAG before the web view starts, and unregistered on close or back, so
        // events come back to this instance.
        DlanCallback.getInstance().register(object : CastController(TAG) {
            override fun eventCallback(event: Int) {
                // Submit only records the state and reports the event; the toast and success
                // callback wait for a close or back event.
                if (event == SUBMMIT_EVENT) {
                    h5HasSubmit = true
                    if (selfDeal != 1) {
                        notifyAdNegativeEvent(ID_OTHER)
                    }
                }
                // On close the flow ends: a toast, success with ID_OTHER on the UI thread, then
                // unregister.
                if (event == CLOSE_EVENT) {
                    ToastHelper.showTextToast(activity, activity.getString(R.string.toast_negative_submit))
                    activity.runOnUiThread {
                        callback?.onSuccess(ID_OTHER)
                    }
                    DlanCallback.getInstance().unregister(TAG)
                }
                //  如果之前反馈成功了 走原流程，无论是原返回还是lite返回
                if (event == BACK_EVENT) {
                    if (h5HasSubmit) {
                        ToastHelper.showTextToast(activity, activity.getString(R.string.toast_negative_submit))
                        activity.runOnUiThread {
                            callback?.onSuccess(ID_OTHER)
                        }
                    } else {
                        openLiteReport()
                    }
                    DlanCallback.getInstance().unregister(TAG)
                }
            }
        })
        WebViewLauncher.startCommonWebView(activity, configuration, true, 0)
    }

    /**
     * Copies params so the caller's map stays unchanged and forces report mode; the new instance
     * parses nfc again and shares the callback, but not a dismiss callback set on this one.
     */
    private fun openLiteReport() {
        val nextParams = HashMap<String, Any?>()
        nextParams.putAll(params)
        nextParams[KEY_FEEDBACK_TYPE] = FEEDBACK_TYPE_REPORT
        NegativeFeedbackDialog(activity, nextParams, callback).show()
    }

    /**
     * Linear scan by id; returns 0 both for the first label and when no label matches.
     */
    private fun getLabelIndex(clickLabel: Label): Int {
        var index = 0
        for (label in labels) {
            if (label.id == clickLabel.id) return index
            index++
        }
        return 0
    }

    /**
     * Toast and callback run on every submit; only the ad event depends on selfDeal.
     */
    private fun onSubmit(id: Int?) {
        if (selfDeal != 1) {
            notifyAdNegativeEvent(id)
        }
        ToastHelper.showTextToast(activity, activity.getString(R.string.toast_negative_submit))
        activity.runOnUiThread { callback?.onSuccess(id) }
    }

    /**
     * Builds the event map with the negative click area and the id as text; a null id is sent as
     * "null".
     */
    private fun notifyAdNegativeEvent(id: Int?) {
        val map = EnumMap<AdnKey, String>(AdnKey::class.java)
        map[AdnKey.EVENT_PROP_KEY_CLICK_AREA] = AdClickArea.AD_CLICK_AREA_NEGATIVE.value()
        map[AdnKey.EVENT_PROP_KEY_NEGATIVE_FEEDBACK_ID] = id.toString()
        AdsClient.onAppDownload(tunnel, AdEvent2.AD_EVENT_CLICK, map)
    }

    /**
     * Replaces any earlier dismiss listener; this callback is separate from the constructor's and
     * receives an empty string.
     */
    fun setDismissCallback(callback: Callback<Any>?) {
        dislikePopWindow.setOnDismissListener {
            changeWindowBackground(activity, 1.0f)
            callback?.onSuccess("")
        }
    }

    /**
     * With no labels, nothing is shown and the constructor's callback gets onFail(null).
     */
    fun show() {
        if (labels.isEmpty()) {
            DebugLog.d(TAG, "labels is empty")
            callback?.onFail(null)
            return
        }
        changeWindowBackground(activity, 0.6f)
        dislikePopWindow.showAtLocation(activity.window.decorView, Gravity.CENTER, 0, 0)
        DebugLog.d(TAG, "negative dialog show")
    }

    private fun changeWindowBackground(activity: Activity, alpha: Float) {
    }
    /**
     * Parsed reason entry; a missing order key sorts as 0.
     */
    class FeedbackConfig(
        val id :Int? = null,
        val name : String? = null,
        val order : Int = 0
    )

}
