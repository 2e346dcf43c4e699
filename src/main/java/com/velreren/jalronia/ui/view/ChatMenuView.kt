/*
 * Shows a popup menu over a chat message whose slots forward copy, up and down vote, share and
 * report actions to a ChatMenuListener. show() must be called first: it stores the listener, makes
 * the menu visible, sets its top and start margins, and picks the visible slots from the chat
 * type, vote state and flags. Each slot click calls the listener and then hides the menu, while a
 * tap on the root outside the slots only hides it.
 */
package com.velreren.jalronia.ui.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import app.ui.binding.GridItemBinding
import com.velreren.jalronia.model.ModelChatType
import io.DensityUtils
import io.ScreenUtils2
import res.DrawableRes
import res.StringResources

class ChatMenuView(context: Context) : RelativeLayout(context) {

    interface ChatMenuListener {
        fun onCopy()
        fun onVote(positive: Boolean)
        fun onShare()
        fun onReport()
    }

    private val binding = GridItemBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * This is assigned only in show(), so a slot click before the first show() would throw because
     * the lateinit is still unset.
     */
    private lateinit var listener: ChatMenuListener

    init {
        // Tapping the background area dismisses the menu without notifying the listener.
        binding.root.setOnClickListener {
            hide()
        }
        binding.slot5Layout.setOnClickListener {
            listener.onCopy()
            hide()
        }
        // slot3 reports a positive vote and slot2 a negative one, matching the first and second
        // vote icons set in show().
        binding.slot3Layout.setOnClickListener {
            listener.onVote(true)
            hide()
        }
        binding.slot2Layout.setOnClickListener {
            listener.onVote(false)
            hide()
        }
        binding.slot4Layout.setOnClickListener {
            listener.onShare()
            hide()
        }
        binding.slot1Layout.setOnClickListener {
            listener.onReport()
            hide()
        }
    }

    private fun hide() {
        binding.root.visibility = View.GONE
    }

    fun show(topMargin: Int, chatType: Int, vote: Int, hasFavor: Boolean, hasVoteSlot: Boolean, clearChatList: Boolean, listener: ChatMenuListener) {
        this.listener = listener
        binding.root.visibility = View.VISIBLE
        val layoutParams = binding.linearLayout.layoutParams as LayoutParams
        layoutParams.topMargin = topMargin
        // A vote of 1 highlights the first option and 2 highlights the second. Any other value,
        // for example 0, shows both as unselected.
        when(vote) {
            1 -> {
                binding.labelIcon.setBackgroundResource(DrawableRes.voteFirstIconSelected)
                binding.valueView.setText(StringResources.voteFirstTextSelected)
                binding.secondIconView.setBackgroundResource(DrawableRes.voteSecondIcon)
                binding.labelView.setText(StringResources.voteSecondText)
            }
            2 -> {
                binding.labelIcon.setBackgroundResource(DrawableRes.voteFirstIcon)
                binding.valueView.setText(StringResources.voteFirstText)
                binding.secondIconView.setBackgroundResource(DrawableRes.voteSecondIconSelected)
                binding.labelView.setText(StringResources.voteSecondTextSelected)
            }
            else -> {
                binding.labelIcon.setBackgroundResource(DrawableRes.voteFirstIcon)
                binding.valueView.setText(StringResources.voteFirstText)
                binding.secondIconView.setBackgroundResource(DrawableRes.voteSecondIcon)
                binding.labelView.setText(StringResources.voteSecondText)
            }
        }
        // Slots 1 to 4 are hidden, and slot5 (copy) keeps whatever visibility it already had. The
        // menu is moved to screen width minus dpToPx(130), and the favor label is not updated on
        // this path.
        if (clearChatList) {
            binding.slot1Layout.visibility = View.GONE
            binding.slot3Layout.visibility = View.GONE
            binding.slot2Layout.visibility = View.GONE
            binding.slot4Layout.visibility = View.GONE
            layoutParams.marginStart = ScreenUtils2.getScreenWidth(context) - DensityUtils.dpToPx(130F)
            return
        }
        // The report slot appears only for audio chats.
        if (chatType == ModelChatType.AUDIO.value) {
            binding.slot1Layout.visibility = View.VISIBLE
        } else {
            binding.slot1Layout.visibility = View.GONE
        }
        // 投票功能
        if (hasVoteSlot) {
            binding.slot3Layout.visibility = View.VISIBLE
            binding.slot2Layout.visibility = View.VISIBLE
        } else {
            binding.slot3Layout.visibility = View.GONE
            binding.slot2Layout.visibility = View.GONE
        }
        if (hasFavor) {
            // 已收藏
            binding.iconView.setBackgroundResource(DrawableRes.favoredIcon)
            binding.titleView.setText(StringResources.favoredText)
        } else {
            // 添加收藏
            binding.iconView.setBackgroundResource(DrawableRes.favorIcon)
            binding.titleView.setText(StringResources.favorText)
        }
        // Normal menus start at a fixed dpToPx(50), which overrides any right-side margin left by
        // an earlier clearChatList call.
        layoutParams.marginStart = DensityUtils.dpToPx(50F)
    }

}
