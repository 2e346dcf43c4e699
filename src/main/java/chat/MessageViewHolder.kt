/*
 * Holds the shared binding logic that concrete chat-message view holders call to fill and wire
 * their rows inside a ChatAdapter list. The holder reads list-wide state from the adapter (npcId,
 * npcName, messages, select mode, theme, initData) and passes user actions to a
 * MessageActionListener or to the adapter's own listener. Card binders show the message's current
 * card, a page indicator and dimmed paging arrows, and load images through a listener that resizes
 * the image view once the image is ready. Feedback and regenerate controls report to listeners and
 * send pingbacks. Suggestion chips are shown only for auto-reply messages.
 */
package chat

import android.graphics.drawable.Animatable
import android.net.Uri
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import jalronia.helper.ChatUtils
import jalronia.helper.PingbackUtils
import app.ui.binding.ExpandedItemBinding
import app.ui.binding.FeedCardBinding
import app.ui.binding.FunctionLayoutBinding
import app.ui.binding.LikedIconBinding
import app.ui.binding.RecyclerCardBinding
import app.ui.binding.RecyclerItemBinding
import app.ui.binding.SuggestionBinding
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.imagepipeline.image.ImageInfo
import com.velreren.jalronia.model.CardData
import com.velreren.jalronia.model.Message
import com.velreren.jalronia.model.SuggestionData
import io.DensityUtils
import org.velreren.basecore.widget.QiyiDraweeView
import org.velreren.basecore.widget.ToastUtils
import qm.R

/**
 * Open so that holders for each message layout can extend it. The adapter and listener are reached
 * through the getters below, and the listener may be null, in which case clicks still consume
 * events but notify nobody.
 */
open class MessageViewHolder(
    private val messageAdapter: ChatAdapter,
    private val listener: MessageActionListener?,
    private val view: View) : RecyclerView.ViewHolder(view) {

    private val TAG = "jalronia#BaseHolder"
    fun getMessageAdapter() = messageAdapter
    fun getListener() = listener

    /**
     * Sets width to WRAP_CONTENT, measures the view's natural width and, if that is at most 260dp
     * in pixels, raises it to that floor; for example, content measuring 400px at density 2 gives
     * a 520px floor, so width becomes 520. The existing LayoutParams object is changed in place
     * and is not reassigned.
     */
    fun ensureMinWidth(v: View) {
        val params = v.layoutParams
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT
        val width = measureWidth(v)
        val minWidth = DensityUtils.dip2px(v.context, 260F)
        if (width <= minWidth) {
            params.width = minWidth
        }
    }

    /**
     * Changes only the bottom margin and keeps the other three margins as they are; if the params
     * are not MarginLayoutParams, nothing changes apart from the first log line.
     */
    fun adjustMarginBottom(v: View, size: Float) {
        val sizePx = DensityUtils.dip2px(v.context, size)
        Log.i(TAG, "adjustMarginBottom, size $sizePx")
        val params = v.layoutParams
        if (params is ViewGroup.MarginLayoutParams) {
            params.setMargins(
                params.leftMargin,
                params.topMargin, params.rightMargin, sizePx
            )
            Log.i(TAG, "adjustMarginBottom finish..")
        }
    }

    /**
     * The index and message are captured at bind time, so the listener receives the values from
     * the most recent bind of this view.
     */
    fun setItemClickListener(itemView: View, index: Int, curData: Message) {
        itemView.setOnClickListener { view ->
            listener?.onCardClick(index, curData)
        }
    }

    /**
     * Always returns true, so the long press is consumed even when it is ignored or no listener is
     * set.
     */
    fun setItemLongClickListener(v: View, curData: Message, index: Int) {
        v.setOnLongClickListener { v ->
            listener?.let {
                // Auto-reply messages and select mode suppress the long-press callback.
                if (curData.isAIAutoReply || messageAdapter.isSelectMode()) {
                    return@setOnLongClickListener true
                }
                // The window y coordinate of the view's top-left corner is what the listener
                // receives, presumably for positioning a popup.
                val location = IntArray(2)
                v.getLocationInWindow(location)
                Log.i(TAG, "OnLongClick,  getLocationOnScreen, pos.x =  " + location[0] + ", pos.y = " + location[1])
                it.onItemLongClick(location[1], curData, index)
            }
            true
        }
    }

    /**
     * Suggestions appear only for auto-reply messages with a non-empty list; in every other case
     * the list is hidden.
     */
    fun bindSuggestions(listview: RecyclerView, curData: Message) {
        if (!curData.isAIAutoReply) {
            listview.visibility = View.GONE
            return
        }

        val suggestions = curData.suggestions
        if (suggestions.isNullOrEmpty()) {
            listview.visibility = View.GONE
            return
        }

        listview.visibility = View.VISIBLE
        // A new horizontal layout manager and adapter are created on every bind, so a recycled row
        // never keeps a previous message's chips.
        listview.layoutManager =
            LinearLayoutManager(listview.context, LinearLayoutManager.HORIZONTAL, false)
        listview.adapter = SuggestionAdapter(suggestions)
        // This pingback fires on each bind that shows suggestions, including rebinds of the same
        // message.
        PingbackUtils.sendPingback21(
            "jalronia_home",
            "jalronia_warmup_prompt",
            mutableMapOf<String, String?>(
                Pair("npc_name", messageAdapter.npcName),
                Pair("npc_id", messageAdapter.npcId)
            )
        )
    }

    /**
     * Inner class so that it can reach the outer holder's listener and messageAdapter.
     */
    inner class SuggestionAdapter(private val suggestions: List<SuggestionData>?) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * A null list counts as zero items, so onBindViewHolder is not called for it.
         */
        override fun getItemCount() = suggestions?.size ?: 0

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The cast holds because onCreateViewHolder only ever returns SuggestionViewHolder.
            val suggestionHolder = holder as SuggestionViewHolder
            suggestions?.let { list ->
                if (list.isEmpty()) {
                    return
                }
                suggestionHolder.bindSuggestion(list[position].text, messageAdapter.isDarkTheme())
                // The click sends the chip text as a message and then logs it; the text is read
                // from the list at the position captured during this bind.
                holder.itemView.setOnClickListener {
                    listener?.onSendText(list[position].text)
                    PingbackUtils.sendPingbackWithDocument(
                        "jalronia_home",
                        "jalronia_warmup_prompt",
                        "",
                        list[position].text
                    );
                }
            }
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            val binding = SuggestionBinding.inflate(LayoutInflater.from(parent.context), parent, false);
            return SuggestionViewHolder(binding)
        }
    }

    /**
     * Drives the regenerate button, the like and dislike row and the single feedback icon from the
     * card's replyType. Nothing happens when cardData is null.
     */
    fun bindCard(curData: Message, cardData: CardData?, bottomParts: FunctionLayoutBinding, functionIcon: LikedIconBinding, index: Int) {
        val npcId = messageAdapter.npcId
        val npcName = messageAdapter.npcName

        // Regenerate is offered only on the last message in the list, and only when it is a
        // finished, non-empty, non-game reply outside select mode; otherwise it is hidden.
        cardData?.also { cardData ->
            if(index == messageAdapter.messages.size - 1
                && !curData.isAIAutoReply
                && !curData.isLoadingType
                && (cardData.content.isNotEmpty())
                && !cardData.isGameMessage
                && !messageAdapter.isSelectMode()){
                bottomParts.regenerateContainer.visibility = View.VISIBLE
            } else {
                bottomParts.regenerateContainer.visibility = View.GONE
            }
            if(curData.isStop) {
                // replyType 0 means not yet rated, so both buttons show; 1 and 2 match the ratings
                // that applyFeedback sends for like and dislike. Any other value leaves both views
                // as they were from an earlier bind.
                when(cardData.replyType){
                    0 -> {
                        bottomParts.feedbackButtons.visibility = View.VISIBLE
                        functionIcon.feedbackIcon.visibility = View.INVISIBLE

                        PingbackUtils.sendPingback21(
                            "jalronia_home",
                            "jalronia_feedback",
                            mutableMapOf<String, String?>(
                                Pair("npc_name", npcName),
                                Pair("npc_id", npcId)
                            )
                        )
                    }
                    1 -> {
                        bottomParts.feedbackButtons.visibility = View.INVISIBLE
                        functionIcon.feedbackIcon.visibility = View.VISIBLE
                        functionIcon.feedbackIcon.setBackgroundResource( R.drawable.ic_thumbs_liked)
                    }
                    2 -> {
                        bottomParts.feedbackButtons.visibility = View.INVISIBLE
                        functionIcon.feedbackIcon.visibility = View.VISIBLE
                        functionIcon.feedbackIcon.setBackgroundResource( R.drawable.ic_unliked)
                    }
                }
            } else {
                // While the reply is still streaming (isStop false), both feedback views are
                // hidden without taking up less space.
                bottomParts.feedbackButtons.visibility = View.INVISIBLE
                functionIcon.feedbackIcon.visibility = View.INVISIBLE
            }
            // Both buttons go through applyFeedback, which swaps the button row for the icon and
            // reports rating 1 or 2.
            bottomParts.likeButton.setOnClickListener {
                applyFeedback(true, cardData, bottomParts, functionIcon)
            }
            bottomParts.dislikeButton.setOnClickListener {
                applyFeedback(false, cardData, bottomParts, functionIcon)
            }
            // Tapping the rated icon reopens the like and dislike row and reports rating 0, which
            // resets the card to the replyType 0 state on the next bind if the listener stores it.
            functionIcon.feedbackIcon.setOnClickListener {
                functionIcon.feedbackIcon.visibility = View.INVISIBLE
                bottomParts.feedbackButtons.visibility = View.VISIBLE

                PingbackUtils.sendPingback21(
                    "jalronia_home",
                    "jalronia_feedback",
                    mutableMapOf<String, String?>(
                        Pair("npc_name", npcName),
                        Pair("npc_id", npcId)
                    )
                )

                messageAdapter.listener?.onFeedback(cardData, 0)
            }
        }
    }

    /**
     * The checks run in a fixed order, and the first one that fails shows a toast and cancels the
     * retry: still generating, retry limit reached (judged from initData), then a forbidden user
     * or doc.
     */
    fun bindRegenerateButton(bottomParts: FunctionLayoutBinding, curData: Message) {
        bottomParts.regenerateButton.setOnClickListener {
            if (!curData.isStop) {
                ToastUtils.defaultToast(bottomParts.root.context, "生成中，请稍后...")
                return@setOnClickListener
            }

            if (ChatUtils.hasExceededRetryLimit(curData, messageAdapter.initData)) {
                ToastUtils.defaultToast(bottomParts.root.context, "已达最大次数")
                return@setOnClickListener
            }

            if (ChatUtils.isUserOrDocForbidden(messageAdapter.initData)) {
                ToastUtils.defaultToast(bottomParts.root.context, "已被禁言")
                return@setOnClickListener
            }

            val msgId = curData.toMsgId
            Log.i(TAG, "regenerateBtn, msgId = " + curData.mid + ", retryMsgId = " + msgId)
            listener?.let {
                // Retries the message ID of the card currently shown and falls back to the message
                // mid; toMsgId is passed as the second argument.
                val retryMsgId = curData.currentCardData?.msgId
                it.onRetry(retryMsgId ?: curData.mid, msgId, "", messageAdapter.npcId)
            }
            // The regeneration pingback is sent even when no listener is set.
            PingbackUtils.sendPingback20WithExtra(
                "jalronia_home",
                "jalronia_regeneration",
                "",
                mutableMapOf<String, String?>(
                    Pair("npc_name", messageAdapter.npcName),
                    Pair("npc_id", messageAdapter.npcId)
                )
            )
        }
    }

    // 图片样式卡片
    fun bindImageCard(item: RecyclerItemBinding, curData: Message, cardData: CardData?) {
        // A null card leaves every view as it was from the previous bind.
        cardData ?: return
        val count = curData.msgList.size
        val curIndex = curData.currentCardDataIndex
        // The indicator is 1-based; for example, currentCardDataIndex 2 with three cards in
        // msgList shows "3/3".
        item.headerBinding.pageIndicator.text = "${curIndex + 1}/$count"
        // Subtitle and price are hidden while loading or when the content is empty; otherwise
        // price shows only when modelName is set.
        if (curData.isLoadingType || cardData.content.isEmpty()) {
            item.subtitleView.visibility = View.GONE
            item.priceView.visibility = View.GONE
        } else {
            item.subtitleView.visibility = View.VISIBLE
            item.priceView.visibility = if (curData.modelName.isNotEmpty()) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
        // loadImage sizes the cover once the image arrives; with no URL the cover is removed from
        // layout.
        if (cardData.imageUrl.isNotEmpty()) {
            loadImage(item.coverImage, cardData.imageUrl)
            item.coverImage.visibility = View.VISIBLE
        } else {
            item.coverImage.visibility = View.GONE
        }

        // The first card dims the previous arrow to 0.3 and the last card dims the next arrow.
        // When there is only one card, index 0 matches first, so the next arrow stays fully
        // opaque.
        if (curIndex == 0) {
            item.headerBinding.prevArrow.alpha = 0.3F
            item.headerBinding.nextArrow.alpha = 1F
        } else if (curIndex == count - 1) {
            item.headerBinding.prevArrow.alpha = 1F
            item.headerBinding.nextArrow.alpha = 0.3F
        } else {
            item.headerBinding.prevArrow.alpha = 1F
            item.headerBinding.nextArrow.alpha = 1F
        }
    }

    // 图片样式卡片
    fun bindCovertImageCard(item: ExpandedItemBinding, curData: Message, cardData: CardData?) {
        cardData ?: return
        val count = curData.msgList.size
        val curIndex = curData.currentCardDataIndex
        item.headerBinding.pageIndicator.text = "${curIndex + 1}/$count"
        // Same as bindImageCard, except that the text block and the divider are also hidden when
        // the card's isShowCovertText is false.
        if (curData.isLoadingType || cardData.content.isEmpty() || !cardData.isShowCovertText) {
            item.subtitleView.visibility = View.GONE
            item.priceView.visibility = View.GONE
            item.dividerView.visibility = View.GONE

        } else {
            item.subtitleView.visibility = View.VISIBLE
            item.priceView.visibility = if (curData.modelName.isNotEmpty()) {
                View.VISIBLE
            } else {
                View.GONE
            }
            item.dividerView.visibility = View.VISIBLE
        }
        if (cardData.imageUrl.isNotEmpty()) {
            item.coverImage.visibility = View.VISIBLE
            loadImage(item.coverImage, cardData.imageUrl)
        } else {
            item.coverImage.visibility = View.GONE
        }

        if (curIndex == 0) {
            item.headerBinding.prevArrow.alpha = 0.3F
            item.headerBinding.nextArrow.alpha = 1F
        } else if (curIndex == count - 1) {
            item.headerBinding.prevArrow.alpha = 1F
            item.headerBinding.nextArrow.alpha = 0.3F
        } else {
            item.headerBinding.prevArrow.alpha = 1F
            item.headerBinding.nextArrow.alpha = 1F
        }
    }

    /**
     * Text-and-thumbnail variant: the title is set from the card content before the visibility
     * check, so a hidden title still holds the current text.
     */
    fun bindTextImageCard(
        item: RecyclerCardBinding,
        curData: Message,
        cardData: CardData?
    ) {
        cardData ?: return
        val count = curData.msgList.size
        val curIndex = curData.currentCardDataIndex
        item.headerBinding.pageIndicator.text = "${curIndex + 1}/$count"
        item.titleView.text = cardData.content

        if (curData.isLoadingType || cardData.content.isEmpty()) {
            item.titleView.visibility = View.GONE
            item.priceView.visibility = View.GONE
        } else {
            item.titleView.visibility = View.VISIBLE
            item.priceView.visibility = if (curData.modelName.isNotEmpty()) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
        if (cardData.imageUrl.isNotEmpty()) {
            loadImage(item.thumbnailImage, cardData.imageUrl)
            item.thumbnailImage.visibility = View.VISIBLE
        } else {
            item.thumbnailImage.visibility = View.GONE
        }

        if (curIndex == 0) {
            item.headerBinding.prevArrow.alpha = 0.3F
            item.headerBinding.nextArrow.alpha = 1F
        } else if (curIndex == count - 1) {
            item.headerBinding.prevArrow.alpha = 1F
            item.headerBinding.nextArrow.alpha = 0.3F
        } else {
            item.headerBinding.prevArrow.alpha = 1F
            item.headerBinding.nextArrow.alpha = 1F
        }
    }

    /**
     * Combines the cover-image layout with the title text and follows the same isShowCovertText
     * rule as bindCovertImageCard, using countText in place of a price view.
     */
    fun bindCovertTextImageCard(
        item: FeedCardBinding,
        curData: Message,
        cardData: CardData?
    ) {
        cardData ?: return
        val count = curData.msgList.size
        val curIndex = curData.currentCardDataIndex
        item.headerBinding.pageIndicator.text = "${curIndex + 1}/$count"
        item.titleText.text = cardData.content
        if (curData.isLoadingType || cardData.content.isEmpty() || !cardData.isShowCovertText) {
            item.titleText.visibility = View.GONE
            item.countText.visibility = View.GONE
            item.divider.visibility = View.GONE
        } else {
            item.titleText.visibility = View.VISIBLE
            item.countText.visibility = if (curData.modelName.isNotEmpty()) {
                View.VISIBLE
            } else {
                View.GONE
            }
            item.divider.visibility = View.VISIBLE
        }
        if (cardData.imageUrl.isNotEmpty()) {
            item.coverImage.visibility = View.VISIBLE
            loadImage(item.coverImage, cardData.imageUrl)
        } else {
            item.coverImage.visibility = View.GONE
        }

        if (curIndex == 0) {
            item.headerBinding.prevArrow.alpha = 0.3F
            item.headerBinding.nextArrow.alpha = 1F
        } else if (curIndex == count - 1) {
            item.headerBinding.prevArrow.alpha = 1F
            item.headerBinding.nextArrow.alpha = 0.3F
        } else {
            item.headerBinding.prevArrow.alpha = 1F
            item.headerBinding.nextArrow.alpha = 1F
        }
    }

    /**
     * Fresco controller listener that fixes the view width at 206dp and derives the height from
     * the loaded image's aspect ratio.
     */
    class ImageLoadListener(private val qiyiImage: QiyiDraweeView) :
        BaseControllerListener<ImageInfo>() {
        override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?, anim: Animatable?) {
            super.onFinalImageSet(id, imageInfo, anim)
            // Without image info there are no dimensions to work from, so the view keeps its
            // current size.
            imageInfo ?: return
            // Fixed width, height follows the image's aspect ratio
            qiyiImage.post {
                val rate: Float = imageInfo.width.toFloat() / imageInfo.height.toFloat()
                val param: ViewGroup.LayoutParams = qiyiImage.layoutParams
                param.width = DensityUtils.dip2px(206F)
                // Height is width divided by the aspect ratio; for example, an 800x400 image gives
                // rate 2.0, and 206dp at density 2 is 412px, so the height is 206px.
                param.height = (param.width / rate).toInt()
                qiyiImage.layoutParams = param
            }
        }
    }

    /**
     * Empty URLs are skipped so that no request is made; each call attaches a new
     * ImageLoadListener, so the latest load decides the size.
     */
    fun loadImage(image: QiyiDraweeView, url: String) {
        if (url.isEmpty()) {
            return
        }
        val listener = ImageLoadListener(image)
        image.setImageURI(Uri.parse(url), listener)
    }

    /**
     * Measures with UNSPECIFIED in both dimensions, so the result is the view's natural content
     * width with no parent limit.
     */
    fun measureWidth(view: View): Int {
        view.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        return view.measuredWidth
    }

    // 处理反馈按钮的公共逻辑
    private fun applyFeedback(
        like: Boolean,
        cardData: CardData,
        bottomParts: FunctionLayoutBinding,
        functionIcon: LikedIconBinding
    ) {
        // INVISIBLE rather than GONE, so the row keeps its space and the icon appears in place
        // without the layout jumping.
        bottomParts.feedbackButtons.visibility = View.INVISIBLE
        functionIcon.feedbackIcon.visibility = View.VISIBLE
        val rating = if (like) {
            functionIcon.feedbackIcon.setBackgroundResource(R.drawable.ic_thumbs_liked)
            1
        } else {
            functionIcon.feedbackIcon.setBackgroundResource(R.drawable.ic_unliked)
            2
        }
        // Reported through the adapter's listener rather than this holder's listener, the same as
        // the reset call in bindCard.
        messageAdapter.listener?.onFeedback(cardData, rating)
        PingbackUtils.sendPingback20WithExtra(
            "jalronia_home",
            "jalronia_feedback",
            if (like) "good" else "bad",
            mutableMapOf<String, String?>(
                Pair("npc_name", messageAdapter.npcName),
                Pair("npc_id", messageAdapter.npcId)
            )
        )
    }

}
