/*
 * Applies light or dark styling to chat views through view-binding objects: each function chooses
 * between a paired dark and light colour or drawable resource for every view it touches, based
 * only on isDarkTheme. The message-item functions for text, card, voice and image style their own
 * bubble and text views, then delegate to applyFunctionLayoutTheme for their header binding and
 * applyLoadingTheme for their action or toolbar binding. Changing those two shared functions
 * therefore changes every one of those message types. Nothing is cached, so calling a function
 * again with the other flag restyles the same views in place.
 */
package jalronia.helper

import res.ColorRes
import res.DrawableRes
import android.graphics.Color
import android.util.Log
import androidx.core.content.ContextCompat
import app.ui.binding.ActionBarBinding
import app.ui.binding.ExpandedItemBinding
import app.ui.binding.FeedCardBinding
import app.ui.binding.FunctionLayoutBinding
import app.ui.binding.ImageCardBinding
import app.ui.binding.PlotMessageBinding
import app.ui.binding.RecyclerCardBinding
import app.ui.binding.RecyclerItemBinding

object ChatThemeHelper {
    private const val TAG = "jalronia#ChatThemeHelper"

    /**
     * 设置输入框主题
     */
    fun applyInputBarTheme(isDarkTheme: Boolean, binding: PlotMessageBinding) {
        // Colours are resolved through ContextCompat against the binding's root context, so they
        // follow that context's resources and configuration.
        val ctx = binding.root.context
        binding.titleView.setTextColor(ContextCompat.getColor(ctx,
            if (isDarkTheme) ColorRes.inputTitleDark else ColorRes.inputTitleLight))
        binding.containerLayout.setBackgroundResource(
            if (isDarkTheme) DrawableRes.containerBgDark else DrawableRes.containerBgLight)
        binding.subtitleView.setTextColor(
            ContextCompat.getColor(ctx,
                if (isDarkTheme) ColorRes.inputSubtitleDark else ColorRes.inputSubtitleLight))
        binding.iconView.setImageResource(
            if (isDarkTheme) DrawableRes.inputIconDark else DrawableRes.inputIconLight)
    }

    /**
     * 设置功能区主题
     */
    fun applyFunctionLayoutTheme(isDarkTheme: Boolean, binding: FunctionLayoutBinding) {
        // The three icons swap image resources, while the containers below swap backgrounds; like
        // and comment share one background pair, but share and more each have their own.
        binding.likeIcon.setImageResource(
            if (isDarkTheme) DrawableRes.likeIconDark else DrawableRes.likeIconLight)
        binding.commentIcon.setImageResource(
            if (isDarkTheme) DrawableRes.commentIconDark else DrawableRes.commentIconLight)
        binding.shareIcon.setImageResource(
            if (isDarkTheme) DrawableRes.shareIconDark else DrawableRes.shareIconLight)

        val ctx = binding.root.context
        // labelView takes its colour from the function-label resources, not from the fixed white
        // or black used for message bodies.
        binding.labelView.setTextColor(
            ContextCompat.getColor(ctx,
                if (isDarkTheme) ColorRes.functionLabelDark else ColorRes.functionLabelLight))
        binding.likeContainer.setBackgroundResource(
            if (isDarkTheme) DrawableRes.functionItemBgDark else DrawableRes.functionItemBgLight)
        binding.commentContainer.setBackgroundResource(
            if (isDarkTheme) DrawableRes.functionItemBgDark else DrawableRes.functionItemBgLight)
        binding.shareContainer.setBackgroundResource(
            if (isDarkTheme) DrawableRes.shareItemBgDark else DrawableRes.shareItemBgLight)
        binding.moreContainer.setBackgroundResource(
            if (isDarkTheme) DrawableRes.moreItemBgDark else DrawableRes.moreItemBgLight)
    }

    /**
     * 设置加载动画主题
     */
    fun applyLoadingTheme(isDarkTheme: Boolean, binding: ActionBarBinding) {
        // Switches the loading animation source by name between a night variant and the default
        // one.
        binding.loadingAnimation.setAnimation(
            if (isDarkTheme) "ai_loading_for_night.json" else "ai_loading.json")
    }

    /**
     * 设置文本消息主题
     */
    fun applyTextMsgTheme(isDarkTheme: Boolean, binding: RecyclerItemBinding) {
        Log.i(TAG, "setMsgItemTheme $isDarkTheme")

        val ctx = binding.root.context

        // The right layout gets the message-bubble background and the left layout the same
        // container background the input bar uses, so the two sides stay visually distinct in both
        // themes.
        binding.rightLayout.setBackgroundResource(
            if (isDarkTheme) DrawableRes.msgBubbleDark else DrawableRes.msgBubbleLight)
        binding.leftLayout.setBackgroundResource(
            if (isDarkTheme) DrawableRes.containerBgDark else DrawableRes.containerBgLight)

        binding.titleView.setTextColor(
            ContextCompat.getColor(ctx,
                if (isDarkTheme) ColorRes.msgTitleDark else ColorRes.msgTitleLight))

        // Body text uses fixed white or black rather than a colour resource, so it does not follow
        // resource overrides.
        val textViewColor = if (isDarkTheme) Color.WHITE else Color.BLACK
        binding.subtitleView.setTextColor(textViewColor)

        // Header and action bar are nested bindings inside this item; styling them here keeps them
        // matched with the item's theme.
        val headerBinding = binding.headerBinding
        applyFunctionLayoutTheme(isDarkTheme, headerBinding)

        val actionBarBinding = binding.actionBarBinding
        applyLoadingTheme(isDarkTheme, actionBarBinding)
    }

    /**
     * 设置卡片消息主题
     */
    fun applyCardMsgTheme(isDarkTheme: Boolean, binding: ExpandedItemBinding) {
        // Card messages repeat the text-message styling for bubbles, title and body, then add tag,
        // divider, close icon and price colours.
        Log.i(TAG, "setMsgItemTheme $isDarkTheme")

        val ctx = binding.root.context

        binding.rightLayout.setBackgroundResource(
            if (isDarkTheme) DrawableRes.msgBubbleDark else DrawableRes.msgBubbleLight)
        binding.leftLayout.setBackgroundResource(
            if (isDarkTheme) DrawableRes.containerBgDark else DrawableRes.containerBgLight)

        binding.titleView.setTextColor(
            ContextCompat.getColor(ctx,
                if (isDarkTheme) ColorRes.msgTitleDark else ColorRes.msgTitleLight))

        val textViewColor = if (isDarkTheme) Color.WHITE else Color.BLACK
        binding.subtitleView.setTextColor(textViewColor)

        val tagsViewColor = if (isDarkTheme)
            ContextCompat.getColor(binding.root.context, ColorRes.tagTextDark)
        else
            ContextCompat.getColor(binding.root.context, ColorRes.tagTextLight)
        binding.tagView.setTextColor(tagsViewColor)

        val dividerColor = if (isDarkTheme)
            ContextCompat.getColor(binding.root.context, ColorRes.dividerDark)
        else
            ContextCompat.getColor(binding.root.context, ColorRes.dividerLight)
        binding.dividerView.setBackgroundColor(dividerColor)

        // The close icon changes its background, not its image, so the icon glyph is the same in
        // both themes.
        binding.closeIcon.setBackgroundResource(
            if (isDarkTheme) DrawableRes.cardIconBgDark else DrawableRes.cardIconBgLight)

        val priceColor = if (isDarkTheme)
            ContextCompat.getColor(binding.root.context, ColorRes.secondaryTextDark)
        else
            ContextCompat.getColor(binding.root.context, ColorRes.secondaryTextLight)
        binding.priceView.setTextColor(priceColor)

        val headerBinding = binding.headerBinding
        applyFunctionLayoutTheme(isDarkTheme, headerBinding)

        val actionBarBinding = binding.actionBarBinding
        applyLoadingTheme(isDarkTheme, actionBarBinding)
    }

    /**
     * 设置语音消息主题
     */
    fun applyVoiceMsgTheme(isDarkTheme: Boolean, binding: RecyclerCardBinding) {
        Log.i(TAG, "setMsgItemTheme $isDarkTheme")

        // Voice messages have only a left bubble, and it uses the message-bubble background rather
        // than the container background that text and card items use on the left.
        binding.leftLayout.setBackgroundResource(
            if (isDarkTheme) DrawableRes.msgBubbleDark else DrawableRes.msgBubbleLight)

        val titleColor = if (isDarkTheme) Color.WHITE else Color.BLACK
        binding.titleView.setTextColor(titleColor)

        val priceColor = if (isDarkTheme)
            ContextCompat.getColor(binding.root.context, ColorRes.secondaryTextDark)
        else
            ContextCompat.getColor(binding.root.context, ColorRes.secondaryTextLight)
        binding.priceView.setTextColor(priceColor)

        val headerBinding = binding.headerBinding
        applyFunctionLayoutTheme(isDarkTheme, headerBinding)

        val actionBarBinding = binding.actionBarBinding
        applyLoadingTheme(isDarkTheme, actionBarBinding)
    }

    /**
     * 设置图片消息主题
     */
    fun applyImageMsgTheme(isDarkTheme: Boolean, binding: FeedCardBinding) {
        // Image messages style a single content bubble, title, price, divider, share icon and
        // count, then the shared header and toolbar.
        Log.i(TAG, "setMsgItemTheme $isDarkTheme")

        binding.contentLayout.setBackgroundResource(
            if (isDarkTheme) DrawableRes.msgBubbleDark else DrawableRes.msgBubbleLight)

        val titleColor = if (isDarkTheme) Color.WHITE else Color.BLACK
        binding.titleText.setTextColor(titleColor)

        // The price text here reuses the tag text colours, while countText takes the secondary
        // text colours that card and voice items use for price.
        val priceColor = if (isDarkTheme)
            ContextCompat.getColor(binding.root.context, ColorRes.tagTextDark)
        else
            ContextCompat.getColor(binding.root.context, ColorRes.tagTextLight)
        binding.priceText.setTextColor(priceColor)

        val dividerColor = if (isDarkTheme)
            ContextCompat.getColor(binding.root.context, ColorRes.dividerDark)
        else
            ContextCompat.getColor(binding.root.context, ColorRes.dividerLight)
        binding.divider.setBackgroundColor(dividerColor)

        binding.shareIcon.setBackgroundResource(
            if (isDarkTheme) DrawableRes.cardIconBgDark else DrawableRes.cardIconBgLight)

        val countColor = if (isDarkTheme)
            ContextCompat.getColor(binding.root.context, ColorRes.secondaryTextDark)
        else
            ContextCompat.getColor(binding.root.context, ColorRes.secondaryTextLight)
        binding.countText.setTextColor(countColor)

        val headerBinding = binding.headerBinding
        applyFunctionLayoutTheme(isDarkTheme, headerBinding)

        // Image cards expose their action bar binding as toolbarBinding, but it is still an
        // ActionBarBinding styled by applyLoadingTheme.
        val actionBarBinding = binding.toolbarBinding
        applyLoadingTheme(isDarkTheme, actionBarBinding)
    }

    /**
     * 设置提示消息主题
     */
    fun applyTipMsgTheme(isDarkTheme: Boolean, binding: ImageCardBinding) {
        Log.i(TAG, "setMsgItemTheme $isDarkTheme")

        // Tip messages change only the background of their title text; no text colour, header or
        // loading styling is applied.
        binding.titleText.setBackgroundResource(
            if (isDarkTheme) DrawableRes.tipBgDark else DrawableRes.tipBgLight)
    }
}
