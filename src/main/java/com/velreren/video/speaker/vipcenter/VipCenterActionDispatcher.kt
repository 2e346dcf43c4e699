/*
 * Routes clicks on vip-center cards either to a QR-code popup or to the shared HMActionDispatcher,
 * and reports each handled click through pingbacks. Block clicks come in through onClick, which
 * reads the block's "click_event" action. For action types 303 and 10081, the card's view type
 * picks a handler, which takes a title from the card's top banner and a URL from the event data.
 * All other action types go to HMActionDispatcher. Button clicks come in through
 * onBenefitButtonClick. One popup is kept in mQrCodePopView and reused by every show until
 * release() disposes of it and clears the reference.
 */
package com.velreren.video.speaker.vipcenter

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.View
import com.google.gson.Gson
import com.velreren.baselib.utils.StringUtils
import com.velreren.video.speaker.R
import com.velreren.video.speaker.galroto.HMActionDispatcher
import com.velreren.video.speaker.galroto.GalroToUtil
import com.velreren.video.speaker.galroto.bean.Block
import com.velreren.video.speaker.galroto.bean.Button
import com.velreren.video.speaker.galroto.bean.Card
import com.velreren.video.speaker.galroto.bean.Event
import com.velreren.video.speaker.galroto.bean.Page
import com.velreren.video.speaker.vipcenter.VipCenterQRCodePop.QRCodePopDismissCallBack
import org.velreren.speaker.util.StringUtils2
import org.velreren.speaker.util.pingback.constant.SpeakerPB2Statics
import app.pingback2.SpeakerPingback

object VipCenterActionDispatcher {
    /**
     * Created on the first show inside an Activity and reused by later shows; because the holder
     * is a singleton object, every caller shares it.
     */
    private var mQrCodePopView: VipCenterQRCodePop? = null

    /**
     * Takes the text of the first meta item of the first left block of the top banner; if any link
     * in that chain is null or a list is empty, it returns an empty string.
     */
    private fun getTitle(card: Card?): String {
        card?.topBanner?.leftBlockList?.takeIf { it.size > 0 }?.get(0)?.metaItemList?.getOrNull(
            0
        )?.text?.let {
            return it
        }
        return ""
    }

    /**
     * Shows the popup only when the event data holds a non-empty "url"; unlike the staggered
     * handler, it uses no fallback title, so the title may be empty.
     */
    private fun handeHotActClick(
        context: Context?,
        card: Card?,
        event: Event,
        cardViewType: Int,
        back: QRCodePopDismissCallBack?
    ) {
        val title: String = getTitle(card)
        val url = event.getEventData()?.get("url")?.toString()
        if (!StringUtils2.isEmptyString(url)) {
            showQrCodePopView(
                context, cardViewType,
                title, url, back
            )
        }
    }

    /**
     * Works like the hot-activity handler, except that an empty banner title is replaced by the
     * vip_center_benefit string resource.
     */
    private fun handeStaggeredClick(
        context: Context?,
        card: Card?,
        event: Event,
        cardViewType: Int,
        back: QRCodePopDismissCallBack?
    ) {
        var title: String = getTitle(card)
        if (StringUtils2.isEmptyString(title)) {
            title = context?.resources?.getString(R.string.vip_center_benefit) ?: ""
        }
        val url = event.getEventData()?.get("url")?.toString()
        if (!StringUtils2.isEmptyString(url)) {
            showQrCodePopView(
                context, cardViewType,
                title, url, back
            )
        }
    }

    /**
     * Example: action_type 303 on a card of view type 8003 goes to the staggered handler; view
     * type 8004 does nothing, because the inner when has no else branch; action_type 1 goes to
     * HMActionDispatcher whatever the card type.
     */
    private fun handleClickEvent(
        context: Context?,
        page: Page?,
        card: Card?,
        block: Block?,
        event: Event,
        back: QRCodePopDismissCallBack?
    ) {
        when (event.action_type) {
            303, 10081 -> {
                val cardViewType: Int = GalroToUtil.getGalroToViewType(card)
                when (cardViewType) {
                    8001, 8002 -> handeHotActClick(
                        context,
                        card,
                        event,
                        cardViewType,
                        back
                    )
                    8003 -> handeStaggeredClick(
                        context,
                        card,
                        event,
                        cardViewType,
                        back
                    )
                }
            }
            else -> {
                HMActionDispatcher.handleClickEvent(
                    context,
                    page,
                    card,
                    block,
                    event
                )
            }
        }
    }

    /**
     * rpage comes from the page, block from the card and rseat from the button's statistics map,
     * and each defaults to an empty string when missing.
     */
    private fun sendButtonClickedPingBack(
        context: Context?,
        page: Page?,
        card: Card?,
        block: Block?,
        button: Button
    ) {
        val rpage: String = GalroToUtil.getStringValueFromMap(
            page?.pageBase?.statisticsMap,
            "rpage"
        ) ?: ""
        val blockName = GalroToUtil.getStringValueFromMap(
            card?.statisticsMap,
            "block"
        ) ?: ""
        val rseat = GalroToUtil.getStringValueFromMap(
            button.statisticsMap,
            "rseat"
        ) ?: ""
        val statics: SpeakerPB2Statics =
            SpeakerPB2Statics().setRpage(rpage).setBlock(blockName).setRseat(rseat)
        val ext = button.statisticsMap?.get("ext")
        if (ext != null) {
            // ext is serialized to JSON and then passed through StringUtils.encode before it is
            // added as a parameter.
            statics.addParam("ext", StringUtils.encode(Gson().toJson(ext).toString()))
        }
        val pbMap = button.statisticsMap?.get("pb_map")
        if (pbMap != null) {
            // Each pb_map entry becomes its own parameter, with its key and value converted by
            // toString.
            for ((key, value) in pbMap as Map<*, *>) {
                statics.addParam(key.toString(), value.toString())
            }
        }
        SpeakerPingback.sendShowPingback(statics, false)
    }

    @SuppressLint("RtlHardcoded")
    private fun showQrCodePopView(
        context: Context?,
        cardViewType: Int,
        title: String?,
        url: String?,
        back: QRCodePopDismissCallBack?
    ) {
        // Contexts that are not an Activity are ignored, because the popup is anchored to the
        // Activity's content view.
        if (context is Activity) {
            if (mQrCodePopView == null) {
                mQrCodePopView = VipCenterQRCodePop(context)
            }
            // The data and the dismiss callback are set again on every show, so a reused popup
            // reflects only the latest call.
            mQrCodePopView?.setData(cardViewType, title, url)
            mQrCodePopView?.setOnDismissCallBack(back)
            val contentView: View = context.findViewById(android.R.id.content)
            // Anchored to the content view with right gravity, with a horizontal offset of 0 and a
            // vertical offset of 500.
            mQrCodePopView?.showAtLocation(
                contentView, Gravity.RIGHT, 0, 500
            )
        }
    }

    /**
     * Hides the popup but keeps the instance for reuse, unlike release().
     */
    fun dismissBenefitQRCodePanel() {
        if (mQrCodePopView != null && mQrCodePopView!!.isShowing) {
            mQrCodePopView!!.dismiss()
        }
    }

    /**
     * 福利点击按钮
     */
    fun onBenefitButtonClick(
        context: Context?,
        page: Page?,
        card: Card?,
        block: Block?,
        button: Button,
        qrCodePopDismissCallBack: QRCodePopDismissCallBack
    ) {
        var title: String = getTitle(card)
        if (StringUtils2.isEmptyString(title)) {
            title = context?.resources?.getString(R.string.vip_center_benefit) ?: ""
        }
        val btnEvent = button.actions?.get("click_event")
        val url = btnEvent?.getEventData()?.get("url")?.toString()
        val cardViewType: Int = GalroToUtil.getGalroToViewType(card)
        if (!StringUtils2.isEmptyString(url)) {
            showQrCodePopView(
                context,
                cardViewType,
                title,
                url,
                qrCodePopDismissCallBack
            )
        }
        // The pingback is sent whether or not a URL was found and a popup shown.
        sendButtonClickedPingBack(context, page, card, block, button)
    }

    fun onClick(
        context: Context?,
        page: Page?,
        card: Card?,
        block: Block?,
        back: QRCodePopDismissCallBack?
    ) {
        // If the block has no "click_event" action, nothing is handled and no pingback is sent.
        val event = block?.actions?.get("click_event")
        event?.let {
            handleClickEvent(context, page, card, block, it, back)
            // Sent after handling, for every action type, including those that showed a popup.
            HMActionDispatcher.sendClickPingback(context, page, card, block, event)
        }
    }

    fun release() {
        if (mQrCodePopView != null) {
            if (mQrCodePopView!!.isShowing) {
                mQrCodePopView!!.dismiss()
            }
            mQrCodePopView?.release()
        }
        // Cleared so that the next show builds a fresh popup for whatever Activity is current
        // then.
        mQrCodePopView = null
    }
}
