/*
 * Binds a chat message holding one or more voice cards into a reused feed-card row, in either a
 * full layout or a reduced "simple" layout. bind picks the path. The full path reads the message's
 * current card (chosen by currentCardDataIndex within msgList) and sets the loading, playing,
 * failed or idle views from its voiceState. It also wires taps and long presses to the optional
 * listener and gives the last row prev/next buttons that move the index and ask the adapter to
 * redraw the row. Adapter state such as select mode, dark theme, riddle mode and message count is
 * read during each bind, so a row shows a change to that state only after it is bound again.
 */
package chat

import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import app.ui.binding.FeedCardBinding
import jalronia.helper.ChatThemeHelper
import jalronia.helper.MediaHelper
import jalronia.helper.TimeFormatHelper
import com.velreren.jalronia.model.CardData
import com.velreren.jalronia.model.ChooseShareState
import com.velreren.jalronia.model.Message
import com.velreren.jalronia.model.VoiceState
import io.DensityUtils
import player.base.DefaultPlayerLayer
import qm.ColorRes
import qm.DrawableRes

/**
 * Row holder for voice cards; listener may be null, and each call made on it here goes through a
 * safe call or a null check first.
 */
class VoiceHolder(
    private val messageAdapter: ChatAdapter,
    private val listener: MessageActionListener?,
    private val binding: FeedCardBinding
) : MessageViewHolder(messageAdapter, listener, binding.root) {

    private val TAG = "jalronia#VoiceHolder"

    /**
     * Only the full path passes the root view to the inherited setItemClickListener; the simple
     * path sets no click or long-click handlers in this class.
     */
    fun bind(message: Message, position: Int, isSimple: Boolean) {
        if (isSimple) {
            bindSimpleItem(message, binding, position)
        } else {
            bindItem(message, binding, position)

            setItemClickListener(binding.root, position, message)
        }
    }

    /**
     * Puts the content width back to WRAP_CONTENT, undoing the fixed 85 dp width that bindItem
     * gives a loading last row, and hides modeHint, because rows are reused and would otherwise
     * carry these into another message.
     */
    fun resetLayout() {
        binding.headerBinding.modeHint.visibility = View.GONE
        binding.contentLayout.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
    }

    /**
     * Same as the full bind but with isVoice true, which skips the avatar load and does not attach
     * the row click listener that bind adds.
     */
    fun bindVoiceItem(message: Message, position: Int) {
        bindItem(message, binding, position, true)
    }

    private fun bindItem(message: Message, binding: FeedCardBinding, position: Int) = bindItem(message, binding, position, false)

    /**
     * A null card returns before iconImage is touched, so the icon keeps the visibility and
     * background from the row's previous bind; the when has no else, so these three states cover
     * every ChooseShareState.
     */
    private fun bindShareBackground(cardData: CardData?) {
        if (cardData == null) {
            return
        }
        binding.iconImage.setVisibility(if ((messageAdapter.isSelectMode())) View.VISIBLE else View.GONE)
        val drawableId = when (cardData.chooseShareState) {
            ChooseShareState.UNSELECT -> DrawableRes.share_unselected
            ChooseShareState.SELECT -> DrawableRes.share_selected
            ChooseShareState.CANNOT_SELECT -> DrawableRes.share_disabled
        }
        binding.iconImage.setBackgroundResource(drawableId)

    }

    /**
     * An empty msgList returns before any view changes, leaving a reused row showing whatever the
     * last message bound into it.
     */
    private fun bindItem(message: Message, binding: FeedCardBinding, position: Int, isVoice: Boolean) {

        if (message.msgList.isEmpty()) {
            return
        }

        binding.subCountText.visibility =
            if (message.isShowTimeText) View.VISIBLE else View.GONE
        binding.subCountText.setText(TimeFormatHelper.formatMessageTime(message.timestamp))

        if (!isVoice) {
            val roleConfig = messageAdapter.initData?.roleConfig
            binding.bannerImage.setImageURI(roleConfig?.avatar)
        }

        // 设置item的点击事件
        binding.contentLayout.setOnClickListener { v: View? ->
            listener?.onCardClick(position, message)
        }
        binding.contentLayout.visibility = View.VISIBLE

        // The toolbar acts as the loading indicator and is shown only for loading-type messages.
        binding.toolbarBinding.root.visibility = if (message.isLoadingType) View.VISIBLE else View.GONE
        val currentCardData = message.currentCardData
        bindShareBackground(currentCardData)
        val content: String = currentCardData?.content ?: ""
        // The header needs both a finished message and non-empty text: a loading message whose
        // card already has text still hides it.
        binding.headerLayout.visibility = if (!message.isLoadingType && content.isNotEmpty()) View.VISIBLE else View.GONE
        bindCard(
            message,
            message.currentCardData,
            binding.headerBinding, binding.footerBinding, position)

        val recyclerList = binding.recyclerList
        bindSuggestions(recyclerList, message)

        val messageTextViewReceive = binding.contentLayout
        setItemLongClickListener(messageTextViewReceive, message, position)

        val itemSeek = binding.shareIcon

        // With no current card the state is null and falls to the idle branch; LOADING and FAILED
        // do not reset shareIcon, the effect animation, text colour or heart background, so those
        // keep whatever an earlier bind left.
        when(message.currentCardData?.voiceState){
            VoiceState.LOADING -> binding.run {
                animationView.visibility = View.VISIBLE
                actionLayout.visibility = View.GONE
                tagLayout.visibility = View.GONE
            }

            VoiceState.PLAYING -> binding.run {
                animationView.visibility = View.GONE
                tagLayout.visibility = View.GONE
                actionLayout.visibility = View.VISIBLE
                itemSeek.visibility = View.INVISIBLE
                effectAnimation.visibility = View.VISIBLE
                effectAnimation.playAnimation()
                extraText.setTextColor(ContextCompat.getColor(root.context, ColorRes.text_color_playing))
                heartIcon.setBackgroundResource(DrawableRes.heart_bg_playing)
            }

            VoiceState.FAILED -> binding.run {
                animationView.visibility = View.GONE
                actionLayout.visibility = View.GONE
                tagLayout.visibility = View.VISIBLE
            }

            else -> binding.run {
                animationView.visibility = View.GONE
                actionLayout.visibility = View.VISIBLE
                tagLayout.visibility = View.GONE
                itemSeek.visibility = View.VISIBLE
                effectAnimation.visibility = View.INVISIBLE
                effectAnimation.pauseAnimation()
                extraText.setTextColor(ContextCompat.getColor(root.context, if (messageAdapter.isDarkTheme()) ColorRes.text_color_dark else ColorRes.text_color_light))
                heartIcon.setBackgroundResource(if (messageAdapter.isDarkTheme()) DrawableRes.heart_bg_dark else DrawableRes.heart_bg_light)
            }
        }

        // Taps are ignored in select mode; the card and its playing flag are read when the tap
        // happens, not when the row was bound, so a later index change is seen.
        binding.actionLayout.setOnClickListener { v: View? ->
            if (!messageAdapter.isSelectMode()) {
                listener?.onVoicePlayClick(
                    message.currentCardData,
                    message.currentCardData?.voiceState == VoiceState.PLAYING
                )
            }
        }

        // Returns true on every path so the long press is always consumed and no tap follows; it
        // is forwarded only with a listener, for a non-auto-reply message, outside select mode,
        // passing the row's top y in window coordinates.
        binding.actionLayout.setOnLongClickListener l@{ v: View? ->
            if (listener == null) {
                return@l true
            }
            if (message.isAIAutoReply) {
                return@l true
            }
            if (messageAdapter.isSelectMode()) {
                return@l true
            }
            val pos = IntArray(2)
            binding.root.getLocationInWindow(pos)
            Log.i(TAG, "OnLongClick, itemView getLocationOnScreen, pos.x =  " + pos[0] + ", pos.y = " + pos[1])
            listener?.onItemLongClick(pos[1], message, position)
            return@l true
        }
        binding.statusText.setOnClickListener { v: View? ->
            listener?.onPlayRequest(message.currentCardData)
        }

        bindRegenerateButton(binding.headerBinding, message)

        // Sets the card text here, but bindAudioFailed below can replace it with the failure text
        // for the same card.
        binding.titleText.setText(content)
        binding.countText.setText(message.modelName)


        run{
            val cardData = message.currentCardData

            // The converted-text block needs a finished message, non-empty text and
            // isShowCovertText true; the model name line also needs a non-empty modelName.
            if (!message.isLoadingType && content.isNotEmpty() && cardData?.isShowCovertText == true) {
                binding.titleText.visibility = View.VISIBLE
                binding.countText.visibility =
                    if (message.modelName.isNotEmpty()) View.VISIBLE else View.GONE
                binding.divider.visibility = View.VISIBLE
            } else {
                binding.titleText.visibility = View.GONE
                binding.countText.visibility = View.GONE
                binding.divider.visibility = View.GONE
            }
            // The image URL is read at tap time and an empty URL does nothing, so a card without
            // an image opens no viewer.
            binding.coverImage.setOnClickListener { v: View? ->
                val imageUrl = message.currentCardData?.imageUrl ?: ""
                if (listener != null && !imageUrl.isEmpty()) {
                    listener?.onOpenBigImage(binding.coverImage, imageUrl)
                }
            }

        }

        // Only the row at the adapter's last index gets card paging; every other row takes the
        // single-card branch below.
        val isLastMessage = position == messageAdapter.messages.size - 1
        if (isLastMessage) {
            // With several cards the pager is shown and the cover is bound by
            // bindCovertTextImageCard instead of loadImage.
            if (message.msgList.size > 1) {
                binding.headerBinding.pageNavLayout.visibility = View.VISIBLE
                bindCovertTextImageCard(binding, message,message.currentCardData)
                bindAudioDuration(message.currentCardData, binding)
                // Failure styling is skipped while the message is still loading.
                if (!message.isLoadingType) {
                    bindAudioFailed(message.currentCardData, binding)
                }

                // Lower bound of the card index: at index 0 the tap does nothing. Otherwise the
                // index drops by one, the row is redrawn with the CONTENT payload, and the
                // duration and the stop-playback call both use the newly selected card.
                binding.headerBinding.prevButton.setOnClickListener l@{ v: View? ->
                    if (message.currentCardDataIndex < 1) {
                        return@l
                    }
                    message.currentCardDataIndex -= 1
                    messageAdapter.notifyItemChanged(
                        position,
                        MessagePayload.CONTENT
                    )
                    message.currentCardData?.let { card ->
                        bindAudioDuration(card, binding)
                        listener?.onStopPlayback(card)
                    }
                    listener?.onRequestScroll()
                }
                binding.headerBinding.nextButton.setOnClickListener l@{ v: View? ->
                    if (message.currentCardDataIndex >= message.msgList.size - 1) {
                        return@l
                    }
                    message.currentCardDataIndex += 1
                    messageAdapter.notifyItemChanged(
                        position,
                        MessagePayload.CONTENT
                    )
                    message.currentCardData?.let { card ->
                        bindAudioDuration(card, binding)
                        listener?.onStopPlayback(card)
                    }
                    listener?.onRequestScroll()
                }

                // A finished last message gets ensureMinWidth; a loading one is fixed at 85 dp
                // converted to pixels so the loading view has a set size.
                if (!message.isLoadingType) {
                    ensureMinWidth(binding.contentLayout)
                } else {
                    binding.contentLayout.layoutParams.width =
                        DensityUtils.dpToPx(85f)
                }

            } else {
                if (!message.isLoadingType) {
                    ensureMinWidth(binding.contentLayout)
                } else {
                    binding.contentLayout.layoutParams.width =
                        DensityUtils.dpToPx( 85f)
                }
                bindAudioDuration(message.currentCardData, binding)
                if (!message.isLoadingType) {
                    bindAudioFailed(message.currentCardData, binding)
                }
                binding.headerBinding.pageNavLayout.visibility = View.GONE
                val imgUrl = message.currentCardData?.imageUrl ?: ""
                if (imgUrl.length > 0) {
                    loadImage(binding.coverImage, imgUrl)
                    binding.coverImage.visibility = View.VISIBLE
                } else {
                    binding.coverImage.visibility = View.GONE
                }
            }
        } else {
            // Rows that are not last show no pager and return to WRAP_CONTENT width, clearing any
            // width set while they were last.
            bindAudioDuration(message.currentCardData, binding)
            if (!message.isLoadingType) {
                bindAudioFailed(message.currentCardData, binding)
            }
            binding.headerBinding.pageNavLayout.visibility = View.GONE
            val imgUrl = message.currentCardData?.imageUrl ?: ""
            if (imgUrl.length > 0) {
                loadImage(binding.coverImage, imgUrl)
                binding.coverImage.visibility = View.VISIBLE
            } else {
                binding.coverImage.visibility = View.GONE
            }
            binding.contentLayout.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
        }

        // Only riddle mode hides modeHint here; in other modes its visibility is left as it was.
        if (messageAdapter.isRiddleMode()) {
            binding.headerBinding.modeHint.visibility = View.GONE
        }
        // The theme is applied last, after all visibility and text changes above.
        ChatThemeHelper.applyImageMsgTheme(messageAdapter.isDarkTheme(), binding)
    }

    /**
     * The simple layout hides time, header, footer, suggestions and toolbar, fixes the idle play
     * look, hides the model name, shows the divider, and skips failure handling and select-mode
     * icons.
     */
    private fun bindSimpleItem(message: Message, binding: FeedCardBinding, position: Int) {
        if (message.msgList.isEmpty()) {
            return
        }

        // Gives the root a bottom margin of 12f through adjustMarginBottom before any views are
        // set.
        adjustMarginBottom(binding.root, 12f)

        binding.subCountText.visibility = View.GONE
        binding.headerBinding.root.visibility = View.GONE
        binding.footerBinding.root.visibility = View.GONE
        binding.recyclerList.visibility = View.GONE
        binding.toolbarBinding.root.visibility = View.GONE

        val roleConfig = messageAdapter.initData?.roleConfig
        val url = roleConfig?.avatar
        Log.i(TAG, "simpleDrawItem, position $position url  $url ")
        binding.bannerImage.setImageURI(url)

        binding.contentLayout.visibility = View.VISIBLE
        val currentCardData = message.currentCardData
        val content: String = currentCardData?.content ?: ""
        binding.headerLayout.visibility = if (!message.isLoadingType && content.isNotEmpty()) View.VISIBLE else View.GONE
        binding.animationView.visibility = View.GONE
        binding.actionLayout.visibility = View.VISIBLE
        binding.shareIcon.visibility = View.VISIBLE
        binding.effectAnimation.visibility = View.INVISIBLE
        binding.effectAnimation.pauseAnimation()
        binding.extraText.setTextColor(ContextCompat.getColor(binding.root.context, if (messageAdapter.isDarkTheme()) ColorRes.text_color_dark else ColorRes.text_color_light))
        binding.heartIcon.setBackgroundResource(if (messageAdapter.isDarkTheme()) DrawableRes.heart_bg_dark else DrawableRes.heart_bg_light)
        binding.titleText.text = content
        binding.countText.visibility = View.GONE
        binding.divider.visibility = View.VISIBLE

        val contentLayoutParams = binding.contentLayout.layoutParams
        contentLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT

        bindAudioDuration(message.currentCardData, binding)
        val imgUrl = message.currentCardData?.imageUrl ?: ""
        if (imgUrl.length > 0) {
            loadImage(binding.coverImage, imgUrl)
            binding.coverImage.visibility = View.VISIBLE
        } else {
            binding.coverImage.visibility = View.GONE
        }
        ChatThemeHelper.applyImageMsgTheme(messageAdapter.isDarkTheme(), binding)
    }

    /**
     * A null card returns and leaves extraText as the previous bind set it.
     */
    private fun bindAudioDuration(cardData: CardData?, binding: FeedCardBinding) {
        if (cardData == null) {
            return
        }
        // A stored positive audioDuration wins; otherwise MediaHelper works it out from the card,
        // and a result of zero or below hides the label.
        val duration = if (cardData.audioDuration > 0) cardData.audioDuration else MediaHelper.getCardAudioDuration(cardData)
        if (duration > 0) {
            binding.extraText.visibility = View.VISIBLE
            // Show at least one second for short clips
            var seconds = DefaultPlayerLayer.toSeconds(duration / 1000.0f)
            if (seconds == 0) {
                seconds = 1
            }
            binding.extraText.setText(seconds.toString() + "\"")
        } else {
            // INVISIBLE rather than GONE keeps the label's space so the row does not change size.
            binding.extraText.visibility = View.INVISIBLE
        }
    }

    /**
     * A nonzero audioFailed shows the title alone, hiding model name, divider and header, and
     * overrides the visibility the converted-text block chose.
     */
    private fun bindAudioFailed(cardData: CardData?, binding: FeedCardBinding) {
        if (cardData == null) {
            return
        }
        if (cardData.audioFailed != 0) {
            binding.titleText.visibility = View.VISIBLE
            binding.countText.visibility = View.GONE
            binding.divider.visibility = View.GONE
            binding.headerLayout.visibility = View.GONE
            // Only code 2 with non-empty failure text replaces the title; other nonzero codes keep
            // the card's content text.
            if (cardData.audioFailed == 2 && cardData.audioFailedText.length > 0) {
                binding.titleText.text = cardData.audioFailedText
            }
        }
    }
}
