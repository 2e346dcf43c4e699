/*
 * Binds a search-result card that shows a poster, metadata, a play button, an episode button and a
 * play source label with an optional icon. bindData lets the base holder fill the inherited state
 * first, then binds the image, metadata and buttons and makes the whole item clickable, but only
 * when a block is set. The show* overrides are the hooks that make each button visible, set its
 * text and route its click to HMActionDispatcher. resetViews hides both buttons again, so a reused
 * holder never keeps a button from an earlier block.
 */
package com.velreren.video.speaker.galroto.card

import android.view.View
import android.widget.TextView
import com.velreren.video.speaker.R
import com.velreren.video.speaker.galroto.HMActionDispatcher
import com.velreren.video.speaker.galroto.bean.Block
import com.velreren.video.speaker.galroto.bean.Button
import com.velreren.video.speaker.galroto.bean.Card
import com.velreren.video.speaker.galroto.bean.Meta
import com.velreren.video.speaker.galroto.bean.Page
import org.velreren.android.corejar.debug.DebugLog
import org.velreren.basecore.widget.QiyiDraweeView
import org.velreren.speaker.util.StringUtils2

/**
 * 串联信息card
 */
class HMSearchEpisodeInfoCardViewHolder(itemView: View) :
    HMSearchBaseCardViewHolder(itemView) {

    /**
     * Views are nullable because findViewById returns null when the inflated layout lacks the id,
     * and every later use goes through ?.
     */
    private var mPlayButton: View? = null
    private var mPlayButtonText: TextView? = null
    private var mEpisodeButton: View? = null
    private var mEpisodeButtonText: TextView? = null
    private var mPlaySourceView: View? = null
    private var mPlaySourceText: TextView? = null
    private var mPlaySourceIcon: QiyiDraweeView? = null

    init {
        // mPosterImage is inherited and is looked up here so the base image binding can find it in
        // this layout.
        mPosterImage = itemView.findViewById(R.id.id_poster)
        mPlayButton = itemView.findViewById(R.id.play_btn)
        mPlayButtonText = itemView.findViewById(R.id.play_text)
        mEpisodeButton = itemView.findViewById(R.id.episode_btn)
        mEpisodeButtonText = itemView.findViewById(R.id.episode_text)


        mPlaySourceView = itemView.findViewById(R.id.episode_meta_play_source)
        mPlaySourceText = itemView.findViewById(R.id.play_source)
        mPlaySourceIcon = itemView.findViewById(R.id.play_source_icon)
    }

    override fun bindData(page: Page?, card: Card?, block: Block?) {
        super.bindData(page, card, block)

        // Everything below depends on mBlock; without it the item gets no new bindings and no item
        // click listener from this call.
        if (mBlock != null) {
            bindImage()
            bindMetaData()
            bindButton()
            itemView.setOnClickListener(View.OnClickListener {
                // The lambda reads mPage, mCard and mBlock when the click happens, so it
                // dispatches whatever the most recent bind stored.
                HMActionDispatcher.onClickBlockBlankArea(itemView.context, mPage, mCard, mBlock)
            })
        }
    }

    override fun resetViews() {
        super.resetViews()
        // Both buttons start hidden, and only showPlayButton or showEpisodeButton make them
        // visible again for the current block.
        mPlayButton?.visibility = View.GONE
        mEpisodeButton?.visibility = View.GONE
    }

    override fun showEpisodeButton(button: Button) {
        super.showEpisodeButton(button)
        mEpisodeButton?.visibility = View.VISIBLE
        mEpisodeButtonText?.text = button.text

        // The Button comes from this call, while page, card and block are read from the fields at
        // click time.
        mEpisodeButton?.setOnClickListener {
            DebugLog.i(TAG, "episode button click: ${mBlock?.hashCode()}")
            HMActionDispatcher.onClickButton(itemView.context, mPage, mCard, mBlock, button)
        }
    }

    override fun showPlayButton(button: Button) {
        super.showPlayButton(button)
        mPlayButton?.visibility = View.VISIBLE
        mPlayButtonText?.text = button.text
        mPlayButton?.setOnClickListener {
            DebugLog.i(TAG, "play button click: ${mBlock?.hashCode()}")
            HMActionDispatcher.onClickButton(itemView.context, mPage, mCard, mBlock, button)
        }
    }

    override fun showPlaySource(meta: Meta) {
        mPlaySourceView?.visibility = View.VISIBLE
        mPlaySourceText?.text = meta.text
        // The icon is shown only when icon_url is non-empty; otherwise the icon is hidden.
        if (!StringUtils2.isEmptyString(meta.icon_url)) {
            mPlaySourceIcon?.visibility = View.VISIBLE
            mPlaySourceIcon?.setImageURI(meta.icon_url)
        } else {
            mPlaySourceIcon?.visibility = View.GONE
        }
    }
}
