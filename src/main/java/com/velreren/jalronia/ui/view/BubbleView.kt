/*
 * A popup overlay of actions for one chat message (copy, like, dislike, show or hide text) that
 * dismisses itself after any tap. show() must run before any option is tapped, because it stores
 * the listener that every option handler calls. It also places the content box using margins and
 * picks which options appear, with their icons and labels, from the like state, message type and
 * flags. Tapping the backdrop outside the options only hides the overlay.
 */
package com.velreren.jalronia.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import com.velreren.jalronia.R
import com.velreren.jalronia.model.ModelChatType
import databinding.BubbleViewBinding
import io.DensityUtils
import io.ScreenUtils

class BubbleView : RelativeLayout {

    /**
     * Set only in show(); tapping an option before the first show() throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var listener: BubbleListener
    private val binding = BubbleViewBinding.inflate(LayoutInflater.from(context), this, true)

    constructor(context: Context) : super(context) {
        initClickListeners()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initClickListeners()
    }

    private fun initClickListeners() {
        // Backdrop taps dismiss the bubble without notifying the listener.
        binding.root.setOnClickListener { hideBubble() }
        binding.copyOption.setOnClickListener {
            listener.onCopy()
            hideBubble()
        }
        // Both text options route through onTextToggle, passing true to show the text and false to
        // hide it.
        binding.textShowOption.setOnClickListener {
            listener.onTextToggle(true)
            hideBubble()
        }
        binding.textHideOption.setOnClickListener {
            listener.onTextToggle(false)
            hideBubble()
        }
        binding.dislikeOption.setOnClickListener {
            listener.onDislike()
            hideBubble()
        }
        binding.likeOption.setOnClickListener {
            listener.onLike()
            hideBubble()
        }
    }

    /**
     * GONE rather than INVISIBLE, so the hidden overlay neither takes space nor catches touches.
     */
    private fun hideBubble() {
        binding.root.visibility = GONE
    }

    fun show(topMargin: Int,
             type: Int,
             likeState: Int,
             isTextHidden: Boolean,
             showActions: Boolean,
             isCompact: Boolean,
             listener: BubbleListener
    ) {
        this.listener = listener
        binding.root.visibility = VISIBLE
        // The cast assumes bubbleContent sits directly in a RelativeLayout; its params object is
        // changed in place rather than reassigned.
        val params = binding.bubbleContent.layoutParams as LayoutParams
        params.topMargin = topMargin

        // 1 means liked and 2 means disliked; any other value shows both options unselected.
        if (likeState == 1) {
            binding.likeIcon.setBackgroundResource(R.drawable.main_liked_white)
            binding.likeText.setText(R.string.liked)
            binding.dislikeIcon.setBackgroundResource(R.drawable.main_dislike_white)
            binding.dislikeText.setText(R.string.dislike)
        } else if (likeState == 2) {
            binding.likeIcon.setBackgroundResource(R.drawable.main_like_white)
            binding.likeText.setText(R.string.like)
            binding.dislikeIcon.setBackgroundResource(R.drawable.main_disliked_white)
            binding.dislikeText.setText(R.string.disliked)
        } else {
            binding.likeIcon.setBackgroundResource(R.drawable.main_like_white)
            binding.likeText.setText(R.string.like)
            binding.dislikeIcon.setBackgroundResource(R.drawable.main_dislike_white)
            binding.dislikeText.setText(R.string.dislike)
        }

        // Compact mode keeps only the copy option and leaves the convert icon and label as they
        // were.
        if (isCompact) {
            binding.likeOption.visibility = GONE
            binding.textShowOption.visibility = GONE
            binding.textHideOption.visibility = GONE
            binding.dislikeOption.visibility = GONE
            // Place the bubble 130dp before the end of the screen
            params.marginStart = ScreenUtils.getScreenWidth(context) - DensityUtils.dpToPx(130.0f)
        } else {
            params.marginStart = DensityUtils.dpToPx(50.0f)
            // Like is offered only for audio messages.
            if (type == ModelChatType.AUDIO.value) {
                binding.likeOption.visibility = VISIBLE
            } else {
                binding.likeOption.visibility = GONE
            }
            if (showActions) {
                binding.textShowOption.visibility = VISIBLE
                binding.textHideOption.visibility = VISIBLE
            } else {
                binding.textShowOption.visibility = GONE
                binding.textHideOption.visibility = GONE
            }
            // The convert label offers the opposite of the current state: visible text offers
            // hide, hidden text offers convert.
            if (!isTextHidden) {
                binding.convertIcon.setBackgroundResource(R.drawable.main_bubble_hide_text)
                binding.convertText.setText(R.string.hide)
            } else {
                binding.convertIcon.setBackgroundResource(R.drawable.main_convert_text)
                binding.convertText.setText(R.string.convert_text)
            }
        }
    }

    interface BubbleListener {
        fun onDislike()
        fun onLike()
        fun onTextToggle(show: Boolean)
        fun onCopy()
    }
}
