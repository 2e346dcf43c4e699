/*
 * Binds an AI reply row in the chat list: time label, avatar, title and model name, card
 * navigation, thumbnail image and share-selection icon. bind chooses between a reduced path and a
 * full path. The reduced path has no header, footer, suggestions or click handling. The full path
 * also wires clicks, long-press, suggestions and the previous/next card buttons. Both paths read
 * the adapter's shared messages list to group the row with neighbouring AI messages and to treat
 * the last row specially. Card navigation changes message.currentCardDataIndex and asks the
 * adapter to rebind the row with a CONTENT payload, so the views are redrawn from that index.
 */
package chat

import android.util.Log
import android.view.View
import android.view.ViewGroup
import jalronia.helper.ChatThemeHelper
import jalronia.helper.PingbackUtils
import jalronia.helper.TimeFormatHelper
import app.ui.binding.RecyclerCardBinding
import com.velreren.jalronia.model.CardData
import com.velreren.jalronia.model.ChooseShareState
import com.velreren.jalronia.model.Message
import io.DensityUtils
import res.DrawableRes

class AiTextMessageHolder(
    private val messageAdapter: ChatAdapter,
    private val listener: MessageActionListener?,
    private val binding: RecyclerCardBinding
) : MessageViewHolder(messageAdapter, listener, binding.root) {

    private val logTag = "jalronia#AITextMsgHolder"

    /**
     * Shows the share icon only while the adapter is in select mode and picks its drawable from
     * the card's three-way share state; a null card leaves the icon as the previous bind left it.
     */
    private fun updateShareState(data: CardData?) {
        if (data == null) return
        binding.iconView.visibility = if (messageAdapter.isSelectMode()) View.VISIBLE else View.GONE
        val resId = when (data.chooseShareState) {
            ChooseShareState.UNSELECT -> DrawableRes.CHOOSE_SHARE_UNSELECT
            ChooseShareState.SELECT -> DrawableRes.CHOOSE_SHARE_SELECT
            ChooseShareState.CANNOT_SELECT -> DrawableRes.CHOOSE_SHARE_CANNOT_SELECT
        }
        binding.iconView.setBackgroundResource(resId)
    }

    /**
     * Groups consecutive AI replies. The bottom margin is 0dp when the next message is also AI and
     * isIntervalExceeded with 1 returns false, otherwise 18dp, and the last row always gets 18dp.
     * For example, with close AI messages at positions 4 and 5, row 4 gets no gap below and row 5
     * hides its avatar.
     */
    private fun updateLayoutMargins(holder: RecyclerCardBinding, position: Int, message: Message) {
        val messages = messageAdapter.messages
        val params = holder.root.layoutParams as ViewGroup.MarginLayoutParams
        if (position < messages.size - 1) {
            val nextMessage = messages[position + 1]
            if (nextMessage.isAI &&
                !TimeFormatHelper.isIntervalExceeded(nextMessage.timestamp, message.timestamp, 1)
            ) {
                params.bottomMargin = DensityUtils.dpToPx(0.0f)
            } else {
                params.bottomMargin = DensityUtils.dpToPx(18.0f)
            }
        } else {
            params.bottomMargin = DensityUtils.dpToPx(18.0f)
        }
        // Reassigning layoutParams makes the view request a new layout with the changed margin.
        holder.root.layoutParams = params

        if (position > 0) {
            val previousMessage = messages[position - 1]
            if (previousMessage.isAI &&
                !TimeFormatHelper.isIntervalExceeded(message.timestamp, previousMessage.timestamp, 1)
            ) {
                // INVISIBLE rather than GONE keeps the avatar's space, so the bubble does not
                // shift into it.
                holder.rightThumbnail.visibility = View.INVISIBLE
                // This overrides the time label visibility that bindMessage sets just before
                // calling here, so a grouped row never shows its own time.
                if (message.isShowTimeText) {
                    holder.countView.visibility = View.GONE
                }
            } else {
                holder.rightThumbnail.visibility = View.VISIBLE
            }
        } else {
            holder.rightThumbnail.visibility = View.VISIBLE
        }
    }

    /**
     * Reduced bind that needs at least one entry in msgList. It hides the time, header, footer,
     * suggestions and action bar and sets no click listeners, leaving only avatar, title, model
     * name, thumbnail and width.
     */
    private fun bindReceivedMessage(message: Message, holder: RecyclerCardBinding, position: Int) {
        if (message.msgList.isEmpty()) return

        val root = holder.root
        adjustMarginBottom(root, 12.0f)
        holder.countView.visibility = View.GONE
        holder.headerBinding.root.visibility = View.GONE
        holder.footerBinding.root.visibility = View.GONE
        holder.itemList.visibility = View.GONE
        holder.actionBarBinding.root.visibility = View.GONE
        updateLayoutMargins(holder, position, message)

        // The avatar comes from the adapter's role config; when initData or roleConfig is null,
        // null is passed to setImageURI.
        val avatar = messageAdapter.initData?.roleConfig?.avatar
        holder.rightThumbnail.setImageURI(avatar)
        holder.leftLayout.visibility = View.VISIBLE

        val cardData = message.currentCardData
        val title = cardData?.content ?: ""
        // Title and model name are hidden while the message is loading; the title is also hidden
        // when the current card has no content.
        val titleVisibility = if (!message.isLoadingType && title.isNotEmpty()) View.VISIBLE else View.GONE
        holder.titleView.visibility = titleVisibility
        val priceVisibility = if (!message.isLoadingType && message.modelName.isNotEmpty()) View.VISIBLE else View.GONE
        holder.priceView.visibility = priceVisibility
        holder.titleView.text = title
        holder.priceView.text = message.modelName

        // Only the newest row gets a sized bubble: 85dp while loading, otherwise ensureMinWidth.
        // Older rows fall back to WRAP_CONTENT, which also resets a width left on this recycled
        // view by an earlier bind.
        if (position == messageAdapter.messages.size - 1) {
            if (message.msgList.size > 1) {
                if (message.isLoadingType) {
                    holder.leftLayout.layoutParams.width = DensityUtils.dpToPx(85.0f)
                } else {
                    ensureMinWidth(holder.leftLayout)
                }
            } else {
                if (message.isLoadingType) {
                    holder.leftLayout.layoutParams.width = DensityUtils.dpToPx(85.0f)
                } else {
                    ensureMinWidth(holder.leftLayout)
                }
                // A missing card or an empty imageUrl hides the thumbnail instead of loading one.
                val imageUrl = message.currentCardData?.imageUrl ?: ""
                if (imageUrl.isNotEmpty()) {
                    loadImage(holder.thumbnailImage, imageUrl)
                    holder.thumbnailImage.visibility = View.VISIBLE
                } else {
                    holder.thumbnailImage.visibility = View.GONE
                }
            }
        } else {
            val imageUrl = message.currentCardData?.imageUrl ?: ""
            if (imageUrl.isNotEmpty()) {
                loadImage(holder.thumbnailImage, imageUrl)
                holder.thumbnailImage.visibility = View.VISIBLE
            } else {
                holder.thumbnailImage.visibility = View.GONE
            }
            holder.leftLayout.layoutParams.width = android.view.ViewGroup.LayoutParams.WRAP_CONTENT
        }

        ChatThemeHelper.applyVoiceMsgTheme(messageAdapter.isDarkTheme(), holder)
    }

    /**
     * Full bind. When ignoreAdapterPlacement is true, the current avatar image is kept instead of
     * being reloaded from the adapter's role config; the rest of the binding is the same.
     */
    private fun bindMessage(
        message: Message,
        holder: RecyclerCardBinding,
        position: Int,
        ignoreAdapterPlacement: Boolean
    ) {
        if (message.msgList.isEmpty()) return

        val timeVisibility = if (message.isShowTimeText) View.VISIBLE else View.GONE
        holder.countView.visibility = timeVisibility
        // Must run after the time label visibility is set above, because updateLayoutMargins may
        // hide the label again for grouped rows.
        updateLayoutMargins(holder, position, message)
        holder.countView.text = TimeFormatHelper.formatMessageTime(message.timestamp)

        if (!ignoreAdapterPlacement) {
            val avatar = messageAdapter.initData?.roleConfig?.avatar
            holder.rightThumbnail.setImageURI(avatar)
        }

        holder.leftLayout.visibility = View.VISIBLE
        holder.leftLayout.setOnClickListener { view ->
            onItemClick(this, position, message, view)
        }

        // The action bar is shown only while the reply is loading, the reverse of the title and
        // model name rules below.
        val actionVisibility = if (message.isLoadingType) View.VISIBLE else View.GONE
        holder.actionBarBinding.root.visibility = actionVisibility
        updateShareState(message.currentCardData)

        val cardData = message.currentCardData
        val title = cardData?.content ?: ""
        val titleVisibility = if (!message.isLoadingType && title.isNotEmpty()) View.VISIBLE else View.GONE
        holder.titleView.visibility = titleVisibility
        val priceVisibility = if (!message.isLoadingType && message.modelName.isNotEmpty()) View.VISIBLE else View.GONE
        holder.priceView.visibility = priceVisibility
        holder.titleView.text = title
        holder.priceView.text = message.modelName

        // bindRegenerateButton and bindCard fill the header and footer first. The regenerate
        // button is then forced hidden and shown again only for the newest row with several cards,
        // so older rows never keep it.
        bindRegenerateButton(holder.headerBinding, message)
        bindCard(message, message.currentCardData, holder.headerBinding, holder.footerBinding, position)
        holder.headerBinding.regenerateButton.visibility = View.GONE
        holder.thumbnailImage.setOnClickListener { view ->
            onImageClick(message, this, holder, view)
        }
        setItemLongClickListener(holder.leftLayout, message, position)
        bindSuggestions(holder.itemList, message)

        // Example: with 10 messages, only position 9 enters this branch. If its msgList has 3
        // entries, it shows the regenerate button and the previous/next controls. It also sends a
        // regeneration pingback with the NPC name and id on every such bind.
        if (position == messageAdapter.messages.size - 1) {
            if (message.msgList.size > 1) {
                holder.headerBinding.regenerateButton.visibility = View.VISIBLE
                PingbackUtils.sendPingback21(
                    "jalronia_home",
                    "jalronia_regeneration",
                    mutableMapOf<String, String?>(
                        "npc_name" to messageAdapter.npcName,
                        "npc_id" to messageAdapter.npcId
                    )
                )
                bindTextImageCard(holder, message, message.currentCardData)
                holder.headerBinding.prevButton.setOnClickListener { view ->
                    onPrevCard(message, this, position, view)
                }
                holder.headerBinding.nextButton.setOnClickListener { view ->
                    onNextCard(message, this, position, view)
                }
                if (message.isLoadingType) {
                    holder.leftLayout.layoutParams.width = DensityUtils.dpToPx(85.0f)
                } else {
                    ensureMinWidth(holder.leftLayout)
                }
            } else {
                if (message.isLoadingType) {
                    holder.leftLayout.layoutParams.width = DensityUtils.dpToPx(85.0f)
                } else {
                    ensureMinWidth(holder.leftLayout)
                }
                val imageUrl = message.currentCardData?.imageUrl ?: ""
                if (imageUrl.isNotEmpty()) {
                    loadImage(holder.thumbnailImage, imageUrl)
                    holder.thumbnailImage.visibility = View.VISIBLE
                } else {
                    holder.thumbnailImage.visibility = View.GONE
                }
            }
        } else {
            val imageUrl = message.currentCardData?.imageUrl ?: ""
            if (imageUrl.isNotEmpty()) {
                loadImage(holder.thumbnailImage, imageUrl)
                holder.thumbnailImage.visibility = View.VISIBLE
            } else {
                holder.thumbnailImage.visibility = View.GONE
            }
            holder.leftLayout.layoutParams.width = android.view.ViewGroup.LayoutParams.WRAP_CONTENT
        }

        // Runs after bindCard and the header setup above, so the function layout stays hidden in
        // riddle mode whatever those steps set.
        if (messageAdapter.isRiddleMode()) {
            holder.headerBinding.functionLayout.visibility = View.GONE
            Log.i(logTag, "hide includeFunctionLayout")
        }

        ChatThemeHelper.applyVoiceMsgTheme(messageAdapter.isDarkTheme(), holder)
    }

    /**
     * Steps back one card unless already at index 0, rebinds the row with a CONTENT payload and
     * asks the listener to scroll.
     */
    private fun onPrevCard(message: Message, holder: AiTextMessageHolder, position: Int, view: View) {
        if (message.currentCardDataIndex >= 1) {
            message.currentCardDataIndex = message.currentCardDataIndex - 1
            messageAdapter.notifyItemChanged(position, MessagePayload.CONTENT)
            listener?.onRequestScroll()
        }
    }

    /**
     * Mirror of onPrevCard: with 3 cards the index can rise from 0 to 2, and a tap at index 2 does
     * nothing.
     */
    private fun onNextCard(message: Message, holder: AiTextMessageHolder, position: Int, view: View) {
        if (message.currentCardDataIndex < message.msgList.size - 1) {
            message.currentCardDataIndex = message.currentCardDataIndex + 1
            messageAdapter.notifyItemChanged(position, MessagePayload.CONTENT)
            listener?.onRequestScroll()
        }
    }

    /**
     * Opens the full-size image only when there is a listener and the current card has a non-empty
     * imageUrl; the thumbnail view is passed along with the URL.
     */
    private fun onImageClick(
        message: Message,
        holder: AiTextMessageHolder,
        bindingHolder: RecyclerCardBinding,
        view: View
    ) {
        val imageUrl = message.currentCardData?.imageUrl
        listener?.let { actionListener ->
            if (!imageUrl.isNullOrEmpty()) {
                actionListener.onOpenBigImage(bindingHolder.thumbnailImage, imageUrl)
            }
        }
    }

    /**
     * Forwards taps on the bubble to the listener's onCardClick with the position captured at bind
     * time.
     */
    private fun onItemClick(holder: AiTextMessageHolder, position: Int, message: Message, view: View) {
        holder.listener?.onCardClick(position, message)
    }

    /**
     * Runs the full bind but skips reloading the avatar and does not set the root click listener
     * that bind adds.
     */
    fun bindMessageWithoutFunctions(message: Message, position: Int) {
        bindMessage(message, binding, position, true)
    }

    /**
     * true selects the reduced bindReceivedMessage path with no listeners; false runs the full
     * bind and also sets the root click listener.
     */
    fun bind(message: Message, position: Int, ignoreAdapterPlacement: Boolean) {
        if (ignoreAdapterPlacement) {
            bindReceivedMessage(message, binding, position)
        } else {
            bindMessage(message, binding, position, false)
            setItemClickListener(binding.root, position, message)
        }
    }

    /**
     * Recomputes the grouping margins and avatar visibility alone, without rebinding content.
     */
    fun refreshMargins(message: Message, position: Int) {
        updateLayoutMargins(binding, position, message)
    }

    fun hideFunctionLayout() {
        binding.headerBinding.functionLayout.visibility = View.GONE
    }
}
