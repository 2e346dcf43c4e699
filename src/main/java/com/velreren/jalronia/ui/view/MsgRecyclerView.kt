/*
 * Hosts a chat message list and routes messages between the screen, the server socket and a local
 * game controller. init must run before any other method, because it creates messageAdapter,
 * chatController and restoreController in that order. Server replies arrive through
 * handleResponseMessage, and history pages arrive through restoreMessages. restoreMessages
 * converts messages on a background coroutine and then updates the adapter on the main thread.
 * User text goes through appendUserMessage, either to GameController or to MessageSender. Fields
 * such as lastMsgTimeStamp, autoScrollEnabled, hasAddNotification and gameStarted carry state
 * between these paths, and registered MessageListener observers hear about scroll depth, taps and
 * finished replies.
 */
package com.velreren.jalronia.ui.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import jalronia.helper.GameController
import jalronia.helper.MessageSender
import jalronia.helper.MessageUtils
import jalronia.helper.NPCUIUtils
import jalronia.helper.NpcNavigator
import jalronia.helper.PingbackUtils
import jalronia.helper.ToastHelper
import jalronia.websocket.WebsocketManager
import audio.ChatAudioManager
import app.net.NpcApi
import app.net.ResponseCallback
import chat.ChatAdapter
import chat.ChatViewModel
import chat.MessageActionListener
import com.velreren.jalronia.model.AIRespMsgType
import com.velreren.jalronia.model.AIResponseBody
import com.velreren.jalronia.model.CardData
import com.velreren.jalronia.model.ChatRole
import com.velreren.jalronia.model.ChooseShareState
import com.velreren.jalronia.model.HistoryData
import com.velreren.jalronia.model.InitData
import com.velreren.jalronia.model.Message
import com.velreren.jalronia.model.ModelChatType
import com.velreren.jalronia.model.NPCGlobal
import com.velreren.jalronia.model.VoiceState
import com.velreren.jalronia.ui.feedback.FeedbackActivity
import com.velreren.jalronia.ui.home.MainChatActivity
import io.DensityUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.velreren.basecore.widget.ToastUtils
import res.IdRes

/**
 * 消息列表的 RecyclerView，负责绑定消息适配器、滚动与分页加载等操作。
 */
class MsgRecyclerView(context: Context, attrs: AttributeSet) : RecyclerView(context, attrs) {
 
  /**
   * Created by setupAdapter during init, so any member that reads it before init throws
   * UninitializedPropertyAccessException.
   */
  private lateinit var messageAdapter: ChatAdapter
  private var chatController: ChatAudioManager? = null
  private var viewModel: ChatViewModel? = null
  private var chatSession: WebsocketManager? = null
  /**
   * Uses the Default dispatcher and is used only by restoreMessages, which switches back to Main
   * before touching the adapter.
   */
  private val coroutineScope = CoroutineScope(Dispatchers.Default)
  /**
   * Assigned by registerFeedbackLauncher, which must run before openFeedback. The ActivityResult
   * API also requires that registration to happen before the activity reaches STARTED.
   */
  private lateinit var feedbackLauncher: ActivityResultLauncher<Int>

  private val logTag = "jalronia#MsgRecyclerView"
  /**
   * Kept as a plain list, so adding the same listener twice delivers every event to it twice, in
   * registration order.
   */
  private val observers = mutableListOf<MessageListener>()

  private var gestureDetector: GestureDetector? = null
  private var npcId = ""
  private var npcName = ""
  private var initData: InitData? = null
  /**
   * Ensures the top notification card is inserted at most once until resetState clears it.
   */
  private var hasAddNotification = false
  private var restoreController: GameController? = null
  /**
   * Holds the card being disliked between openFeedback and the launcher's result callback.
   */
  private var pendingFeedbackCard: CardData? = null
  /**
   * Holds the smallest createdAt seen in restored history and starts at MAX_VALUE, so the first
   * restored body always lowers it. loadMoreData passes it on to request older pages.
   */
  private var lastMsgTimeStamp: Long = Long.Companion.MAX_VALUE
  private var lastSentMsgId: String = ""
  /**
   * Cleared when a streamed reply stops or when sendToServer catches an exception.
   */
  @Volatile
  var apiLoading = false
  /**
   * True until the first history batch is shown. It decides between replacing the list and jumping
   * to the bottom, or appending a later page.
   */
  private var autoScrollEnabled = true
  /**
   * When true, user input is handled locally by restoreController instead of being sent to the
   * server.
   */
  private var gameStarted = false


  val msgList: List<Message?>
    get() =messageAdapter.messages

  val selectShareMessageList: List<Message>
    get() = messageAdapter.getSelectedMessages()

  /**
   * Order matters here: setupAdapter must create messageAdapter before the audio manager and game
   * controller are bound to it.
   */
  fun init(viewModel: ChatViewModel, session: WebsocketManager?) {
    Log.i(logTag, "init")
    this.viewModel = viewModel
    chatSession = session
    addScrollListener()
    setupTouchListener()
    setupAdapter()
    chatController = ChatAudioManager()
    chatController!!.setAdapter(messageAdapter)
    restoreController = GameController()
    restoreController!!.bind(this, messageAdapter, viewModel)
    // With change animations off and all durations at zero, item updates are redrawn in place
    // rather than animated.
    if (itemAnimator is DefaultItemAnimator) {
      (itemAnimator as DefaultItemAnimator).setSupportsChangeAnimations(false)
    }
    itemAnimator?.addDuration = 0
    itemAnimator?.removeDuration = 0
    itemAnimator?.moveDuration = 0
    itemAnimator?.changeDuration = 0
  }

  /**
   * Hands the raw JSON to the game controller, then jumps to the end without animation.
   */
  fun onGameMessage(originJson: String) {
    restoreController?.startGame(originJson)
    scrollToBottomImmediately()
  }

  fun setNpcInfo(npcId: String, npcName: String, initData: InitData?) {
    this.npcId = npcId
    this.npcName = npcName
    this.initData = initData
    // The npc id doubles as the audio session id.
    chatController?.setSessionId(npcId)
    messageAdapter.setNpcInfo(npcId, npcName, initData)
  }

  fun setEnableLoading(enable: Boolean) {
    messageAdapter.setDarkTheme(enable)
  }

  fun clearMessages() {
    messageAdapter.removeNonNotificationMessages()
  }

  fun removeObserver(observer: MessageListener) {
    observers.remove(observer)
  }

  fun notifyMessageFinished(messageId: String) {
    for (observer in observers) {
      observer.onMessageFinished(messageId)
    }
  }

  /**
   * If the last AI message holds several cards, the question is sent together with that card's id,
   * the next card index and its timestamp. Otherwise it is sent as a plain user question.
   */
  fun regenerateOrSend(content: String, message: Message) {
    lastSentMsgId = message.mid
    if (messageAdapter.isLastAiMultiMsg()) {
      Log.d(logTag, "lastMsg regenerated, lastAnswerMsgId = " + messageAdapter.getLastAiCardId() + ", lastAnswerOrder = " + messageAdapter.getNextCardIndex())
      MessageSender.sendQuestionWithLastAnswer(this.chatSession, message.mid, content, npcId, messageAdapter.getLastAiCardId(), messageAdapter.getNextCardIndex(), messageAdapter.getLastAiCardTimestamp())
    } else {
      Log.d(logTag, "lastMsg not regenerated, msgId = " + message.mid)
      MessageSender.sendUserQuestion(this.chatSession, message.mid, content, npcId)
    }
  }

  fun sendMessage(messageContent: String, msgId: String = "") {
    appendUserMessage(messageContent, msgId)
  }

  private fun setLoading(isLoading: Boolean) {
    // statusFlag is set true by appendUserMessage. It is set false on a send failure, a warning
    // toast, an audit failure, or an AI card whose finished value is not 0.
    viewModel?.statusFlag?.value = isLoading
  }

  fun resetMessages() {
    messageAdapter.clearSelection()
    viewModel?.countLive?.value =0
  }

  fun pauseChat() {
    chatController?.release()
  }

  /**
   * Marks the user message as failed and redraws it. For an unknown id, only the toast and the
   * loading reset happen.
   */
  fun handleSendFailure(msgId: String) {
    setLoading(false)
    ToastUtils.defaultToast(getContext(), "网络异常，请稍后重试")
    val message = messageAdapter.findMessageById(msgId)
    if (message != null) {
      message.isUserFail = true
      messageAdapter.updateMessage(message)
    }
  }

  /**
   * After this, the next restoreMessages call behaves as a first load: it replaces the list, jumps
   * to the bottom and may add the notification card again.
   */
  fun resetState() {
    this.hasAddNotification = false
    this.autoScrollEnabled = true
    this.lastMsgTimeStamp = Long.Companion.MAX_VALUE
  }

  fun setShowEmptyState(show: Boolean) {
    messageAdapter.setSelectMode(show)
  }

  fun clearCardSelection() {
    messageAdapter.setTimeEnabled(false)
  }

  fun loadMoreData() {
    // While no history has been restored, this passes Long.MAX_VALUE.
    Log.i(logTag, "loadMoreData lastMsgTimeStamp " + lastMsgTimeStamp)
    viewModel?.loadHistory(lastMsgTimeStamp)
  }

  fun notifyObserversDismiss() {
    for (observer in observers) {
      observer.onTouchDismiss()
    }
  }

  fun notifyObserversScroll() {
    for (observer in observers) {
      observer.onScrollToBottom()
    }
  }

  /**
   * Rebinds only the notification item; if the adapter has none, nothing happens.
   */
  fun refreshLastItem() {
    val index = messageAdapter.indexOfNotification()
    if (index >= 0) {
      messageAdapter.notifyItemChanged(index)
    }
  }


  /**
   * Runs its body on the main thread and takes one of three branches: a warning toast, an AI
   * message, or everything else, which goes to handleResponse. Scrolling is skipped while the
   * reply is still streaming and the list holds at most 2 items. For example, with 2 items a
   * non-stopped chunk does not scroll, but a stopped one does.
   */
  suspend fun handleResponseMessage(response: AIResponseBody, enableAutoPlay: Boolean) {
    Log.i(logTag, "handleResponseMessage cardData = " + response.cardData + ", count = " + response.cardData?.size)
    withContext(Dispatchers.Main) {
      val message: Message = MessageUtils.convertMessage(response, npcId)
      // For a warning, the loading placeholder is removed, non-empty card text is toasted, loading
      // is cleared and the "first" inspiration record is reset.
      if (response.isToastWarningMsg()) {
        messageAdapter.removeLoadingMessage()
        val cardData = message.currentCardData
        val content = cardData?.content ?: ""
        if (content.length > 0) {
          ToastUtils.defaultToast(getContext(), content)
        }
        setLoading(false)
        NPCGlobal.resetInspirationRecord("first")
      } else if (message.isAI) {
        // Voice cards that have not stopped are shown as LOADING before they are added.
        if ((message.isVoiceMessage || message.isASideVoiceMessage) && !message.isStop) {
          message.currentCardData?.voiceState = VoiceState.LOADING
        }
        messageAdapter.addMessage(message)
        val card = message.currentCardData
        if (card != null && !card.ttsUrl.isNullOrEmpty()) {
          if (enableAutoPlay) {
            chatController?.downloadOrPlay(message.currentCardData)
          }
        }
        val current = message.currentCardData
        // Loading stays on while the current card's finished value is 0.
        if (current == null || current.finished != 0) {
          setLoading(false)
        }
      } else {
        handleResponse(response, message)
      }
      if (!message.isStop && NPCUIUtils.getItemCount(this@MsgRecyclerView) <= 2) {
        Log.i(logTag, "message size is too big, won't do scroll !!!!")
      } else {
        smoothScrollToBottom()
      }
      // A stopped message records its final text as an Assistant turn, clears apiLoading and
      // notifies observers with its id.
      if (message.isStop) {
        viewModel?.addMessage(ChatRole.Assistant.role, message.currentCardData?.content ?: "")
        apiLoading = false
        notifyMessageFinished(message.mid)
        Log.i(logTag, "handleResponseMessage finish")
      }
    }
  }

  /**
   * If the audit fails, an existing card with this id is updated; otherwise only the toast shows,
   * and loading is cleared either way. A normal message is added once. Outside a game, and with no
   * plotContent, it is also passed to addMultiMsg.
   */
  private fun handleResponse(response: AIResponseBody, message: Message) {
    if (response.isMessageAuditFailed()) {
      if (messageAdapter.containsCard(message.mid)) {
        messageAdapter.updateMessage(message)
      } else {
        ToastUtils.defaultToast(getContext(), "我们聊点别的吧")
      }
      setLoading(false)
      return
    }
    messageAdapter.hideLastAiFunction()
    messageAdapter.addMessage(message)
    if (!gameStarted) {
      val plotContent = initData?.roleConfig?.plotContent ?: ""
      if (!TextUtils.isEmpty(plotContent)) {
        return
      }
      addMessageAndScroll(message)
    }
  }

  fun scrollToBottomImmediately() {
    Log.i(logTag, "scrollListToBottomImmediately")
    // Math.max keeps the target at 0 when the adapter is empty.
    val position = Math.max(0, messageAdapter.getItemCount() - 1)
    scrollToPosition(position)
  }

  /**
   * The position argument is compared against the on-screen bottom of the share icon in the last
   * visible item. If lastVisible is 7 and the icon's bottom is greater than position, selection
   * starts at 7; otherwise it starts at 8. The selected count is then republished.
   */
  fun updateUnreadPosition(position: Int) {
    val firstVisible = position
    val layoutManager = getLayoutManager() as LinearLayoutManager
    val lastVisible = layoutManager.findLastVisibleItemPosition()
    val isComplete = isItemBottomVisible(firstVisible, lastVisible)
    messageAdapter.selectCardsFrom(if (isComplete) lastVisible else lastVisible + 1)
    viewModel?.countLive?.value = messageAdapter.getSelectedCount()
  }

  /**
   * When the last item is already fully visible, it is re-anchored so its bottom meets the list's
   * bottom. For example, a 1600px list with a 400px item gets offset 1200. Otherwise the list
   * simply scrolls to that item.
   */
  fun scrollToBottomDelayed() {
    val layoutManager = getLayoutManager() as LinearLayoutManager?
    var count = if (getAdapter() == null) 0 else getAdapter()!!.getItemCount()
    if (layoutManager != null && count > 0) {
      count--
      if (layoutManager.findLastCompletelyVisibleItemPosition() == count) {
        val view = layoutManager.findViewByPosition(count)
        Log.i(logTag, "scrollListToBottomImmediately2")
        if (view != null) {
          val offset: Int = getHeight() - view.getHeight()
          Log.i(logTag, "scrollListToBottomImmediately2, offset " + offset + " height " + getHeight() + " item height " + view.getHeight())
          layoutManager.scrollToPositionWithOffset(count, offset)
        }
      } else {
        scrollToPosition(count)
      }
    }
  }

  /**
   * Toggles the card's share selection and publishes the new selected count. The position argument
   * is not read.
   */
  fun onCardUpdated(position: Int, message: Message) {
    messageAdapter.toggleCardSelect(message.currentCardData)
    viewModel?.countLive?.value = messageAdapter.getSelectedCount()
  }

  fun registerFeedbackLauncher(activity: ComponentActivity) {
    // FeedbackResultContract returns "1" only for RESULT_OK, and in that case the pending card
    // gets dislike feedback with the global reason type and text.
    this.feedbackLauncher = activity.registerForActivityResult(FeedbackResultContract()) {
      val card = this.pendingFeedbackCard
      if (card != null && it == "1") {
        this@MsgRecyclerView.sendFeedback(card, 2, NPCGlobal.gUnlikeTypes, NPCGlobal.gUnlikeContent)
      }
    }
  }


  fun smoothScrollToBottom() {
    val position = Math.max(0, messageAdapter.getItemCount() - 1)
    smoothScrollToPosition(position)
  }

  fun openFeedback(cardData: CardData, replyType: Int) {
    this.pendingFeedbackCard = cardData
    // createIntent ignores the Int input, so the launched screen does not depend on this value.
    this.feedbackLauncher.launch(101)
  }

  fun stopTts() {
    chatController?.stopIfPlaying()
  }

  fun restoreMessages(historyData: HistoryData) {
    Log.d(logTag, "bind restoreMsg hasAddNotification: " + hasAddNotification)
    // Parsing and merging run on the Default dispatcher; only the adapter update runs on Main.
    coroutineScope.launch {
      // A missing or empty history resets the inspiration record with no argument.
      if (null == historyData.msgList || historyData.msgList!!.isEmpty()) {
        NPCGlobal.resetInspirationRecord()
      }
      val list: ArrayList<Message> = ArrayList()
      if (null != historyData.msgList) {
        for (body in historyData.msgList!!) {
          if (body.createdAt < lastMsgTimeStamp) {
            lastMsgTimeStamp = body.createdAt
          }
          val message: Message?
          if (body.msgType == AIRespMsgType.USER_QUESTION.value) {
            message = MessageUtils.restoreUserMessage(body, npcId)
          } else {
            message = MessageUtils.convertMessage(body, npcId)
          }
          if (null != message) {
            if (message.isAIAutoReply) {
              message.suggestions = historyData.roleConfig?.suggestions
            }
            val count = viewModel?.countLive?.value ?: 0
            // Reads the selected count for each message: 20 or more makes the card unselectable,
            // and anything lower leaves it unselected.
            val state = if (count >= 20) ChooseShareState.CANNOT_SELECT else ChooseShareState.UNSELECT
            message.currentCardData?.chooseShareState = state
            // Replies to the same question are merged into the last message holding that question id
            if (!TextUtils.isEmpty(message.toMsgId)) {
              // For example, restored bodies A and B both answering q1 end up as one message A
              // that holds both card lists.
              val duplicate = list.findLast { m -> message.toMsgId == m?.toMsgId }
              if (duplicate != null) {
                duplicate.msgList.addAll(message.msgList)
              } else {
                list.add(message)
              }
            } else {
              list.add(message)
            }
          }
        }
      }
      // hasMore equal to 0 means no older pages exist, so the notification card goes at the very
      // top, once.
      if ((0 == historyData.hasMore) && !hasAddNotification) {
        hasAddNotification = true
        val data = CardData(ModelChatType.NOTIFICATION.value)
        list.add(0, Message(System.currentTimeMillis().toString(), msgList = mutableListOf(data)))
        Log.i(logTag, "add notification message")
      }
      withContext(Dispatchers.Main) {
        // The first batch replaces the list, jumps to the bottom and plays the TTS of a final
        // guide card. Later batches are appended, and the list scrolls to index list.size - 1, for
        // example position 9 for a page of 10.
        if (autoScrollEnabled) {
          messageAdapter.setMessages(list)
          scrollToBottomImmediately()
          autoScrollEnabled = false
          Log.i(logTag, "first set messages")
          if (!list.isEmpty()) {
            val cardData = list.last()!!.currentCardData
            if (cardData != null && cardData.isGuideMessage) {
              val last = list.last()!!.currentCardData
              if (last != null && !last.ttsUrl.isNullOrEmpty()) {
                chatController?.downloadOrPlay(last)
              }
            }
          }
        } else {
          messageAdapter.appendMessages(list)
          if (list.size > 0) {
            smoothScrollToPosition(list.size - 1)
          }
          Log.i(logTag, "appendMessage on UI thread, lastMsgTimeStamp " + lastMsgTimeStamp)
        }
      }
    }
  }

  /**
   * Attaches a fresh layout manager to the same adapter, so the existing messages are kept.
   */
  fun resetAdapter() {
    setLayoutManager(LinearLayoutManager(getContext()))
    setAdapter(messageAdapter)
    smoothScrollToBottom()
  }

  fun setGameStart(gameStart: Boolean) {
    this.gameStarted = gameStart
    // Also publishes the flag through enabledFlag so other views can follow it.
    viewModel?.enabledFlag?.value = gameStart
  }

  fun addObserver(observer: MessageListener) {
    observers.add(observer)
  }

  private fun addScrollListener() {
    this.addOnScrollListener(object : OnScrollListener() {
      override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
      }

      // Each observer is told loading is true when more than 20 items lie past the last visible
      // one. With 100 items, last visible 70 gives 30, so true; last visible 85 gives 15, so
      // false.
      override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
        val lastVisiblePosition = layoutManager.findLastVisibleItemPosition()
        val totalItemCount = layoutManager.getItemCount()
        for (observer in observers) {
          if (Math.abs(totalItemCount - lastVisiblePosition) > 20) {
            observer.onLoadingStateChanged(true)
          } else {
            observer.onLoadingStateChanged(false)
          }
        }
      }
    })
  }


  private fun setupAdapter() {
    // The root view is read once during init and reused for every long-press overlay; if it is
    // null, the overlay is never attached.
    val rootView = getRootView() as ViewGroup?
    val listener: MessageActionListener = object : MessageActionListener {
      // Empty text is ignored. Otherwise the last AI message's function row is hidden before the
      // text is appended.
      override fun onSendText(content: String) {
        if (content.length > 0) {
          messageAdapter.hideLastAiFunction()
          appendUserMessage(content, "")
        }
      }

      override fun onVoicePlayClick(cardData: CardData?, isUserVoice: Boolean) {
        chatController?.onPlayVoiceClick(cardData, isUserVoice)
      }

      override fun onPlayRequest(cardData: CardData?) {
        chatController?.onPlayRequest(cardData)
      }

      override fun onFeedback(cardData: CardData, replyType: Int) {
        // Reply type 2 first goes through the feedback screen; the other types are sent
        // immediately.
        if (replyType == 2) {
          openFeedback(cardData, replyType)
        } else {
          sendFeedback(cardData, replyType, null, null)
        }
      }

      override fun onItemLongClick(touchY: Int, message: Message, position: Int) {
        val cardData = message.currentCardData ?: return
        Log.i(logTag, "onItemLongClick marginTop = " + touchY + " , replyType = " + cardData.replyType)
        val info =NPCGlobal.gNpcRuntimeInfoMap.get(npcId)
        // A full menu is allowed unless the npc's runtime info says riddle mode; a missing entry
        // counts as allowed.
        val shouldUseMenu = info == null || !info.isRiddleMode
        val context = getContext()
        val overlay = ChatMenuView(context)
        if (null != rootView) {
          rootView.addView(overlay)
        }
        // The menu is placed 60dp above the touch point.
        val adjustedY = touchY - DensityUtils.dp2px(60f)
        overlay.show(adjustedY, cardData.type, cardData.replyType, cardData.isShowCovertText, shouldUseMenu, !message.isAI, object: ChatMenuView.ChatMenuListener {
          override fun onShare() {
            NpcNavigator.openReport(cardData, context)
          }

          override fun onReport() {
            cardData.isShowCovertText = !cardData.isShowCovertText
            messageAdapter.updateCard(cardData)
          }

          override fun onVote(isPositive: Boolean) {
            val lastVoteType = cardData.replyType
            // Voting toggles the card: positive on an existing 1 sends 0, otherwise 1. Negative on
            // an existing 2 sends 0; otherwise it opens the feedback screen, which sends 2 only
            // when that screen returns RESULT_OK.
            if (isPositive) {
              if (lastVoteType == 1) {
                sendFeedback(cardData, 0, null, null)
              } else {
                sendFeedback(cardData, 1, null, null)
              }
            } else {
              if (lastVoteType == 2) {
                sendFeedback(cardData, 0, null, null)
              } else {
                openFeedback(cardData, 2)
              }
            }
            PingbackUtils.sendPingback20WithExtra("jalronia_home", "jalronia_feedback", if (isPositive) {
               "good"
             } else {
              "bad"
            }, mutableMapOf<String, String?>("npc_name" to npcName, "npc_id" to npcId))
          }

          override fun onCopy() {
            notifyObserversScroll()
            onCardUpdated(position, message)
            PingbackUtils.sendPingback20WithExtra("jalronia_home", "share_chat", "", mutableMapOf<String, String?>("npc_name" to npcName, "npc_id" to npcId))
          }
        })
        PingbackUtils.sendPingback21("jalronia_home", "share_chat", mutableMapOf<String, String?>("npc_name" to npcName, "npc_id" to npcId))
      }

      override fun onStopPlayback(cardData: CardData) {
        chatController?.stopOtherPlayback(cardData)
      }

      override fun onRetry(messageId: String, retryMsgId: String, content: String, npcId: String) {
        // Sends the retry with empty content and the adapter's npcId rather than the content and
        // npcId parameters.
        MessageSender.sendRetryQuestion(chatSession, messageId, retryMsgId, "", messageAdapter.npcId)
      }

      override fun onOpenBigImage(view: View, url: String) {
        (getContext() as MainChatActivity).openBigImage(view, url)
      }

      override fun onCardClick(position: Int, message: Message) {
        // In select mode a tap toggles the card; otherwise it tells observers to dismiss.
        if (messageAdapter.isSelectMode()) {
          onCardUpdated(position, message)
        } else {
          notifyObserversDismiss()
        }
      }

      override fun onRequestScroll() {
        // Defers the bottom alignment by 200 ms through the view's message queue.
        postDelayed(Runnable { this@MsgRecyclerView.scrollToBottomDelayed() }, 200L)
      }
    }
    // The adapter starts with an empty list; history is filled in later by restoreMessages.
    messageAdapter = ChatAdapter(ArrayList(), listener)

    setLayoutManager(LinearLayoutManager(getContext()))
    setAdapter(messageAdapter)
  }

  private fun setupTouchListener() {
    // The touch listener returns the detector's result. Every callback here returns false, so the
    // event is never consumed and RecyclerView keeps scrolling normally. The null check covers
    // touches before the detector is assigned below.
    setOnTouchListener(View.OnTouchListener { v, event ->
      if (v is RecyclerView && event != null && gestureDetector != null) {
        return@OnTouchListener gestureDetector!!.onTouchEvent(event)
      } else {
        return@OnTouchListener false
      }
    })
    gestureDetector = GestureDetector(getContext(), object : GestureDetector.SimpleOnGestureListener() {
      override fun onSingleTapUp(e: MotionEvent): Boolean {
        // A single tap notifies observers to dismiss without consuming the tap.
        notifyObserversDismiss()
        return false
      }

      override fun onDown(e: MotionEvent): Boolean {
        return false
      }

      override fun onFling(
        e1: MotionEvent?,
        e2: MotionEvent?,
        velocityX: Float,
        velocityY: Float
      ): Boolean {
        return false
      }

      override fun onScroll(
        e1: MotionEvent?,
        e2: MotionEvent?,
        distanceX: Float,
        distanceY: Float
      ): Boolean {
        return false
      }
    })
  }

  private fun sendFeedback(
    cardData: CardData,
    replyType: Int,
    reasonType: String?,
    reasonContent: String?
  ) {
    // The card's replyType changes only after the server accepts the feedback; on failure the card
    // is left as it was.
    NpcApi.sendReply(cardData.msgId, cardData.timestamp, replyType, reasonType, reasonContent, object : ResponseCallback {
      override fun onFailure(errorMessage: String) {
        ToastHelper.showToast(getContext(), "请检查网络")
      }

      override fun onSuccess(responseBody: String) {
        ToastHelper.showToast(getContext(), "感谢反馈")
        cardData.replyType = replyType
        messageAdapter.updateCard(cardData)
      }
    })
  }

  private fun addMessageAndScroll(message: Message) {
    messageAdapter.addMultiMsg(message)
    smoothScrollToBottom()
  }

  /**
   * If recording or sending throws, apiLoading is cleared, while statusFlag keeps the value set by
   * appendUserMessage.
   */
  private fun sendToServer(messageContent: String, message: Message) {
    try {
      viewModel?.addMessage(ChatRole.User.role, messageContent)
      regenerateOrSend(messageContent, message)
    } catch (e: Exception) {
      e.printStackTrace()
      apiLoading = false
    }
  }

  private fun appendUserMessage(content: String, messageId: String) {
    val message = MessageUtils.createUserMessage(content, npcId, messageId)
    // During a game the message is shown locally and fed to the controller; otherwise loading
    // starts and the text goes to the server.
    if (gameStarted) {
      messageAdapter.addMessage(message)
      smoothScrollToBottom()
      restoreController?.onUserInput(content)
    } else {
      setLoading(true)
      sendToServer(content, message)
    }
  }

  /**
   * Returns false when the item at position is not laid out or has no ivShare view.
   */
  private fun isItemBottomVisible(firstVisible: Int, position: Int): Boolean {
    val lm = getLayoutManager() as LinearLayoutManager
    val itemView = lm.findViewByPosition(position)
    if (itemView != null) {
      val ivShare = itemView.findViewById<ImageView?>(IdRes.ivShare)
      if (ivShare != null) {
        val rect = Rect()
        ivShare.getGlobalVisibleRect(rect)
        if (rect.bottom > firstVisible) {
          return true
        }
      }
    }
    return false
  }

  /**
   * Maps RESULT_OK to "1" and any other result, including a cancel, to "0".
   */
  class FeedbackResultContract : ActivityResultContract<Int, String>() {
    override fun createIntent(context: Context, input: Int): Intent {
      return Intent(context, FeedbackActivity::class.java)
    }

    public override fun parseResult(resultCode: Int, intent: Intent?): String {
      if (resultCode == Activity.RESULT_OK) {
        return "1"
      } else {
        return "0"
      }
    }
  }

  /**
   * Receives scroll-depth changes, reply completion, taps that should dismiss, and copy actions
   * that call onScrollToBottom.
   */
  interface MessageListener {
    fun onLoadingStateChanged(loading: Boolean)
    fun onMessageFinished(messageId: String)
    fun onTouchDismiss()
    fun onScrollToBottom()
  }
}
