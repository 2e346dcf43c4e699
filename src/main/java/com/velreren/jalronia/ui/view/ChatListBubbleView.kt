/*
 * A popup overlay with a single confirm option for the chat list. show() stores the listener and
 * sets the content's top margin, and it must run before confirm is tapped. Any tap, on confirm or
 * on the backdrop, hides the overlay.
 */
package com.velreren.jalronia.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import databinding.ChatListBubbleViewBinding

class ChatListBubbleView : RelativeLayout {

    private lateinit var listener: ChatListListener
    private val binding = ChatListBubbleViewBinding.inflate(LayoutInflater.from(context), this, true)

    constructor(context: Context) : super(context) {
        initClickListeners()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initClickListeners()
    }

    private fun initClickListeners() {
        binding.root.setOnClickListener { hideBubble() }
        // The listener is notified first, then the bubble hides.
        binding.confirmOption.setOnClickListener {
            listener.onConfirm()
            hideBubble()
        }
    }

    private fun hideBubble() {
        binding.root.visibility = GONE
    }

    /**
     * topMargin is in pixels and is written straight into the content's RelativeLayout params.
     */
    fun show(topMargin: Int, listener: ChatListListener) {
        this.listener = listener
        binding.root.visibility = VISIBLE
        val params = binding.bubbleContent.layoutParams as LayoutParams
        params.topMargin = topMargin
    }

    interface ChatListListener {
        fun onConfirm()
    }
}
