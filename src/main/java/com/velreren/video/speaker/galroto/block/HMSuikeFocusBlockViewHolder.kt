/*
 * Binds a focus block: a poster, a play-time label, a count label, a top-left mark, one meta line
 * and a mute button. The constructor finds the views, sizes the text and rounds the corners once.
 * bindData then fills the views on each bind from the block's first image item and first meta
 * item. The mute button reads and writes the flag kept on HMSuikeFocusCardViewHolder, so mute
 * state is shared with that class rather than held by each holder.
 */
package com.velreren.video.speaker.galroto.block

import android.net.Uri
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.velreren.video.speaker.R
import com.velreren.video.speaker.galroto.HMActionDispatcher
import com.velreren.video.speaker.galroto.GalroToUIUtil
import com.velreren.video.speaker.galroto.GalroToUtil
import com.velreren.video.speaker.galroto.base.HMBaseViewHolder
import com.velreren.video.speaker.galroto.bean.Block
import com.velreren.video.speaker.galroto.bean.Card
import com.velreren.video.speaker.galroto.bean.Page
import com.velreren.video.speaker.galroto.card.HMSuikeFocusCardViewHolder
import app.imagefx.ImageUtils
import io.DeviceConfig
import org.velreren.speaker.util.ScreenUtils2

class HMSuikeFocusBlockViewHolder(itemView: View): HMBaseViewHolder(itemView) {
    val posterImg: SimpleDraweeView = itemView.findViewById(R.id.id_poster)
    val playtime: TextView = itemView.findViewById(R.id.id_hm_suike_play_time)
    val mute: ImageView = itemView.findViewById(R.id.id_hm_suike_mute)
    private val count: TextView = itemView.findViewById(R.id.id_hm_focus_count)
    private val meta: TextView = itemView.findViewById(R.id.id_hm_focus_meta)
    private val ltMarkTxt: TextView = itemView.findViewById(R.id.id_lt_mark_txt)
    private val bottomMask: View = itemView.findViewById(R.id.id_bottom_mask)

    init {
        // Text size is 16 dip on large screens and 18 otherwise, and is applied only to playtime
        // and count.
        val textSize = if (ScreenUtils2.isLargeScreen()) 16f else 18f
        for (view in listOf(playtime, count)) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize)
        }
        // The bottom mask and the poster use the same corner radius so their rounded edges line
        // up.
        GalroToUIUtil.setViewWithRoundCorner(bottomMask, mCommonBlockCornerRadius)

        GalroToUIUtil.setViewWithRoundCorner(posterImg, mCommonBlockCornerRadius)

        // Each tap inverts the shared flag: if gIsMute is false, setMute(true) runs and the icon
        // shows as selected, and the next tap reverses both.
        mute.setOnClickListener {
            val isMute = !HMSuikeFocusCardViewHolder.gIsMute
            HMSuikeFocusCardViewHolder.setMute(isMute)
            mute.isSelected = isMute
        }
        // When large controls are wanted, the mute button becomes 30 by 30 dp; if it has no layout
        // params yet, its size is left alone.
        if (DeviceConfig.useLargeControls()) {
            mute.layoutParams?.apply {
                height = GalroToUtil.dp2px(30)
                width = GalroToUtil.dp2px(30)
            }
        }
    }

    override fun bindData(page: Page?, card: Card?, block: Block?) {
        super.bindData(page, card, block)

        // The listener is set again on every bind, so a click dispatches the page, card and block
        // of the latest bind.
        itemView.setOnClickListener {
            HMActionDispatcher.onClick(itemView.context, page, card, block)
        }

        // The poster ratio is fixed at about 16:9 (1.776) whatever the image's own size.
        posterImg.aspectRatio = 1.776f
        block?.imageItemList?.let {
            // Only the first image item is used; a null or empty list skips the poster, count and
            // mark updates.
            it.firstOrNull()?.run {
                val uri = Uri.parse(url)
                if (ImageUtils.shouldShowCard(page, card, block)) {
                    ImageUtils.loadGrayImage(posterImg, uri)
                } else {
                    posterImg.setImageURI(uri)
                }
                // The count text comes from the ld_mark entry and the top-left text from lu_mark;
                // a missing map, key or t value skips that assignment.
                marks?.get("ld_mark")?.t?.let { info ->
                    count.text = info
                }
                marks?.get("lu_mark")?.t?.let { info ->
                    ltMarkTxt.text = info
                }
            }
        }
        // Only the first meta item's text is shown.
        block?.metaItemList?.let {
            it.firstOrNull()?.text?.let { info ->
                meta.text = info
            }
        }

    }
}
