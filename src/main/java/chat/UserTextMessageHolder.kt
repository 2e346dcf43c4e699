/*
 * Binds the user's own text bubble: the current card's content, the cached user icon, a failure
 * badge and the tip-message theme. bind sets only these. bindWithOptionalPadding can add a 12dp
 * bottom margin, refreshes the share-selection icon and attaches click and long-press handlers.
 */
package chat

import android.view.View
import jalronia.helper.ChatThemeHelper
import jalronia.helper.UserPassportCache
import app.ui.binding.ImageCardBinding
import com.velreren.jalronia.model.CardData
import com.velreren.jalronia.model.ChooseShareState
import com.velreren.jalronia.model.Message
import res.DrawableRes

class UserTextMessageHolder(
    private val messageAdapter: ChatAdapter,
    private val listener: MessageActionListener?,
    private val binding: ImageCardBinding
) : MessageViewHolder(messageAdapter, listener, binding.root) {

    /**
     * Shows the share icon only in select mode, with the drawable chosen by the card's share
     * state; a null card skips the update.
     */
    private fun updateShareState(data: CardData?) {
        if (data == null) return
        binding.iconImage.visibility = if (messageAdapter.isSelectMode()) View.VISIBLE else View.GONE
        val resId = when (data.chooseShareState) {
            ChooseShareState.UNSELECT -> DrawableRes.CHOOSE_SHARE_UNSELECT
            ChooseShareState.SELECT -> DrawableRes.CHOOSE_SHARE_SELECT
            ChooseShareState.CANNOT_SELECT -> DrawableRes.CHOOSE_SHARE_CANNOT_SELECT
        }
        binding.iconImage.setBackgroundResource(resId)
    }

    private fun bindUserText(message: Message, holder: ImageCardBinding) {
        holder.titleText.text = message.currentCardData?.content
        holder.photoImage.setImageURI(UserPassportCache.userIcon)
        // The badge appears only for a message marked isUserFail.
        holder.badgeImage.visibility = if (message.isUserFail) View.VISIBLE else View.GONE
        ChatThemeHelper.applyTipMsgTheme(messageAdapter.isDarkTheme(), holder)
    }

    fun bind(message: Message, position: Int) {
        bindUserText(message, binding)
    }

    fun bindWithOptionalPadding(message: Message, position: Int, adjustMargin: Boolean) {
        if (adjustMargin) {
            adjustMarginBottom(binding.root, 12.0f)
        }
        bindUserText(message, binding)
        updateShareState(message.currentCardData)
        setItemClickListener(binding.root, position, message)
        setItemLongClickListener(binding.root, message, position)
    }
}
