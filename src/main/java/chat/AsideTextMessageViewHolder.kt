/*
 * Turns a chat message into one row, splitting the selected card's content into an optional
 * bracketed title and a body, then filling a shared row binding. Both bind and bindMessage extract
 * the title and text first. They then take either the received layout, which hides the header,
 * footer, suggestion list and action bar, or the aside layout, which adds the time label,
 * selection icon, card header, suggestions and paging between card variants. Both paths call
 * updateMargins, which reads the neighbouring messages in the adapter's list to tighten spacing,
 * and both apply the text theme last. The prev and next clicks change message.currentCardDataIndex
 * and ask the adapter to rebind this row with a CONTENT payload.
 */
package chat

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup

import com.velreren.jalronia.model.CardData
import com.velreren.jalronia.model.ChooseShareState
import com.velreren.jalronia.model.Message

import jalronia.helper.ChatThemeHelper
import jalronia.helper.PingbackUtils
import jalronia.helper.TimeFormatHelper

import io.DensityUtils

import app.ui.binding.RecyclerItemBinding

import res.DrawableRes

/**
 * Reads the adapter's message list, avatar config, theme, select mode and riddle mode while
 * binding, and reports clicks to the optional listener.
 */
class AsideTextMessageViewHolder(
    private val messageAdapter: ChatAdapter,
    private val listener: MessageActionListener?,
    private val binding: RecyclerItemBinding
) : MessageViewHolder(messageAdapter, listener, binding.root) {

    private val tag = "jalronia#AsideTextMessage"

    /**
     * Always takes the aside layout with isReceived = true, so the avatar URI is not set again and
     * no item click listener is attached.
     */
    fun bind(message: Message, position: Int) {
        val title = extractText(message, isTitle = true)
        val text = extractText(message, isTitle = false)
        bindAsideMessage(message, title, text, binding, position, true)
    }

    /**
     * 绑定消息数据到 ViewHolder
     * @param message 消息对象
     * @param msgIndex 消息的索引
     */
    fun bindMessage(message: Message, msgIndex: Int, isReceived: Boolean) {
        val title = extractText(message, isTitle = true)
        val text = extractText(message, isTitle = false)
        // Only the aside path gets the row-level click listener; received rows are bound without
        // one.
        if (isReceived) {
            bindReceiveMessage(message, title, text, binding, msgIndex)
        } else {
            bindAsideMessage(message, title, text, binding, msgIndex)
            setItemClickListener(binding.root, msgIndex, message)
        }
    }

    // 内容格式为 "[标题]正文"，标题部分可省略
    private fun extractText(message: Message, isTitle: Boolean): String {
        val currentCardData = message.currentCardData
        val s = currentCardData?.content ?: ""
        var tags = ""
        // Example: "[Tip] hello " gives title "Tip" and body "hello"; "[Tip" with no closing
        // bracket gives title "Tip" and body ""; "[Tip]" gives body ""; "hi " gives title "" and
        // body "hi". Missing card data yields "" for both. The title is not trimmed.
        val subtitle = if (s.isNotEmpty() && s[0] == '[') {
            val end = s.indexOf(']')
            tags = if (end != -1) s.substring(1, end) else s.substring(1)
            val remain = if (end != -1 && end < s.length - 1) s.substring(end + 1).trim() else ""
            remain
        } else s.trim()
        return if (isTitle) tags else subtitle
    }

    private fun bindReceiveMessage(
        message: Message,
        title: String,
        text: String,
        binding: RecyclerItemBinding,
        msgIndex: Int
    ) {

        // With no variants the method returns early, so a recycled row keeps whatever the previous
        // binding left on screen.
        if (message.msgList.isEmpty() ) {
            return
        }

        binding.root.apply {
            adjustMarginBottom(this, 12f)
        }
        binding.countView.visibility = View.GONE
        binding.headerBinding.root.visibility = View.GONE
        binding.footerBinding.root.visibility = View.GONE
        binding.itemList.visibility = View.GONE
        binding.actionBarBinding.root.visibility = View.GONE
        // This runs before the avatar visibility is set from the text below, so the hide chosen by
        // updateMargins for consecutive AI rows is replaced here.
        updateMargins(binding, msgIndex, message)

        binding.thumbnailImage.setImageURI(messageAdapter.initData?.roleConfig?.avatar)
        binding.rightLayout.visibility = View.VISIBLE
        binding.titleView.visibility = if (!message.isLoadingType && title.isNotEmpty()) View.VISIBLE else View.GONE
        binding.titleView.text = title

        if (TextUtils.isEmpty(text)) {
            binding.thumbnailImage.visibility = View.GONE
            binding.rightLayout.visibility = View.GONE
        } else {
            binding.thumbnailImage.visibility = View.VISIBLE
            binding.rightLayout.visibility = View.VISIBLE
        }

        binding.subtitleView.visibility = if (!message.isLoadingType && text.isNotEmpty()) View.VISIBLE else View.GONE
        binding.priceView.visibility = if (!message.isLoadingType && message.modelName.isNotEmpty()) View.VISIBLE else View.GONE
        binding.subtitleView.text = text
        binding.priceView.text = message.modelName


        // Only the last row in the adapter list gets a minimum width, or a fixed 85 dp while
        // loading; every other row wraps its content. On a last row with several variants, this
        // path leaves the cover image visibility untouched.
        if (msgIndex == messageAdapter.messages.size - 1) {
            if (message.msgList.size > 1) {
                if (!message.isLoadingType) {
                    ensureMinWidth(binding.rightLayout)
                }else {
                    binding.rightLayout.layoutParams.width = DensityUtils.dp(85f)
                }
            }else {
                if (!message.isLoadingType) {
                    ensureMinWidth(binding.rightLayout)
                }else {
                    binding.rightLayout.layoutParams.width = DensityUtils.dp(85f)
                }
                val imageUrl = message.currentCardData?.imageUrl ?: ""
                if (imageUrl.isNotEmpty()) {
                    loadImage(binding.coverImage, imageUrl)
                    binding.coverImage.visibility = View.VISIBLE
                }else {
                    binding.coverImage.visibility = View.GONE
                }
            }
        }else {
            val imageUrl = message.currentCardData?.imageUrl ?: ""
            if (imageUrl.isNotEmpty()) {
                loadImage(binding.coverImage, imageUrl)
                binding.coverImage.visibility = View.VISIBLE
            }else {
                binding.coverImage.visibility = View.GONE
            }
            binding.rightLayout.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
        }

        // Applied after all visibility and text changes so the theme styles the final state of the
        // row.
        ChatThemeHelper.applyTextMsgTheme(messageAdapter.isDarkTheme(), binding)
    }

    private fun bindAsideMessage(
        message: Message,
        title: String,
        text: String,
        binding: RecyclerItemBinding,
        msgIndex: Int,
        isReceived: Boolean = false
    ) {

        if (message.msgList.isEmpty()) {return}

        // The time label is set before updateMargins because that call may hide it again when the
        // previous AI message is close in time.
        binding.countView.visibility = if (message.isShowTimeText) View.VISIBLE else View.GONE
        updateMargins(binding, msgIndex, message)
        binding.countView.text = TimeFormatHelper.formatMessageTime(message.timestamp)

        // The received entry point has already chosen the avatar, so the URI is only set for
        // sent-side binds.
        if (!isReceived) {
            binding.thumbnailImage.setImageURI(messageAdapter.initData?.roleConfig?.avatar)
        }
        updateSelectState(message.currentCardData)
        binding.titleView.visibility = if (!message.isLoadingType && title.isNotEmpty()) View.VISIBLE else View.GONE
        binding.titleView.text = title
        binding.subtitleView.visibility = if (!message.isLoadingType && text.isNotEmpty()) View.VISIBLE else View.GONE
        binding.priceView.visibility = if (!message.isLoadingType && message.modelName.isNotEmpty()) View.VISIBLE else View.GONE
        binding.subtitleView.text = text
        binding.priceView.text = message.modelName
        setItemLongClickListener(binding.leftLayout, message, msgIndex)


        // Rows with body text show the bubble, avatar and card header; empty text takes the else
        // branch, which hides them.
        if (!TextUtils.isEmpty(text)) {
            binding.actionBarBinding.root.visibility = if (message.isLoadingType) View.VISIBLE else View.GONE
            binding.thumbnailImage.visibility = View.VISIBLE
            binding.rightLayout.visibility = View.VISIBLE
            binding.rightLayout.setOnClickListener {
                onTextClick(msgIndex, message, it)
            }
            binding.headerBinding.functionContainer.visibility = View.VISIBLE
            bindRegenerateButton(binding.headerBinding, message)
            val currentCardData = message.currentCardData
            bindCard(message, currentCardData, binding.headerBinding, binding.footerBinding, msgIndex)
            // The regenerate button is hidden after bindCard and shown again only on the last row
            // when there is more than one variant.
            binding.headerBinding.regenerateButton.visibility = View.GONE


            binding.coverImage.setOnClickListener {
                onImageClick(message, it, binding)
            }
            setItemLongClickListener(binding.rightLayout, message, msgIndex)

            bindSuggestions(binding.itemList, message)

            if (msgIndex == messageAdapter.messages.size - 1) {
                if (message.msgList.size > 1) {
                    binding.headerBinding.regenerateButton.visibility = View.VISIBLE
                    // A pingback is sent on every bind of such a row, including rebinds caused by
                    // paging between variants.
                    PingbackUtils.sendPingback21("jalronia_home", "jalronia_regeneration", mutableMapOf<String, String?>(
                        "npc_name" to messageAdapter.npcName,
                        "npc_id" to messageAdapter.npcId
                    ))
                    bindImageCard(binding, message, message.currentCardData)
                    // The prev and next handlers are attached only on the last row that has
                    // several variants.
                    binding.headerBinding.prevButton.setOnClickListener {
                        onPrevCardClick(message, it, msgIndex)
                    }
                    binding.headerBinding.nextButton.setOnClickListener {
                        onNextCardClick(message, it, msgIndex)
                    }
                    if (!message.isLoadingType) {
                        ensureMinWidth(binding.rightLayout)
                    }else {
                        binding.rightLayout.layoutParams.width = DensityUtils.dp(85f)
                    }
                }else {
                    if (!message.isLoadingType) {
                        ensureMinWidth(binding.rightLayout)
                    }else {
                        binding.rightLayout.layoutParams.width = DensityUtils.dp(85f)
                    }
                    val imageUrl = message.currentCardData?.imageUrl ?: ""
                    if (imageUrl.isNotEmpty()) {
                        loadImage(binding.coverImage, imageUrl)
                        binding.coverImage.visibility = View.VISIBLE
                    }else {
                        binding.coverImage.visibility = View.GONE
                    }
                }
            }else {
                val imageUrl = message.currentCardData?.imageUrl ?: ""
                if (imageUrl.isNotEmpty()) {
                    loadImage(binding.coverImage, imageUrl)
                    binding.coverImage.visibility = View.VISIBLE
                }else {
                    binding.coverImage.visibility = View.GONE
                }
                binding.rightLayout.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
            }

            if (messageAdapter.isRiddleMode()) {
                // Riddle mode hides the function container even after it was made visible above.
                binding.headerBinding.functionContainer.visibility = View.GONE
            }

        }else {
            binding.actionBarBinding.root.visibility = View.GONE
            binding.thumbnailImage.visibility = View.GONE
            binding.rightLayout.visibility = View.GONE
            // Clearing the handler keeps a recycled row from reacting with an earlier message's
            // index and data.
            binding.rightLayout.setOnClickListener(null)
            binding.headerBinding.functionContainer.visibility = View.GONE
        }

        ChatThemeHelper.applyTextMsgTheme(messageAdapter.isDarkTheme(), binding)
    }

    /**
     * Opens the large image only when the selected card has a non-empty URL; the clicked view is
     * not used.
     */
    private fun onImageClick(message: Message, view: View, rowBinding: RecyclerItemBinding) {
        val imageUrl = message.currentCardData?.imageUrl
        listener?.apply {
            if (!imageUrl.isNullOrEmpty()) {
                onOpenBigImage(rowBinding.coverImage, imageUrl)
            }
        }
    }

    private fun onTextClick(msgIndex: Int, message: Message, view: View) {
        listener?.onCardClick(msgIndex, message)
    }

    /**
     * The index stays within 0 to msgList.size - 1. For example, with 3 variants at index 0, prev
     * does nothing; with 3 variants at index 2, next does nothing. After a change, the row is
     * rebound through the payload and the listener may scroll.
     */
    private fun onPrevCardClick(message: Message, v: View, msgIndex: Int) {
        if (message.currentCardDataIndex >= 1) {
            message.currentCardDataIndex -= 1
            messageAdapter.notifyItemChanged(msgIndex, MessagePayload.CONTENT)
            listener?.onRequestScroll()
        }
    }

    private fun onNextCardClick(message: Message, v: View, msgIndex: Int) {
        if (message.currentCardDataIndex < message.msgList.size - 1) {
            message.currentCardDataIndex += 1
            messageAdapter.notifyItemChanged(msgIndex, MessagePayload.CONTENT)
            listener?.onRequestScroll()
        }
    }

    /**
     * Sets the bottom margin to 0 when the next message is AI and isIntervalExceeded reports
     * false; otherwise, including the last row, it uses 18 dp. The avatar is shown on the first
     * row and made INVISIBLE, which keeps its space, after an AI message that is within the
     * interval; in that case the time label is also hidden.
     */
    private fun updateMargins(binding: RecyclerItemBinding, msgIndex: Int, message: Message) {
        val lastMessage = messageAdapter.messages
        val layoutParams = binding.root.layoutParams as ViewGroup.MarginLayoutParams

        if (msgIndex < lastMessage.size - 1) {
            val nextMessage = lastMessage[msgIndex + 1]
            layoutParams.bottomMargin = if (nextMessage.isAI && !TimeFormatHelper.isIntervalExceeded(nextMessage.timestamp, message.timestamp, 1)) {
                DensityUtils.dp(0f)
            }else {
                DensityUtils.dp(18f)
            }

        }else {
            layoutParams.bottomMargin = DensityUtils.dp(18f)
        }

        // The modified params are assigned back so the new margin takes effect on the view.
        binding.root.layoutParams = layoutParams

        val prevMessage = if (msgIndex > 0) lastMessage[msgIndex - 1] else null

        if (prevMessage == null) {
            binding.thumbnailImage.visibility = View.VISIBLE
            return
        }

        if (prevMessage.isAI && !TimeFormatHelper.isIntervalExceeded(message.timestamp, prevMessage.timestamp, 1) ) {
            binding.thumbnailImage.visibility = View.INVISIBLE
            if (message.isShowTimeText) {
                binding.countView.visibility = View.GONE
            }
        }else {
            binding.thumbnailImage.visibility = View.VISIBLE
        }
    }

    /**
     * Lets the adapter recompute spacing and avatar visibility for a row without a full rebind,
     * for example when a neighbour is inserted.
     */
    fun refreshMargins(message: Message, position: Int) {
        updateMargins(binding, position, message)
    }

    private fun updateSelectState(cardData: CardData?) {
        // Without card data, the selection icon keeps its previous state.
        cardData ?: return
        // The icon shows only in select mode, but its drawable is updated from chooseShareState
        // either way.
        binding.iconView.visibility = if (messageAdapter.isSelectMode()) View.VISIBLE else View.GONE
        binding.iconView.setBackgroundResource(when (cardData.chooseShareState) {
            ChooseShareState.CANNOT_SELECT -> DrawableRes.shareCannotSelect
            ChooseShareState.UNSELECT -> DrawableRes.shareUnselect
            ChooseShareState.SELECT -> DrawableRes.shareSelect
        })
    }

    /**
     * Hides the header's function container from outside, without rebinding the row.
     */
    fun hideFunctionLayout() {
        binding.headerBinding.functionContainer.visibility = View.GONE
    }

}
