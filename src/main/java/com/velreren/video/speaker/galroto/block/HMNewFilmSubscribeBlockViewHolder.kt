/*
 * Binds an upcoming-film block with a subscribe button, a release date and up to three meta lines.
 * Tapping the item dispatches the block's click action, or shows a toast when it has none. Tapping
 * the button reads qipu_id from the button's click_event. It then either asks the adapter for the
 * login panel, or subscribes or unsubscribes by event key and sends a pingback. The adapter must
 * be an HMSubscribeAdapter, or the casts throw, and it does the work at this holder's
 * bindingAdapterPosition.
 */
package com.velreren.video.speaker.galroto.block

import android.graphics.Color
import android.view.View
import android.widget.TextView

import com.velreren.video.speaker.R
import com.velreren.video.speaker.galroto.HMActionDispatcher
import com.velreren.video.speaker.galroto.GalroToUtil
import com.velreren.video.speaker.galroto.bean.Block
import com.velreren.video.speaker.galroto.bean.Button
import com.velreren.video.speaker.galroto.bean.Card
import com.velreren.video.speaker.galroto.bean.Page
import com.velreren.video.speaker.subscribe.HMSubscribeAdapter

import app.dialog2.ToastHelper
import app.log4.SpeakerLog
import app.pingback2.SpeakerPingback

import org.velreren.context.QyContext
import org.velreren.speaker.util.pingback.constant.SpeakerPB2Statics

import passport.module.PassportModuleHelper

class HMNewFilmSubscribeBlockViewHolder(itemView: View) : HMCommonBlockViewHolder(itemView) {
    private val TAG = "HMNewFilmSubscribeBlockViewHolder"

    private val mSubscribeButton: TextView = itemView.findViewById(R.id.subscribe_button)
    private val mReleaseDateText: TextView = itemView.findViewById(R.id.release_date)

    /**
     * This layout supplies mMeta3 so that bindMeta can fill a third meta line.
     */
    init {
        mMeta3 = itemView.findViewById(R.id.id_meta3)
    }

    /**
     * Returns an empty string when the button has no click_event action, the action has no event
     * data, or the data holds no qipu_id; any other value is turned into text with toString.
     */
    private fun getQipuIdFromButton(button: Button): String {
        val clickEvent = button.actions["click_event"]
        return clickEvent?.eventData?.get("qipu_id")?.toString() ?: ""
    }

    override fun bindButtons(buttons: List<Button>?) {
        if (buttons == null) {
            return
        }
        // Only the first button marked default is bound; with a null list or no default button,
        // the subscribe button keeps whatever text, tag, style and listener it had before.
        buttons.firstOrNull { it.isDefault }?.let { button ->
            mSubscribeButton.text = button.text
            mSubscribeButton.tag = button.event_key
            applySubscribeStyle(mSubscribeButton, button.event_key)
            mSubscribeButton.setOnClickListener {
                onButtonClicked(button)
            }
        }
    }

    override fun bindData(page: Page?, card: Card?, block: Block?) {
        super.bindData(page, card, block)
        // The listener captures this bind's block, so a null block, or one without a click_event
        // action, only shows a toast and is never dispatched.
        itemView.setOnClickListener {
            if (block == null || block.actions.isNullOrEmpty() || block.actions["click_event"] == null) {
                ToastHelper.showTextToast(QyContext.getAppContext(), "暂无预告片，敬请期待！");
                return@setOnClickListener
            }
            HMActionDispatcher.onClick(itemView.context, page, card, block)
        }
    }

    private fun onButtonClicked(button: Button) {
        // The qipu_id passed to the login panel may be empty, because the empty check runs only on
        // the subscribe path.
        if (!PassportModuleHelper.isAdultVerified()) {
            showLoginPanel(getQipuIdFromButton(button))
        } else {
            handleSubscribeAction(button)
        }
    }

    private fun handleSubscribeAction(button: Button) {
        val qipuId = getQipuIdFromButton(button)
        if (qipuId.isEmpty()) {
            SpeakerLog.instance.printInfo(TAG, "qipu_id 为空，无法预约")
            ToastHelper.showTextToast(QyContext.getAppContext(), "数据异常，无法预约！");
            return
        }

        // An "unsub" key leads to a subscribe call and "sub" to an unsubscribe call, matching the
        // styles in applySubscribeStyle; any other key is only logged.
        when (button.event_key) {
            "unsub" -> subscribe(qipuId)
            "sub" -> unsubscribe(qipuId)
            else -> SpeakerLog.instance.printInfo(TAG, "不支持的 Event Key: ${button.event_key}")
        }
        // Sent for any event key once a qipu_id is present, including keys that were only logged.
        sendSubscribePingback(button)
    }

    private fun subscribe(qipuId: String) {
        (mAdapter as HMSubscribeAdapter).doSubscribe(qipuId, bindingAdapterPosition)
    }

    private fun unsubscribe(qipuId: String) {
        (mAdapter as HMSubscribeAdapter).unSubscribe(qipuId, bindingAdapterPosition)
    }

    private fun showLoginPanel(qipuId: String) {
        (mAdapter as HMSubscribeAdapter).showLoginPanel(qipuId, bindingAdapterPosition)
    }

    /**
     * After the inherited meta binding, item 0 goes to the release date and items 1 to 3 fill and
     * show mMeta1 to mMeta3. A null list stops here, and items past index 3 are ignored; for
     * example, two items set the date and show only mMeta1.
     */
    override fun bindMeta(page: Page?, card: Card?, block: Block) {
        super.bindMeta(page, card, block)
        val metaItems = block.metaItemList ?: return
        for (index in metaItems.indices) {
            val metaItem = metaItems[index]
            when (index) {
                0 -> mReleaseDateText.text = metaItem.text
                1 -> {
                    mMeta1?.text = metaItem.text
                    mMeta1?.visibility = View.VISIBLE
                }
                2 -> {
                    mMeta2?.text = metaItem.text
                    mMeta2?.visibility = View.VISIBLE
                }
                3 -> {
                    mMeta3?.text = metaItem.text
                    mMeta3?.visibility = View.VISIBLE
                }
            }
        }
    }

    private fun sendSubscribePingback(button: Button) {
        // Falls back to "film_subscribe" when the card's statistics map gives no block value, and
        // to "yuyue" when the click_event has no rseat value.
        val blockS = GalroToUtil.getStringValueFromMap(mCard?.statisticsMap, "block") ?: "film_subscribe"
        val clickEvent = button.actions["click_event"]
        val rSeat = GalroToUtil.getStringValueFromMap(clickEvent?.statisticsMap, "rseat") ?: "yuyue"
        val builder = SpeakerPB2Statics().rpage(rpage).block(blockS).rseat(rSeat)
        SpeakerPingback.sendShowPingback(builder, false)
    }
}

/**
 * An "unsub" key gets the subscribe background with green text; any other key, including "sub" and
 * null, gets the unsubscribe background with white text.
 */
private fun applySubscribeStyle(
    tv: TextView,
    event_key: String?
) {
    when (event_key) {
        "unsub" -> {
            tv.setBackgroundResource(R.drawable.hm_subscribe_button_bg)
            tv.setTextColor(Color.parseColor("#00DC5A"))
        }

        else -> {
            tv.setBackgroundResource(R.drawable.hm_unsubscribe_button_bg)
            tv.setTextColor(Color.WHITE)
        }
    }
}
