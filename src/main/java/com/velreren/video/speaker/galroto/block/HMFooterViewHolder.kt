/*
 * Renders the list footer: hidden while the page still reports a next_url, otherwise shown as a
 * static end-of-list message with the spinner hidden.
 */
package com.velreren.video.speaker.galroto.block

import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.velreren.video.speaker.R
import com.velreren.video.speaker.galroto.base.HMBaseViewHolder
import com.velreren.video.speaker.galroto.bean.Block
import com.velreren.video.speaker.galroto.bean.Card
import com.velreren.video.speaker.galroto.bean.Page

import org.velreren.basecore.widget.CircleLoadingView

open class HMFooterViewHolder(itemView: View): HMBaseViewHolder(itemView) {
    private val loadingCircle = itemView.findViewById<View>(R.id.hm_footer_loading) as CircleLoadingView
    private val loadingTxt = itemView.findViewById<View>(R.id.hm_footer_loading_txt) as TextView

    override fun bindData(page: Page?, card: Card?, block: Block?) {
        // TextUtils.isEmpty treats a null page, pageBase or next_url and an empty string alike,
        // all leading to the end message.
        if (!TextUtils.isEmpty(page?.pageBase?.next_url)) {
            itemView.visibility = View.GONE
        } else {
            itemView.visibility = View.VISIBLE
            // Nothing here shows the spinner again, so it stays hidden for this holder.
            loadingCircle.visibility = View.GONE
            loadingTxt.setText(R.string.pulltorefresh_no_more)
            loadingTxt.setTextColor(ContextCompat.getColor(loadingTxt.context, R.color.hm_card_loadmore_nomore_color))
        }
    }
}
