/*
 * Binds a chat message whose card data holds voice audio, text and an optional cover image into an
 * expanded item layout. bind chooses a reduced layout (bindSimpleItem) when the message is flagged
 * as the last sent one, and the full layout (bindItem) otherwise; bindLoadingItem reuses bindItem
 * but does not reload the avatar. On every path extractContent first splits the card content into
 * a bracketed title and a body, and an empty body hides the card side. In the full layout, the
 * adapter's last row can page through several card entries by changing
 * message.currentCardDataIndex and asking the adapter to rebind that row. Each bind ends by
 * applying the dark or light card theme.
 */
package chat

import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.velreren.jalronia.model.CardData
import com.velreren.jalronia.model.ChooseShareState
import com.velreren.jalronia.model.Message
import com.velreren.jalronia.model.VoiceState
import jalronia.helper.ChatThemeHelper
import jalronia.helper.MediaHelper
import jalronia.helper.TimeFormatHelper
import io.DensityUtils
import kotlin.math.roundToInt
import res.ColorRes
import res.DrawableRes
import app.ui.binding.ExpandedItemBinding

class AiAsideVoiceViewHolder(
    private val messageAdapter: ChatAdapter,
    private val listener: MessageActionListener?,
    private val binding: ExpandedItemBinding
) :
    MessageViewHolder(messageAdapter, listener, binding.root) {
    private val logTag3 = "jalronia#AIAsideVoice"

    /**
     * Undoes per-row changes that bindItem can leave on this reused holder: the riddle view it may
     * show and the fixed 85dp or minimum width it may set on the right layout for the last cell.
     */
    fun resetItemLayout() {
        binding.headerBinding.riddleView.visibility = View.GONE
        binding.rightLayout.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
    }

    // Content may start with "[title]" followed by the body text
    private fun extractContent(message: Message, isTitle: Boolean): String {
        var title = ""
        var content = message.currentCardData?.content ?: ""
        // Only a leading '[' is treated as a title marker. Examples: "[Song] hi " gives title
        // "Song" and body "hi"; "[Song]" gives "Song" and ""; "[Song" gives "Song" and ""; " hi "
        // gives "" and "hi". The title itself is never trimmed.
        if (content.isNotEmpty() && content[0] == '[') {
            val endIndex = content.indexOf(']')
            if (endIndex != -1) {
                title = content.substring(1, endIndex)
                // The closing bracket is the last character, so no body text follows it.
                if (endIndex < content.length - 1) {
                    content = content.substring(endIndex + 1)
                    content = content.trim()
                } else {
                    content = ""
                }
            } else {
                // There is no closing bracket, so everything after '[' becomes the title and the
                // body is empty, which makes bindItem hide the card side.
                title = content.substring(1)
                content = ""
            }
        } else {
            content = content.trim()
        }
        return if (isTitle) title else content
    }

    /**
     * The share icon shows only while the adapter is in select mode, but its background is chosen
     * from chooseShareState even when hidden. Null card data changes nothing.
     */
    private fun bindShareState(currentCardData: CardData?){
        currentCardData?.let {
            binding.iconView.visibility = if (messageAdapter.isSelectMode()) View.VISIBLE else View.GONE
            val drawableRes = when (it.chooseShareState) {
                ChooseShareState.UNSELECT -> DrawableRes.shareUnselected
                ChooseShareState.SELECT -> DrawableRes.shareSelected
                ChooseShareState.CANNOT_SELECT -> DrawableRes.shareCannotSelect
            }
            binding.iconView.setBackgroundResource(drawableRes)
        }
    }

    /**
     * Any non-zero audioFailed value replaces the price, divider and frame with the subtitle. Only
     * the value 2 with non-empty text also replaces the subtitle text; other failure values keep
     * the text already set. Callers run this after the subtitle text and visibility are assigned
     * so that it overrides them.
     */
    private fun bindAudioFailed(cardData: CardData?, bindItem: ExpandedItemBinding) {
        if (cardData != null && cardData.audioFailed != 0) {
            bindItem.subtitleView.visibility = View.VISIBLE
            bindItem.priceView.visibility = View.GONE
            bindItem.dividerView.visibility = View.GONE
            bindItem.frameLayout.visibility = View.GONE

            if (cardData.audioFailed == 2 && cardData.audioFailedText.isNotEmpty()) {
                bindItem.subtitleView.text = cardData.audioFailedText
            }
        }
    }

    /**
     * Reduced layout: header, footer, suggestions, action bar and time label are hidden, and no
     * click or long-click listeners are attached here.
     */
    private fun bindSimpleItem(
        message: Message,
        title: String,
        subtitle: String,
        bindItem: ExpandedItemBinding, position: Int
    ) {
        // A message with no card entries is left unbound, with whatever the reused views last
        // showed.
        if (message.msgList.isEmpty()) {
            return
        }
        val itemView = bindItem.root
        adjustMarginBottom(itemView, 12f)

        bindItem.countView.visibility = View.GONE
        bindItem.headerBinding.root.visibility = View.GONE
        bindItem.footerBinding.root.visibility = View.GONE
        bindItem.itemList.visibility = View.GONE
        bindItem.actionBarBinding.root.visibility = View.GONE
        val roleAvatar = messageAdapter.initData?.roleConfig?.avatar
        Log.i(logTag3, "simpleDrawItem, position " + position + " url  " + roleAvatar + " ")
        bindItem.thumbnailImage.setImageURI(roleAvatar)
        bindItem.rightLayout.visibility = View.VISIBLE
        val currentCardData = message.currentCardData
        currentCardData?.content
        // The frame, title and subtitle are hidden while the message is loading or when their text
        // is empty.
        bindItem.frameLayout.visibility =
            if (message.isLoadingType || subtitle.isEmpty()) View.GONE else View.VISIBLE
        bindItem.titleView.visibility =
            if (message.isLoadingType || title.isEmpty()) View.GONE else View.VISIBLE
        bindItem.titleView.text = title
        bindItem.playAnimation.visibility = View.GONE
        bindItem.extraLayout.visibility = View.VISIBLE
        bindItem.closeIcon.visibility = View.VISIBLE
        bindItem.loadingAnimation.visibility = View.INVISIBLE
        bindItem.loadingAnimation.pauseAnimation()
        val audioIconColor = if (messageAdapter.isDarkTheme()) ColorRes.voiceDurationTextDark else ColorRes.voiceDurationTextLight
        bindItem.durationView.setTextColor(
            ContextCompat.getColor(
                bindItem.root.context,
                audioIconColor
            )
        )
        val drawableRes = if (messageAdapter.isDarkTheme()) DrawableRes.voicePlayBgDark else DrawableRes.voicePlayBgLight
        bindItem.playIcon.setBackgroundResource(drawableRes)
        // An empty body hides the avatar and the right layout, overriding the VISIBLE set a few
        // lines above.
        if (TextUtils.isEmpty(subtitle)) {
            bindItem.thumbnailImage.visibility = View.GONE
            bindItem.rightLayout.visibility = View.GONE
        } else {
            bindItem.thumbnailImage.visibility = View.VISIBLE
            bindItem.rightLayout.visibility = View.VISIBLE
        }
        bindItem.subtitleView.visibility =
            if (message.isLoadingType || subtitle.isEmpty()) View.GONE else View.VISIBLE
        bindItem.priceView.visibility =
            if (message.isLoadingType || message.modelName.isEmpty()) View.GONE else View.VISIBLE
        bindItem.subtitleView.text = subtitle
        bindItem.priceView.text = message.modelName
        bindItem.priceView.visibility = View.GONE
        bindItem.dividerView.visibility = View.VISIBLE
        bindItem.rightLayout.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
        // Shown duration comes from the current card entry, falling back to MediaHelper when no
        // stored duration exists.
        bindDuration(message.currentCardData, bindItem)

        val imageUrl = message.currentCardData?.imageUrl ?: ""
        if (imageUrl.isNotEmpty()) {
            loadImage(bindItem.coverImage, imageUrl)
            bindItem.coverImage.visibility = View.VISIBLE
        } else {
            bindItem.coverImage.visibility = View.GONE
        }

        // The theme is applied last so that it acts on the final visibility and colour choices
        // made above.
        ChatThemeHelper.applyCardMsgTheme(messageAdapter.isDarkTheme(), bindItem)
    }

    /**
     * skipLoadAudio only skips setting the avatar image; every other view is bound the same way.
     * Many views are set twice in this method, and the later assignment is the one that counts.
     */
    private fun bindItem(
        message: Message, title: String, subtitle: String,
        bindItem: ExpandedItemBinding, position: Int,
        skipLoadAudio: Boolean = false
    ) {
        if (message.msgList.isEmpty()) {
            return
        }
        // The time label appears only for messages flagged with isShowTimeText.
        bindItem.countView.visibility = if (message.isShowTimeText) View.VISIBLE else View.GONE
        bindItem.countView.text = TimeFormatHelper.formatMessageTime(message.timestamp)
        if (!skipLoadAudio) {
            val roleAvatar = messageAdapter.initData?.roleConfig?.avatar
            bindItem.thumbnailImage.setImageURI(roleAvatar)
        }
        bindItem.thumbnailImage.visibility = View.VISIBLE

        bindItem.rightLayout.setOnClickListener {
            listener?.onCardClick(position, message)
        }
        bindItem.rightLayout.visibility = View.VISIBLE

        // The action bar is visible only while the message is loading.
        bindItem.actionBarBinding.root.visibility = if (message.isLoadingType) View.VISIBLE else View.GONE
        bindShareState(message.currentCardData)
        bindItem.titleView.visibility =
            if (message.isLoadingType || title.isEmpty()) View.GONE else View.VISIBLE
        bindItem.titleView.text = title
        bindItem.subtitleView.visibility =
            if (message.isLoadingType || subtitle.isEmpty()) View.GONE else View.VISIBLE
        bindItem.priceView.visibility =
            if (message.isLoadingType || message.modelName.isEmpty()) View.GONE else View.VISIBLE
        bindItem.frameLayout.visibility =
            if (message.isLoadingType || subtitle.isEmpty()) View.GONE else View.VISIBLE

        setItemLongClickListener(
            bindItem.leftLayout,
            message,
            position
        )

        // With an empty body, the whole card side is hidden and its click listener is cleared, so
        // a recycled row cannot keep firing onCardClick for an earlier message.
        if (TextUtils.isEmpty(subtitle)) {
            bindItem.frameLayout.visibility = View.GONE
            bindItem.actionBarBinding.root.visibility = View.GONE
            bindItem.thumbnailImage.visibility = View.GONE
            bindItem.rightLayout.visibility = View.GONE
            bindItem.rightLayout.setOnClickListener(null)

            bindItem.headerBinding.riddleView.visibility = View.GONE
            bindItem.headerBinding.root.visibility = View.GONE
            bindItem.footerBinding.root.visibility = View.GONE
            bindItem.itemList.visibility = View.GONE
        } else {
            var currentCardData = message.currentCardData
            bindCard(
                message,
                currentCardData,
                bindItem.headerBinding,
                bindItem.footerBinding,
                position
            )
            bindSuggestions(bindItem.itemList, message)

            setItemLongClickListener(
                bindItem.rightLayout,
                message,
                position
            )

            // A null voiceState (or null card data) falls into the idle branch. LOADING shows only
            // the play animation; FAILED shows only the info layout.
            when (message.currentCardData?.voiceState) {
                VoiceState.LOADING -> {
                    bindItem.playAnimation.visibility = View.VISIBLE
                    bindItem.extraLayout.visibility = View.GONE
                    bindItem.infoLayout.visibility = View.GONE
                }
                VoiceState.PLAYING -> {
                    bindItem.playAnimation.visibility = View.GONE
                    bindItem.infoLayout.visibility = View.GONE
                    bindItem.extraLayout.visibility = View.VISIBLE
                    // INVISIBLE rather than GONE keeps the close icon's space, so the layout does
                    // not shift while the playing animation runs.
                    bindItem.closeIcon.visibility = View.INVISIBLE
                    bindItem.loadingAnimation.visibility = View.VISIBLE
                    bindItem.loadingAnimation.playAnimation()
                    
                    bindItem.durationView.setTextColor(
                        ContextCompat.getColor(bindItem.root.context, ColorRes.voiceDurationTextPlaying)
                    )
                    
                    bindItem.playIcon.setBackgroundResource(DrawableRes.voicePlayBgPlaying)
                }
                VoiceState.FAILED -> {
                    bindItem.playAnimation.visibility = View.GONE
                    bindItem.extraLayout.visibility = View.GONE
                    bindItem.infoLayout.visibility = View.VISIBLE
                }
                else -> {
                    bindItem.playAnimation.visibility = View.GONE
                    bindItem.extraLayout.visibility = View.VISIBLE
                    bindItem.infoLayout.visibility = View.GONE
                    bindItem.closeIcon.visibility = View.VISIBLE
                    bindItem.loadingAnimation.visibility = View.INVISIBLE
                    bindItem.loadingAnimation.pauseAnimation()
                    
                    val audioIconColor = if (messageAdapter.isDarkTheme()) ColorRes.voiceDurationTextDark else ColorRes.voiceDurationTextLight
                    bindItem.durationView.setTextColor(
                        ContextCompat.getColor(bindItem.root.context, audioIconColor)
                    )

                    val drawableRes = if (messageAdapter.isDarkTheme()) DrawableRes.voicePlayBgDark else DrawableRes.voicePlayBgLight
                    bindItem.playIcon.setBackgroundResource(drawableRes)
                }
            }

            // Taps are ignored in select mode. The second argument tells the listener whether this
            // card was playing at the moment of the tap; the === check on an enum constant works
            // the same as ==.
            bindItem.extraLayout.setOnClickListener {
                if (!messageAdapter.isSelectMode()) {
                    listener?.onVoicePlayClick(
                        message.currentCardData,
                        message.currentCardData?.voiceState === VoiceState.PLAYING
                    )
                }
            }

            // The handler always returns true, consuming the long press even when it does nothing,
            // so no ordinary click follows it. Auto-reply messages and select mode get no menu.
            bindItem.extraLayout.setOnLongClickListener {
                if (listener != null && !message.isAIAutoReply) {
                    if (!messageAdapter.isSelectMode()) { // 多选状态下，禁止进行长按操作
                        // getLocationInWindow writes x into pos[0] and y into pos[1]; the y value
                        // is passed to the listener so it can place the long-press menu.
                        val pos = IntArray(2)
                        bindItem.root.getLocationInWindow(pos)
                        val offsetY = pos[1] // 获取view的相对坐标系的y坐标
                        Log.i(
                            logTag3,
                            "OnLongClick, itemView getLocationOnScreen, pos.x =  " + pos[0] + ", pos.y = " + offsetY
                        )
                        listener?.onItemLongClick(offsetY, message, position)
                    }
                }
                true
            }

            bindItem.detailView.setOnClickListener {
                listener?.onPlayRequest(message.currentCardData)
            }
            bindRegenerateButton(bindItem.headerBinding, message)

            bindItem.subtitleView.text = subtitle
            bindItem.priceView.text = message.modelName
            // The card data is read again here because it is what the subtitle rule below
            // inspects.
            currentCardData = message.currentCardData
            // The converted text shows only when the card has isShowCovertText, the message is not
            // loading and the body is non-empty; this overrides the subtitle and price visibility
            // set earlier.
            if (!message.isLoadingType && currentCardData != null
                && currentCardData.isShowCovertText && subtitle.isNotEmpty()
            ) {
                bindItem.subtitleView.visibility = View.VISIBLE
                bindItem.priceView.visibility =
                    if (message.modelName.isEmpty()) View.GONE else View.VISIBLE
                bindItem.dividerView.visibility = View.VISIBLE
            } else {
                bindItem.subtitleView.visibility = View.GONE
                bindItem.priceView.visibility = View.GONE
                bindItem.dividerView.visibility = View.GONE
            }

            // The URL is read when the tap happens, so after paging it opens the cover of the
            // entry that is current at that moment.
            bindItem.coverImage.setOnClickListener {
                var imageUrl: String? = message.currentCardData?.imageUrl ?: ""
                if (listener != null) {
                    if (imageUrl!!.isNotEmpty()) {
                        listener?.onOpenBigImage(bindItem.coverImage, imageUrl)
                    }
                }
            }

            // Only the adapter's last row can page between several card entries; every other row
            // shows only its current entry.
            if (position == messageAdapter.messages.size - 1) { // 最后一个cell
                if (message.msgList.size > 1) {
                    bindItem.headerBinding.indexView.visibility = View.VISIBLE
                    bindCovertImageCard(bindItem, message, message.currentCardData)
                    bindDuration(message.currentCardData, bindItem)
                    if (!message.isLoadingType) {
                        bindAudioFailed(message.currentCardData, bindItem)
                    }

                    bindItem.headerBinding.prevButton.setOnClickListener {
                        // Index 0 is the lower bound, so a tap on the first entry does nothing.
                        if (message.currentCardDataIndex >= 1) {
                            message.currentCardDataIndex = message.currentCardDataIndex - 1
                            // notifyItemChanged makes the adapter rebind this row for the new
                            // index. Duration and stop-playback are then applied to the newly
                            // selected entry.
                            messageAdapter.notifyItemChanged(position)
                            if (message.currentCardData != null) {
                                bindDuration(message.currentCardData!!, bindItem)
                                listener?.onStopPlayback(message.currentCardData!!)
                            }
                            listener?.onRequestScroll()
                        }
                    }

                    bindItem.headerBinding.nextButton.setOnClickListener {
                        // The upper bound is msgList.size - 1; for example, with 3 entries, index
                        // 2 no longer advances.
                        if (message.currentCardDataIndex < message.msgList.size - 1) {
                            message.currentCardDataIndex = message.currentCardDataIndex + 1
                            messageAdapter.notifyItemChanged(position)
                            if (message.currentCardData != null) {
                                bindDuration(message.currentCardData!!, bindItem)
                                listener?.onStopPlayback(message.currentCardData!!)
                            }
                            listener?.onRequestScroll()
                        }
                    }
                    // A loading last row gets a fixed 85dp width; otherwise a minimum width is
                    // enforced.
                    if (!message.isLoadingType) {
                        ensureMinWidth(bindItem.rightLayout)
                    } else {
                        bindItem.rightLayout.layoutParams.width = DensityUtils.dpToPx(85f)
                    }
                } else {
                    if (!message.isLoadingType) {
                        ensureMinWidth(bindItem.rightLayout)
                    } else {
                        bindItem.rightLayout.layoutParams.width = DensityUtils.dpToPx(85f)
                    }

                    // Single-entry last row: no page index is shown, and the cover image is loaded
                    // only when its URL is non-empty.
                    bindDuration(message.currentCardData, bindItem)
                    if (!message.isLoadingType) {
                        bindAudioFailed(message.currentCardData, bindItem)
                    }

                    bindItem.headerBinding.indexView.visibility = View.GONE
                    val imageUrl = message.currentCardData?.imageUrl ?: ""
                    if (imageUrl.isNotEmpty()) {
                        loadImage(bindItem.coverImage, imageUrl)
                        bindItem.coverImage.visibility = View.VISIBLE
                    } else {
                        bindItem.coverImage.visibility = View.GONE
                    }
                }
            } else {
                // Rows above the last one go back to wrap-content width, because a reused holder
                // may carry the width set for a former last row.
                bindDuration(message.currentCardData, bindItem)
                if (!message.isLoadingType) {
                    bindAudioFailed(message.currentCardData, bindItem)
                }

                bindItem.headerBinding.indexView.visibility = View.GONE
                val imageUrl = message.currentCardData?.imageUrl ?: ""
                if (imageUrl.isNotEmpty()) {
                    loadImage(bindItem.coverImage, imageUrl)
                    bindItem.coverImage.visibility = View.VISIBLE
                } else {
                    bindItem.coverImage.visibility = View.GONE
                }
                bindItem.rightLayout.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
            }

            // In riddle mode the riddle view in the header is forced hidden after card binding.
            if (messageAdapter.isRiddleMode()) {
                bindItem.headerBinding.riddleView.visibility = View.GONE
            }
        }

        // The theme runs last on this path too, after every visibility and colour change above.
        ChatThemeHelper.applyCardMsgTheme(messageAdapter.isDarkTheme(), bindItem)
    }

    /**
     * A stored duration of zero or less falls back to MediaHelper. The value is divided by 1000
     * and rounded, and a result of 0 is shown as 1. For example, 2600 gives 3" and 400 gives 1". A
     * duration that is still not positive hides the label with INVISIBLE, which keeps its space.
     */
    private fun bindDuration(cardData: CardData?, bindItem: ExpandedItemBinding) {
        if (cardData == null) return

        var duration = cardData.audioDuration
        if (duration <= 0) {
            duration = MediaHelper.getCardAudioDuration(cardData)
        }

        if (duration > 0) {
            bindItem.durationView.visibility = View.VISIBLE
            val seconds = (duration / 1000f).roundToInt()
            bindItem.durationView.text =
                ("${if (seconds == 0) 1 else seconds}\"")
        } else {
            bindItem.durationView.visibility = View.INVISIBLE
        }
    }

    /**
     * Passes skipLoadAudio = true so the avatar is not set again. Unlike bind, it attaches no
     * container click listener.
     */
    fun bindLoadingItem(message: Message, position: Int) {
        bindItem(
            message,
            extractContent(message, true), extractContent(message, false),
            binding, position, true
        )
    }

    /**
     * isLastSentMessage selects the reduced layout. Title and body are each parsed separately from
     * the same card content.
     */
    fun bind(message: Message, position: Int, isLastSentMessage: Boolean) {
        val title = extractContent(message, true)
        val content = extractContent(message, false)
        if (isLastSentMessage) {
            bindSimpleItem(
                message, title, content, binding,
                position
            )
        } else {
            bindItem(
                message, title, content, binding,
                position
            )
            // The container click listener is attached only on the full-layout path; the reduced
            // layout leaves any listener set earlier on this reused view.
            val itemRootView = this.binding.containerLayout
            setItemClickListener(itemRootView, position, message)
        }
    }
}
