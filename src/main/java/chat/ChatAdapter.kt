/*
 * Drives a RecyclerView chat list over a caller-owned mutable list of Message rows, which it edits
 * in place and keeps the view in step with through notify calls. Incoming messages go through
 * addMessage: it drops a pending loading row, merges cards into an existing AI row when ids match,
 * and otherwise appends only if the ordering check allows it. Time-label flags are recomputed on
 * each of these paths. getItemViewType picks one of six holder kinds from the notification type,
 * the sender, the message type and whether the role config has plot content. Partial rebinds use
 * MessagePayload values. A share-selection mode keeps selected rows in a position-keyed map,
 * mirrors the choice in each row's current card state and caps it at 20 by marking the remaining
 * cards as not selectable.
 */
package chat

import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import jalronia.helper.MessageUtils
import jalronia.helper.TimeFormatHelper
import org.velreren.context.theme.ThemeUtils
import app.ui.binding.ExpandedItemBinding
import app.ui.binding.FeedCardBinding
import app.ui.binding.ImageCardBinding
import app.ui.binding.PlotMessageBinding
import app.ui.binding.RecyclerCardBinding
import app.ui.binding.RecyclerItemBinding
import com.velreren.jalronia.model.CardData
import com.velreren.jalronia.model.ChooseShareState
import com.velreren.jalronia.model.InitData
import com.velreren.jalronia.model.Message
import com.velreren.jalronia.model.ModelChatType
import com.velreren.jalronia.model.NPCGlobal
import com.velreren.jalronia.model.NpcRuntimeInfo
import org.velreren.basecore.widget.ToastUtils
import org.velreren.context.QyContext

/**
 * 聊天消息适配器
 */
class ChatAdapter(
    val messages: MutableList<Message>,
    val listener: MessageActionListener?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Passed to every holder on a full bind; changing it has no effect on rows already on screen
     * until they are rebound.
     */
    private var interactive = false

    /**
     * Set only through setNpcInfo; its roleConfig plot content decides whether aside and audio
     * rows use the plot-aware layouts (types 2 and 3).
     */
    var initData: InitData? = null
        private set

    var npcId: String = ""
        private set
    var npcName: String = ""
        private set
    /**
     * Read from the global runtime map when setNpcInfo runs; it is not refreshed later.
     */
    private var isRiddleMode: Boolean = false
    /**
     * Starts from the app context's current theme, so it is correct before setDarkTheme is ever
     * called.
     */
    private var isDarkTheme: Boolean = ThemeUtils.isDarkMode(QyContext.getAppContext())
    private var isSelectMode: Boolean = false

    /**
     * Keys are adapter positions, not ids, so any insertion ahead of a selected row shifts its
     * real position. appendMessages and setMessages re-key the map through rebuildSelectionKeys
     * when select mode is on.
     */
    private var selectedMessages: MutableMap<Int, Message> = mutableMapOf()

    /**
     * When false, updateTimeText returns at once and no row gains a time label.
     */
    private var timeEnabled = true

    // ========== 设置方法 ==========

    fun setInteractive(value: Boolean) {
        this.interactive = value
    }

    /**
     * The riddle flag is false when the map has no entry for npcId. A null initData still updates
     * the id and name but skips the refresh.
     */
    fun setNpcInfo(npcId: String, npcName: String, initData: InitData?) {
        this.npcId = npcId
        this.npcName = npcName
        this.initData = initData

        isRiddleMode = (NPCGlobal.gNpcRuntimeInfoMap[npcId] as NpcRuntimeInfo?)?.isRiddleMode == true

        if (initData != null) {
            // This rewrites the shared InitData object itself. Every call whose plot content is
            // non-empty adds the "背景：" prefix in front of the current text.
            if (!TextUtils.isEmpty(initData.roleConfig?.plotContent)) {
                initData.roleConfig?.plotContent = "背景：" + initData.roleConfig?.plotContent
            }

            notifyDataSetChanged()
        }
    }

    fun setTimeEnabled(value: Boolean) {
        this.timeEnabled = value
    }

    /**
     * 设置深色主题
     */
    fun setDarkTheme(isDarkTheme: Boolean) {
        // The value is stored even when the list is empty, so rows added later bind with it.
        this.isDarkTheme = isDarkTheme
        Log.i("jalronia#ChatAdapter", "updateTheme $isDarkTheme")
        if (messages.size > 0) {
            Log.i("jalronia#ChatAdapter", "already have message, just post update")
            notifyDataSetChanged()
        }
    }

    /**
     * 是否深色主题
     */
    fun isDarkTheme(): Boolean = isDarkTheme

    /**
     * 设置选择模式
     */
    fun setSelectMode(isSelectMode: Boolean) {
        // The request is ignored on an empty list, so the mode cannot be switched on before
        // messages exist.
        if (messages.isEmpty()) return
        this.isSelectMode = isSelectMode

        if (!isSelectMode) {
            // clearSelection already calls notifyDataSetChanged, so only the enabling branch
            // refreshes here.
            clearSelection()
        } else {
            notifyDataSetChanged()
        }
    }

    /**
     * 是否选中模式
     */
    fun isSelectMode(): Boolean = isSelectMode

    fun isRiddleMode(): Boolean = isRiddleMode

    /**
     * 清空选中的ID列表
     */
    fun clearSelection() {
        // Every card in every message is reset, not just the current one, so no card keeps a stale
        // selected or blocked state.
        selectedMessages.clear()
        for (message in messages) {
            for (card in message.msgList) {
                card.chooseShareState = ChooseShareState.UNSELECT
            }
        }
        notifyDataSetChanged()
    }

    /**
     * 切换卡片的选中状态
     */
    fun toggleCardSelect(cardData: CardData?) {
        if (cardData == null) return
        
        // The row is found by the card's msgId. A card that no row contains gives -1 and the tap
        // is ignored.
        val index = indexOfMessageByCardId(cardData.msgId)
        if (index < 0 || index >= getItemCount()) return
        
        val message = messages[index]
        // This count is taken before the map changes, so the branches below compare against the
        // size as it was before the tap.
        val selectCount = selectedMessages.size
        when (cardData.chooseShareState) {
            ChooseShareState.CANNOT_SELECT -> {
                ToastUtils.defaultToast(QyContext.getAppContext(),"已达选择上限")
            }
            // Deselecting from a full set of 20 needs a full refresh because every blocked card
            // goes back to UNSELECT. Below 20, only this row changes.
            ChooseShareState.SELECT -> {
                if (selectedMessages.containsKey(index)) {
                    selectedMessages.remove(index)
                }
                if (selectCount < 20) {
                    message.currentCardData?.chooseShareState = ChooseShareState.UNSELECT
                    notifyItemChanged(index)
                } else {
                    for (i in 0 until getItemCount()) {
                        val msg = messages[i]
                        if (i == index || msg.currentCardData?.chooseShareState == ChooseShareState.CANNOT_SELECT) {
                            msg.currentCardData?.chooseShareState = ChooseShareState.UNSELECT
                        }
                    }
                    notifyDataSetChanged()
                }
            }
            ChooseShareState.UNSELECT -> {
                if (!selectedMessages.containsKey(index)) {
                    selectedMessages[index] = message
                }
                // Adding the 20th card works like this: with 19 selected, this card becomes SELECT
                // and every other UNSELECT card turns CANNOT_SELECT. The whole list then redraws.
                if (selectCount == 19) {
                    for (i in 0 until getItemCount()) {
                        val msg = messages[i]
                        if (i == index) {
                            msg.currentCardData?.chooseShareState = ChooseShareState.SELECT
                        } else {
                            if (msg.currentCardData?.chooseShareState == ChooseShareState.UNSELECT) {
                                msg.currentCardData?.chooseShareState = ChooseShareState.CANNOT_SELECT
                            }
                        }
                    }
                    notifyDataSetChanged()
                } else {
                    message.currentCardData?.chooseShareState = ChooseShareState.SELECT
                    notifyItemChanged(index)
                }
            }
        }
    }

    /**
     * 获取选中的消息列表（按位置排序）
     */
    fun getSelectedMessages(): List<Message> {
        // The map is replaced by a TreeMap ordered by position, so the returned values run top to
        // bottom. For example, keys {7, 2, 5} give rows 2, 5, 7.
        selectedMessages = selectedMessages.toSortedMap(compareBy { it })
        return selectedMessages.values.toList()
    }

    /**
     * 隐藏最后一条AI消息的功能区
     */
    fun hideLastAiFunction() {
        if (messages.isNotEmpty()) {
            // Sends the HIDE_FUNCTION payload, so only the last AI row runs its hide or reset
            // method and the row is not fully rebound.
            val index = messages.indexOfLast { it.isAI }
            if (index >= 0) {
                notifyItemChanged(index, MessagePayload.HIDE_FUNCTION)
            }
        }
    }

    /**
     * Loading rows are skipped, so the answer comes from the last finished AI message. It is false
     * when there is none.
     */
    fun isLastAiMultiMsg(): Boolean =
        messages.lastOrNull { it.isAI && !it.isLoadingType }?.isMultiMsg == true

    /**
     * 移除loading消息
     */
    fun removeLoadingMessage() {
        // Only the last loading row is removed, and it is removed whatever its multi-card flag is,
        // unlike dropLoadingMessage.
        val index = messages.indexOfLast { it.isLoadingType }
        if (index >= 0) {
            messages.removeAt(index)
            notifyItemRemoved(index)
        }
    }

    /**
     * 尝试合并相同ToMsgId的消息（用于接收多条卡片消息）
     */
    private fun tryMergeMessage(message: Message): Boolean {
        // User messages and loading placeholders never merge; the caller then treats them as new
        // rows.
        if (!message.isAI || message.isLoadingType) return false

        // 根据 isGameMessage 状态选择不同策略
        val index = if (message.isGameMessage) {
            // 游戏消息：仅根据 mid 匹配，取最后一条
            messages.indexOfLast { it.isAI && it.mid == message.mid }
        } else {
            // 非游戏消息：根据 toMsgId 匹配
            messages.indexOfLast { msg -> message.toMsgId.isNotEmpty() && msg.isAI && msg.toMsgId == message.toMsgId }
        }
        Log.d("jalronia#ChatAdapter", "mergeMessage, msg = ${message.mid}, sameToMsgIndex = $index")

        if (index >= 0) {
            val lastMessage = messages[index]
            val cardList = lastMessage.msgList
            val currentCard = message.currentCardData

            // The search is by the incoming current card's msgId. A null current card matches any
            // stored card whose msgId is null.
            val cardIndex = cardList.indexOfLast { it.msgId == currentCard?.msgId }

            Log.d("jalronia#ChatAdapter", "mergeMessage, msg = ${message.mid}, cardList index = $cardIndex, content = ${currentCard?.content}, tts = ${currentCard?.ttsUrl}")

            // 已存在相同msgId，则替换为新内容；否则添加新一条卡片
            if (cardIndex >= 0) {
                if (currentCard != null) {
                    cardList[cardIndex] = currentCard
                    messages[index].currentCardDataIndex = cardIndex
                }
            } else {
                // With no matching card, all of the incoming message's cards are appended and the
                // last one becomes the current card.
                cardList.addAll(message.msgList)
                messages[index].currentCardDataIndex = cardList.lastIndex
            }

            // The merged row takes the incoming stop flag, so a later chunk can end or resume the
            // reply.
            messages[index].isStop = message.isStop

            // The flag is set on the incoming message object while the row's index is used for
            // position checks. The row is then rebound with the CONTENT payload only.
            updateTimeText(message, index)
            notifyItemChanged(index, MessagePayload.CONTENT)
        }
        return index >= 0
    }

    /**
     * 更新间隔时间
     */
    private fun updateTimeText(message: Message, index: Int) {
        // This only ever sets isShowTimeText to true and never clears it. A row that once showed a
        // label keeps it across later recomputes.
        if (!timeEnabled) return
        
        // 第一条Ai消息显示时间
        val firstAiMsgIndex = messages.indexOfFirst { it.isAI }
        // Rule 1: the first AI message in the list always shows its time.
        if (index == firstAiMsgIndex) {
            message.isShowTimeText = true
            return
        }

        // Rule 2: a calendar-day change from the nearest earlier AI row shows the time. indexOf
        // finds the first occurrence, so the same object listed twice is compared by its first
        // position.
        val lastAiMessageIndex = messages.indexOfLast { it.isAI && messages.indexOf(it) < index }
        if (lastAiMessageIndex >= 0 &&
            !TimeFormatHelper.isSameDay(messages[index].timestamp, messages[lastAiMessageIndex].timestamp)) {
            message.isShowTimeText = true
            return
        }

        // Rule 3: measured from the nearest earlier row that already shows a label, a gap beyond 8
        // units (as TimeFormatHelper counts them) shows the time. Rows with no earlier label never
        // pass this rule.
        val lastTimeTextIndex = messages.indexOfLast { it.isShowTimeText && messages.indexOf(it) < index }
        if (lastTimeTextIndex >= 0 &&
            TimeFormatHelper.isIntervalExceeded(message.timestamp, messages[lastTimeTextIndex].timestamp, 8)) {
            message.isShowTimeText = true
        }
    }

    /**
     * 移除非通知消息
     */
    fun removeNonNotificationMessages() {
        // Only notification rows survive. The selection map is left untouched.
        messages.removeAll { isNotNotification(it) }
        notifyDataSetChanged()
    }

    /**
     * 从指定位置起最多选择20个卡片
     */
    fun selectCardsFrom(position: Int) {
        if (getItemCount() <= 0 || position < 0 || position >= getItemCount()) return

        // A notification row (type -1) at the start position is skipped, so selection begins at
        // the next row.
        val itemViewType = getItemViewType(position)
        var startIndex = if (itemViewType == -1) position + 1 else position
        if (startIndex >= getItemCount()) return

        // The selection covers 20 rows or runs to the end of the list. For example, with 30 rows
        // and position 5 it is rows 5..24. With 12 rows and position 3 it is rows 3..11, which is
        // 9 rows.
        val endIndex = if (getItemCount() - startIndex < 20) getItemCount() - 1 else startIndex + 19
        if (getItemCount() <= endIndex) return

        selectedMessages.clear()
        for (i in startIndex..endIndex) {
            selectedMessages[i] = messages[i]
        }

        for (i in 0 until getItemCount()) {
            val message = messages[i]
            if (startIndex <= i && i <= endIndex) {
                message.currentCardData?.chooseShareState = ChooseShareState.SELECT
            } else {
                // Rows outside the range become CANNOT_SELECT only when a full 20 were taken.
                // Otherwise they stay freely selectable.
                message.currentCardData?.chooseShareState = if (selectedMessages.size >= 20) {
                    ChooseShareState.CANNOT_SELECT
                } else {
                    ChooseShareState.UNSELECT
                }
            }
        }
        notifyDataSetChanged()
    }

    /**
     * 获取最后一条AI卡片的ID
     */
    fun getLastAiCardId(): String = messages.lastOrNull { it.isAI && !it.isLoadingType }?.currentCardData?.msgId ?: ""

    /**
     * 获取最后一条AI卡片的时间戳
     */
    fun getLastAiCardTimestamp(): Long =
        messages.lastOrNull { it.isAI && !it.isLoadingType }?.currentCardData?.timestamp ?: 0L

    /**
     * 是否存在指定ID的卡片
     */
    fun containsCard(msgId: String): Boolean = indexOfMessageByCardId(msgId) >= 0

    /**
     * 获取通知位置
     */
    fun indexOfNotification(): Int {
        // Returns the first notification row, or -1. The view types treat such rows as type -1.
        for (i in messages.indices) {
            if (messages[i].currentMessageType == ModelChatType.NOTIFICATION.value) {
                return i
            }
        }
        return -1
    }

    /**
     * 获取选中消息数量
     */
    fun getSelectedCount(): Int = selectedMessages.size

    /**
     * 获取卡片索引
     */
    fun getNextCardIndex(): Int {
        // One past the current card index of the last finished AI row. With no such row it is 1,
        // not 0.
        val lastMessage = messages.lastOrNull { it.isAI && !it.isLoadingType }
        return if (lastMessage != null) lastMessage.currentCardDataIndex + 1 else 1
    }

    /**
     * 查找卡片数据
     */
    fun findCardData(msgId: String): CardData? {
        // Scans rows in order and returns the first card with a matching msgId. An empty id always
        // gives null.
        if (msgId.isNotEmpty() && messages.isNotEmpty()) {
            for (message in messages) {
                if (message.msgList.isNotEmpty()) {
                    val cardData = message.msgList.find { it.msgId == msgId }
                    if (cardData != null) {
                        return cardData
                    }
                }
            }
        }
        return null
    }

    /**
     * 是否存在指定ID的卡片
     */
    fun hasCard(msgId: String): Boolean = findCardData(msgId) != null

    /**
     * 用相同mid的新消息替换列表中的消息
     */
    fun updateMessage(message: Message) {
        // Only the first row with that mid is replaced. If no row matches, nothing changes and
        // nothing is redrawn.
        val index = messages.indexOfFirst { it.mid == message.mid }
        if (index >= 0) {
            messages[index] = message
            if (message.isAI) {
                updateTimeText(message, index)
            }
            notifyItemChanged(index, MessagePayload.CONTENT)
        }
    }

    /**
     * 更新卡片数据
     */
    fun updateCard(cardData: CardData) {
        var messageIndex = -1
        // The row is found by toMsgId when the card carries one. Otherwise it is the row whose mid
        // equals the card's msgId.
        if (cardData.toMsgId.isNotEmpty()) {
             messageIndex = messages.indexOfFirst { it.toMsgId == cardData.toMsgId }
        } else {
             messageIndex = messages.indexOfFirst { it.mid == cardData.msgId }
        }
        if (messageIndex >= 0 && messageIndex < messages.size) {
            val message = messages[messageIndex]
            // indexOf uses CardData equality. The card is replaced only when found past position
            // 0, yet the row is rebound in every case once it is found.
            val cardIndex = message.msgList.indexOf(cardData)
            if (cardIndex > 0) {
                message.msgList[cardIndex] = cardData
            }
            messages[messageIndex] = message
            if (message.isAI) {
                updateTimeText(message, messageIndex)
            }
            notifyItemChanged(messageIndex, MessagePayload.CONTENT)
        }
    }

    /**
     * 根据ID查找消息
     */
    fun findMessageById(msgId: String): Message? = messages.firstOrNull { it.mid == msgId }


    /**
     * 根据卡片ID查找消息索引
     */
    private fun indexOfMessageByCardId(msgId: String): Int {
        // Used for both selection lookups and rebuildSelectionKeys. It returns the first row
        // holding a card with that msgId, or -1.
        if (msgId.isNotEmpty() && messages.isNotEmpty()) {
            for (i in 0 until messages.size) {
                val message = messages[i]
                if (message.msgList.isNotEmpty()) {
                    val found = message.msgList.any { it.msgId == msgId }
                    if (found) {
                        return i
                    }
                }
            }
        }
        return -1
    }

    /**
     * 判断消息是否可以追加
     */
    private fun isAppendable(message: Message): Boolean {
        // The comparison is against the last row that is neither loading nor a notification.
        val lastMessage = messages.lastOrNull { !it.isLoadingType && it.currentMessageType != ModelChatType.NOTIFICATION.value }
        // A message with a different toMsgId needs a positive timestamp newer than that row. For
        // example, last at 1000 and new at 900 means the new message is dropped. With the same
        // toMsgId, or no earlier row, it is always appendable.
        if (null != lastMessage && message.toMsgId != lastMessage.toMsgId) {
            return message.timestamp > 0L && message.timestamp > lastMessage.timestamp
        } else return true
    }

    override fun getItemCount(): Int = messages.size

    /**
     * The notification check comes first, so a notification row is type -1 even when it is an AI
     * message. Every other non-AI row is 100.
     */
    override fun getItemViewType(position: Int): Int {
        val message = messages[position]
        val currentCardData = message.currentCardData
        val isAi = message.isAI

        val currentMessageType = message.currentMessageType

        if (currentMessageType == ModelChatType.NOTIFICATION.value) {
            return -1
        }

        if (!isAi) return 100
        when (currentMessageType) {
            // A guide message uses the voice layout only when its current card has a non-empty TTS
            // url.
            ModelChatType.GUIDE.value -> if (currentCardData != null && currentCardData.ttsUrl?.isNotEmpty() == true) {
                return 1
            } else return 0
            ModelChatType.AUDIO.value -> {
                Log.e("jalronia#ChatAdapter", "plotContent: ${initData?.roleConfig?.plotContent}")
                // Plot content present moves audio rows to the aside-voice layout (3). Otherwise
                // they use the plain voice layout (1).
                if (!TextUtils.isEmpty(initData?.roleConfig?.plotContent)) return 3 else return 1
            }
            ModelChatType.ASIDETEXT.value -> {
                Log.e("jalronia#ChatAdapter", "plotContent: ${initData?.roleConfig?.plotContent}")
                if (!TextUtils.isEmpty(initData?.roleConfig?.plotContent)) return 2 else return 0
            }
            ModelChatType.ASIDEAUDIO.value -> {
                Log.e("jalronia#ChatAdapter", "plotContent: ${initData?.roleConfig?.plotContent}")
                if (!TextUtils.isEmpty(initData?.roleConfig?.plotContent)) return 3 else return 1
            }
        }

        return 0
    }

    /**
     * Full bind. The notification holder is filled from initData, not from the message at this
     * position.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        Log.i("jalronia#ChatAdapter", "onBindViewHolder position $position")
        when (holder) {
            is PlotMessageHolder -> holder.bind(interactive, initData)
            is AiTextMessageHolder -> holder.bind(messages[position], position, interactive)
            is AsideTextMessageViewHolder -> holder.bindMessage(messages[position], position, interactive)
            is VoiceHolder -> holder.bind(messages[position], position, interactive)
            is AiAsideVoiceViewHolder -> holder.bind(messages[position], position, interactive)
            is UserTextMessageHolder -> holder.bindWithOptionalPadding(messages[position], position, interactive)
        }
    }

    /**
     * These cases must match the values from getItemViewType. Any other value throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            -1 -> PlotMessageHolder(this, PlotMessageBinding.inflate(
                LayoutInflater.from(parent.context), parent, false))
            0 -> AiTextMessageHolder(this, listener, RecyclerCardBinding.inflate(
                LayoutInflater.from(parent.context), parent, false))
            1 -> VoiceHolder(this, listener, FeedCardBinding.inflate(
                LayoutInflater.from(parent.context), parent, false))
            2 -> AsideTextMessageViewHolder(this, listener, RecyclerItemBinding.inflate(
                LayoutInflater.from(parent.context), parent, false))
            3 -> AiAsideVoiceViewHolder(this, listener, ExpandedItemBinding.inflate(
                LayoutInflater.from(parent.context), parent, false))
            100 -> UserTextMessageHolder(this, listener, ImageCardBinding.inflate(
                LayoutInflater.from(parent.context), parent, false))
            else -> throw IllegalArgumentException("Invalid view type")
        }
    }

    /**
     * 添加消息到列表
     */
    fun addMessage(message: Message) {
        Log.i(
            "jalronia#ChatAdapter",
            "addMessage,message.mid = ${message.mid} ,card count = ${message.msgList.size}"
        )
        // User messages with empty content are dropped, and so is any message whose current card
        // contains "重启对话"; both happen before the loading row is touched.
        if (!message.isAI) {
            if (message.currentCardData?.content.isNullOrEmpty()) return
        }
        if (message.currentCardData?.content?.contains("重启对话") == true) {
            return
        }
        // The loading placeholder must go before merging and appending; otherwise it could be the
        // row the ordering check compares against.
        dropLoadingMessage()
        val hasMerge = tryMergeMessage(message)
        if (hasMerge) return

        if (isAppendable(message)) {
            messages.add(message)
            Log.i("jalronia#ChatAdapter", "addMessage, message add, now size ${messages.size}")
            if (message.isAI) {
                // Time flags are set before the insert notice, so the new row binds with its label
                // state.
                updateTimeText(message, messages.lastIndex)
            }
            notifyItemInserted(messages.lastIndex)
            // The previous row gets the COMPAT_PADDING payload so it recomputes its margins now
            // that it is no longer last.
            if (messages.lastIndex > 0)
            notifyItemChanged(messages.lastIndex - 1, MessagePayload.COMPAT_PADDING)
        }
    }

    /**
     * 移除loading消息（多卡片消息仅取消loading状态）
     */
    private fun dropLoadingMessage() {
        val index = messages.indexOfLast { it.isLoadingType }

        if (index >= 0) {
            // A multi-card loading row stays in the list with its loading flag cleared, so later
            // cards can merge into it. No rebind is sent here.
            if (messages[index].isMultiMsg) {
                messages[index].isLoadingType = false
                return
            } else {
                messages.removeAt(index)
                notifyItemRemoved(index)
            }
        }
    }

    /**
     * 添加多条消息
     */
    fun appendMessages(appendMsgList: MutableList<Message>) {
        val tmpMsgList = mutableListOf<Message>()
        for (message in appendMsgList) {
            // Messages that MessageUtils already finds in the list are skipped, so re-fetching
            // older history does not duplicate rows.
            if (!MessageUtils.containsMessage(messages, message)) {
                tmpMsgList.add(message)
            }
        }

        Log.i(
            "jalronia#ChatAdapter",
            "appendMessage, appendMsgList size ${appendMsgList}, tmpMsgList, size ${tmpMsgList.size} "
        )
        // New rows are prepended in their given order, and each existing row's position shifts by
        // the number added.
        messages.addAll(0, tmpMsgList)
        val all = messages
        // Every row is recomputed because prepended rows change which AI row or labelled row comes
        // first.
        for (message in all) {
            updateTimeText(message, messages.indexOf(message))
        }

        if (isSelectMode) {
            // Selection keys are positions, so they must be rebuilt after the shift.
            rebuildSelectionKeys()
        }
        notifyItemRangeInserted(0, tmpMsgList.size)
    }

    /**
     * 重新构建选中位置键
     */
    private fun rebuildSelectionKeys() {
        if (selectedMessages.isNotEmpty()) {
            val newMappings = mutableListOf<Pair<Int, Message>>()
            for (entry in selectedMessages) {
                val message = entry.value
                val newIndex = indexOfMessageByCardId(message.mid)
                newMappings.add(newIndex to message)
            }
            if (newMappings.isNotEmpty()) {
                selectedMessages.clear()
                for ((idx, msg) in newMappings) {
                    selectedMessages[idx] = msg
                }
            }
        }
    }

    /**
     * 设置消息列表
     */
    fun setMessages(newMessages: MutableList<Message>) {
        // The shared list object is refilled in place rather than replaced, so the caller's
        // reference stays valid.
        val isEmpty = messages.isEmpty()
        messages.clear()
        messages.addAll(newMessages)
        messages.forEach { updateTimeText(it, messages.indexOf(it)) }

        if (isSelectMode) rebuildSelectionKeys()

        // The adapter is notified whether or not rows existed before, so filling an empty list
        // also shows the new rows.
        notifyDataSetChanged(); Log.i("jalronia#ChatAdapter", "setMessages, notifyDataSetChanged, wasEmpty $isEmpty")

        Log.i("jalronia#ChatAdapter", "setMessages, size ${messages.size}")
    }

    /**
     * 添加多卡片消息
     */
    fun addMultiMsg(shareMessage: Message) {
        // Copies mid, toMsgId and the card list from the shared message and uses this adapter's
        // npcId. The result is routed through replaceMultiMsg rather than added directly.
        val message = Message(shareMessage.mid, shareMessage.toMsgId, npcId, 0L, "", null, shareMessage.msgList,
            0, false, true, false, false, true)
        replaceMultiMsg(message)
    }

    /**
     * 最后一条AI消息已含该卡片时将其标记为加载中的多卡片消息，否则作为新消息添加
     */
    private fun replaceMultiMsg(message: Message) {
        // Both lookups find the same last AI row, and findIt is its position.
        val findIt = messages.indexOfLast { it.isAI }
        if (findIt >= 0) {
            val lastAiMessage = messages.lastOrNull { it.isAI }
            if (lastAiMessage != null) {
                val msgList = lastAiMessage.msgList
                if (msgList != null && msgList.isNotEmpty()) {
                    // Matches a card msgId against the new message's mid. On a match the existing
                    // row becomes a loading multi-card row and no new row is added.
                    val containSame = msgList.any { it.msgId == message.mid }
                    if (containSame) {
                        messages[findIt].isLoadingType = true
                        messages[findIt].isMultiMsg = true
                        notifyItemChanged(findIt)
                        return
                    }
                }
            }
            // Otherwise the message takes the normal addMessage path, including its filters and
            // merge attempt.
            addMessage(message)
        } else {
            addMessage(message)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any?>) {
        Log.i("jalronia#ChatAdapter", "onBindViewHolder with payload, position $position")
        // An empty payload list falls back to the full bind above.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
            return
        }

        // RecyclerView can deliver several queued payloads in one call, and each is applied in
        // order. Holders with no branch for a payload, such as the notification holder, are left
        // as they are.
        var i = 0
        while (i < payloads.size) {
            val payload = payloads[i]
            when (payload) {
                MessagePayload.HIDE_FUNCTION ->
                    when (holder) {
                        is AsideTextMessageViewHolder -> holder.hideFunctionLayout()
                        is AiTextMessageHolder -> holder.hideFunctionLayout()
                        is VoiceHolder -> holder.resetLayout()
                        is AiAsideVoiceViewHolder -> holder.resetItemLayout()
                    }
                MessagePayload.CONTENT ->
                    when (holder) {
                        is AsideTextMessageViewHolder -> holder.bind(messages[position], position)
                        is AiTextMessageHolder -> holder.bindMessageWithoutFunctions(
                            messages[position],
                            position
                        )
                        is VoiceHolder -> holder.bindVoiceItem(messages[position], position)
                        is AiAsideVoiceViewHolder -> holder.bindLoadingItem(
                            messages[position],
                            position
                        )
                        is UserTextMessageHolder -> holder.bind(messages[position], position)
                    }
                MessagePayload.COMPAT_PADDING ->
                    when (holder) {
                        is AsideTextMessageViewHolder -> holder.refreshMargins(messages[position], position)
                        is AiTextMessageHolder -> holder.refreshMargins(messages[position], position)
                        else -> { }
                    }
            }
            i++
        }
    }

    companion object {
        /**
         * The filter used by removeNonNotificationMessages. It is true for every row whose current
         * type is not NOTIFICATION.
         */
        private fun isNotNotification(message: Message): Boolean =
            message.currentMessageType != ModelChatType.NOTIFICATION.value
    }
}
