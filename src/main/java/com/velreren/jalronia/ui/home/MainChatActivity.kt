/*
 * Hosts the chat screen for one NPC. It wires a message list, a bottom input bar, a title bar and
 * a share-selection mode to a ChatViewModel, whose LiveData fields carry init data, history,
 * socket replies, hints and counters. Start-up is staged: onCreate builds views and observers, and
 * only onNpcServiceConnected initialises the list with npcData, attaches the socket listener and
 * requests init data, whose arrival loads the background, theme and latest history. Socket
 * callbacks never touch views directly; they write into view-model LiveData, and the observers in
 * initObserver route each value to the list or input bar. onResume and onStop attach and detach
 * the socket listener and toggle isForeground, while EventBus events change the background, force
 * exit, restart the chat or ask for audio permission.
 */
package com.velreren.jalronia.ui.home

import android.Manifest
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Rect
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkRequest
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.transition.TransitionInflater
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.Window
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import jalronia.base.BaseActivity
import com.velreren.jalronia.NpcService
import com.velreren.jalronia.model.EventMessage
import com.velreren.jalronia.model.EventType
import com.velreren.jalronia.model.HeaderMsgType
import com.velreren.jalronia.model.HistoryData
import com.velreren.jalronia.model.InitData
import com.velreren.jalronia.model.NPCGlobal
import com.velreren.jalronia.model.RoleConfig
import com.velreren.jalronia.model.WebsocketResponseMessage
import com.velreren.jalronia.ui.view.InputBottomView
import com.velreren.jalronia.ui.view.MsgRecyclerView
import com.velreren.baselib.immersion.ImmersionBar
import app.net.NpcUtils
import app.ui.binding.JalroNiaChatBinding
import app.jalronia.ImageDetailFragment
import helper.ChatActivityRegistry
import jalronia.helper.ChatUtils
import jalronia.helper.FakeMsgHelper
import jalronia.helper.FileSPHelper
import jalronia.helper.MessageSender
import jalronia.helper.MessageUtils
import jalronia.helper.NPCUIUtils
import jalronia.helper.NpcNavigator
import jalronia.helper.PingbackUtils
import jalronia.helper.Stopwatch
import jalronia.helper.ToastHelper
import jalronia.helper.UiHelper
import io.ScreenUtils2
import device.KeyboardUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import network2.NetworkTypeUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.velreren.basecore.widget.ToastUtils
import res.ColorRes
import res.DrawableRes
import res.IdRes
import res.StringResources
import res.TransitionRes
import app.theme3.ThemeUtils
import callback.TitleBarListener
import chat.ChatViewModel
import jalronia.websocket.MessageListener

/**
 * Also acts as the MsgRecyclerView.MessageListener: it adds itself with addObserver in initViews,
 * removes itself in onDestroy, and receives the touch, scroll, loading, service and reply-finished
 * callbacks overridden at the end.
 */
open class MainChatActivity : BaseActivity<JalroNiaChatBinding, ChatViewModel>(), MsgRecyclerView.MessageListener {

    companion object {}

    override fun createBinding(): JalroNiaChatBinding {
        return JalroNiaChatBinding.inflate(layoutInflater)
    }

    override fun getViewModelClass(): Class<ChatViewModel> {
        return ChatViewModel::class.java
    }

    /**
     * Set on the first init-data load, so the home-show report in reportEnterOnce is sent at most
     * once per activity instance even if init data arrives again.
     */
    private var hasReportedSession = false
    /**
     * Main-dispatcher scope used to hand socket reply bodies to the message list, so that work
     * runs on the main thread.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Main)
    /**
     * Created in onCreate, paused in onPause, resumed in onResume and stopped in onDestroy, where
     * its result is sent as the page stay time; it must exist before any of those calls read it.
     */
    private lateinit var activityRunTimer: Stopwatch

    /**
     * Read from the intent in initFromIntent, defaulting to 1; when it is still 1 at onDestroy, a
     * FINISH_APP event is posted.
     */
    private var fromSource = 1

    /**
     * Only used when NpcUtils.useTestServer is 1, to replace the list with the history it
     * supplies.
     */
    private val historyLoader = FakeMsgHelper()

    // npc info
    private var npcId: String = ""
    /**
     * Empty until init data arrives; updateNpcGlobal copies it into NPCGlobal only once it is
     * non-empty.
     */
    private var npcName: String = ""
    /**
     * Request code sent with the RECORD_AUDIO permission request.
     */
    private val audioPermissionRequestCode = 200

    /**
     * Background URL currently shown. refreshUi sets it, the theme check reads it, and
     * onConfigurationChanged may swap it for the role's horizontal or default image.
     */
    private var bgImageUrl = ""
    /**
     * Last flag handed to postLightThemeUpdate; shareChat forwards it to the share screen.
     */
    private var isLightTheme = false
    /**
     * Built once in listenWebSocket and reused, so the instance added on resume or service
     * connection is the same one removed in onStop.
     */
    private var chatListener: MessageListener? = null
    /**
     * Set from outside through setNeedRefreshMsgList and consumed by the next onResume, which
     * reloads the latest history once.
     */
    private var needRefreshMsgList = false
    /**
     * True from onResume until onStop. Hint toasts show only while it is true, and it is passed
     * with each socket reply to the list.
     */
    private var isForeground = false

    override fun onCreate(savedInstanceState: Bundle?) {
        window.requestFeature(Window.FEATURE_CONTENT_TRANSITIONS)
        // Must call this before setContentView
        super.onCreate(savedInstanceState)
        // A missing npc_id extra becomes the text "null" through toString, and that text is then
        // used as the chat key and the registry key.
        npcId = intent.getStringExtra("npc_id").toString()
        Log.i("jalronia#MainChatActivity", "onCreate, npcId $npcId")
        // The key is set on the view model before any observer or request uses it.
        viewModel.chatKey = npcId
        binding.msgRecyclerView.registerFeedbackLauncher(this@MainChatActivity)
        initImmersionBar()
        initViews()
        initObserver()
        // Pairs with unregister in onDestroy; onMessageEvent receives posted events from here on.
        EventBus.getDefault().register(this)
        activityRunTimer = Stopwatch()
        // Pairs with unregister in onDestroy under the same npcId key.
        ChatActivityRegistry.register(npcId, this)
    }

    override fun onDestroy() {
        // Releases list and audio resources before the base class tears down the activity.
        if (binding != null) {
            binding.msgRecyclerView.pauseChat()
            binding.msgRecyclerView.removeObserver(this)
            binding.inputBottomView.destroyAudio()
        }
        // Only screens opened with fromSource 1, the default, tell other subscribers to finish the
        // app when this screen is destroyed.
        if (fromSource == 1) {
            Log.i("jalronia#MainChatActivity", "send FINISH_APP")
            EventBus.getDefault().post(EventMessage(EventType.FINISH_APP.value, ""))
        }
        super.onDestroy()
        Log.i("jalronia#MainChatActivity", "onDestroy")
        EventBus.getDefault().unregister(this)
        // stop ends the timer created in onCreate, and its returned value is reported as the stay
        // time for this NPC.
        PingbackUtils.sendPageStayTime(npcId, npcName, "jalronia_home", activityRunTimer.stop())
        ChatActivityRegistry.unregister(npcId, this)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        Log.i("jalronia#MainChatActivity", "onKeyDown $keyCode")
        // Back is handled here in full. handleBackPressed may leave share mode, finish or show a
        // dialog, and super.onKeyDown is not called, so the default back handling does not also
        // run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPressed()
            return false
        }

        return super.onKeyDown(keyCode, event)
    }

    private fun registerKeyboardListener() {
        KeyboardUtils.registerKeyboardListener(this, object : KeyboardUtils.KeyboardHeightListener {
            // Only the showing edge matters; height changes are ignored.
            override fun onKeyboardShowing(isShowing: Boolean) {
                if (isShowing) {
                    scheduleKeyboardUpdate()
                }
            }

            override fun onKeyboardHeightChanged(height: Int) {}
        })
    }

    private fun initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 18)
                .navigationBarDarkIcon(true)
                .init()
        // Registers the keyboard listener once, during onCreate.
        registerKeyboardListener()
    }

    /**
     * Keeps the newest message in view above the keyboard and closes the insp panel.
     */
    private fun updateViewWhenKeyboardShow() {
        binding.msgRecyclerView.scrollToBottomDelayed()
        binding.inputBottomView.hideInspPanel()
        Log.i("jalronia#MainChatActivity", "updateViewWhenKeyboardShow")
    }

    /**
     * Runs only after the NPC service is connected. Offline, a toast is shown and requestData
     * waits for the first available network; online, init data is requested at once.
     */
    private fun initFromIntent() {
        fromSource = intent.getIntExtra("fromSource", 1)
        if (!NetworkTypeUtils.isConnected(this)) {
            ToastUtils.defaultToast(this, "网络链接失败，请检查网络")
            registerNetworkCallback()
        } else {
            requestData()
        }

        NPCGlobal.gIsUnityRunning = false
    }

    fun scheduleKeyboardUpdate() {
        // Runs updateViewWhenKeyboardShow 50 ms after the keyboard is reported showing, through
        // the list view's message queue.
        binding.msgRecyclerView.postDelayed({
            updateViewWhenKeyboardShow()
        }, 50)
    }

    private fun initViews() {
        // While the view model reports loading, the input bar is disabled: true disables input,
        // false enables it.
        viewModel.statusFlag.observe(this) { isLoading ->
            binding.inputBottomView.setInputEnabled(!isLoading)
        }

        binding.msgRecyclerView.addObserver(this)
        // The input bar receives the record overlay view from the layout.
        binding.inputBottomView.setAudioRecordFloatView(binding.audioRecordView)
        binding.inputBottomView.setInputListener(object : InputBottomView.InputListener {
            override fun onSend(text: String) {
                sendMessage(text)
            }

            // Audio-to-text results carry their own message id, which is reused as the sent
            // message's id.
            override fun onSendWithExtra(messageId: String, text: String) {
                onSendAudio2Text(text, messageId)
            }

            override fun onInspPanelToggled(isOpen: Boolean) {
                Log.i("jalronia#MainChatActivity", "onInspirationReplayPanelShow $isOpen ")
                if (isOpen) {
                    binding.msgRecyclerView.scrollToBottomImmediately()
                }
            }
        })

        binding.titleBar.setListener(object : TitleBarListener {
            override fun onBackClick() {
                KeyboardUtils.hideKeyboard(binding.root)
                handleBackPressed()
            }
        })

        // The spinner is stopped at once and older messages are requested from the list; the pull
        // gesture does not wait for the load.
        binding.refreshLayout.setOnRefreshListener {
            Log.i("jalronia#MainChatActivity", "on pull now")
            binding.refreshLayout.isRefreshing = false
            binding.msgRecyclerView.loadMoreData()
        }

        // This view is shown only while onLoadingStateChanged reports loading; tapping it scrolls
        // to the newest message.
        binding.secondTextView.setOnClickListener {
            binding.msgRecyclerView.smoothScrollToBottom()
        }

        // The initial input-bar theme follows night mode; applyLightTheme may later override it
        // based on the background image.
        val isDarkMode = ThemeUtils.isAppNightMode(this)
        binding.inputBottomView.applyTheme(isDarkMode)

        // The background image view is sized to the full screen height; onConfigurationChanged
        // reapplies this.
        val screenHeight = ScreenUtils2.getScreenHeight(this)
        binding.draweeView.layoutParams.height = screenHeight

        initShareListeners()
    }

    /**
     * In share mode, the secondary image leaves share mode, the first text view shares the
     * selection and the title view selects messages.
     */
    private fun initShareListeners() {
        binding.secondaryImageView.setOnClickListener { onBackClick(it) }

        binding.firstTextView.setOnClickListener { onShareClick(it) }

        binding.titleView.setOnClickListener { onChooseAllClick(it) }
    }

    /**
     * The top edge of the status bar view's visible area, in window coordinates, is passed to
     * updateUnreadPosition, then the click is reported.
     */
    private fun onChooseAllClick(view: View?) {
        val rect = Rect()
        binding.statusBarView.getGlobalVisibleRect(rect)
        binding.msgRecyclerView.updateUnreadPosition(rect.top)
        PingbackUtils.sendPingback20WithExtra(
            "jalronia_home",
            "choose_all_mes",
            "",
            mapOf(
                "npc_name" to npcName,
                "npc_id" to npcId
            )
        )
    }

    /**
     * Leaves share mode and returns to the input bar.
     */
    private fun onBackClick(view: View?) {
        setInputMode(false)
    }

    /**
     * 切换选择分享模式与底部输入框模式
     *
     * @param isShareMode true-选择分享模式；false-底部输入框以及正常模式
     */
    private fun setInputMode(isShareMode: Boolean) {
        // The keyboard is hidden first, whichever mode is entered.
        KeyboardUtils.hideKeyboard(binding.root)
        binding.bottomBarLayout.setVisibility(if (isShareMode) View.VISIBLE else View.GONE)

        binding.titleBar.setBackVisible(!isShareMode)
        binding.titleBar.setSettingsVisible(!isShareMode)

        // INVISIBLE keeps the input bar's layout space, unlike the GONE used for the bottom bar.
        binding.inputBottomView.visibility = if (isShareMode) View.INVISIBLE else View.VISIBLE

        binding.msgRecyclerView.setShowEmptyState(isShareMode)
    }

    /**
     * Shares first, then reports the click; the report is sent whatever the share does.
     */
    private fun onShareClick(view: View?) {
        shareChat()
        PingbackUtils.sendPingback20WithExtra("jalronia_home", "share_chat_pic", "", mapOf("npc_name" to npcName, "npc_id" to npcId))
    }

    /**
     * Passes the current selection, together with the NPC, the background URL and the stored theme
     * flag, to the share screen.
     */
    fun shareChat() {
        val itemList = binding.msgRecyclerView.selectShareMessageList
        NpcNavigator.openShareMsg(this, npcId, npcName, bgImageUrl, isLightTheme, itemList)
    }

    /**
     * Each LiveData field is routed to one handler, all running on the main thread as lifecycle
     * observers; the socket callbacks in listenWebSocket write to several of these same fields.
     */
    private fun initObserver() {
        viewModel.initDataLive.observe(this) {
            onInitDataLoaded(it)
        }
        // Values on toastLive open a non-forced exit dialog rather than a toast.
        viewModel.toastLive.observe(this) {
            onExitMessage(it)
        }
        viewModel.historyData.observe(this) {
            onHistoryLoaded(it)
        }

        viewModel.wsResponse.observe(this) {
            onWebsocketMessage(it)
        }

        viewModel.enabledFlag.observe(this) {
            onGamingChanged(it)
        }

        viewModel.inputLive.observe(this) {
            onMessageAck(it)
        }
        viewModel.replyLive.observe(this) {
            onEvent(it)
        }
        viewModel.hintLive.observe(this) {
            onHint(it)
        }

        viewModel.countLive.observe(this) {
            onInspirationCountChanged(it)
        }
    }

    /**
     * The value must not be null, since !! throws on null; the same holds for the other LiveData
     * handlers below that use !!.
     */
    private fun onExitMessage(msg: String?) {
        showExitDialog(msg!!, false)
    }

    /**
     * Confirming always runs back handling, and with isForce it first posts FINISH_APP; cancelling
     * leaves the screen as it is.
     */
    private fun showExitDialog(msg: String, isForce: Boolean) {
        Log.i("jalronia#MainChatActivity", "showExitDialog: $msg")
        UiHelper.showConfirmDialog(this, "", msg, object : UiHelper.ConfirmListener {
            override fun onConfirm() {
                if (isForce) {
                    EventBus.getDefault().post(EventMessage(EventType.FINISH_APP.value, ""))
                }
                handleBackPressed()
            }

            override fun onCancel() {
            }
        })
    }

    /**
     * Each reply body is handed to the list on the main-thread scope, together with whether the
     * screen is in the foreground.
     */
    private fun onWebsocketMessage(message: WebsocketResponseMessage) {
        coroutineScope.launch {
            binding.msgRecyclerView.handleResponseMessage(message.body, isForeground)
        }
    }

    /**
     * While the list waits for an AI reply, new sends are refused with a toast. Otherwise the
     * input is cleared, the inspiration record is reset, the text is sent through the list and a
     * send event is reported.
     */
    private fun sendMessage(text: String) {
        if (binding.msgRecyclerView.apiLoading) {
            ToastHelper.showToast(this@MainChatActivity, "AI 回复中...")
            return
        }
        binding.inputBottomView.setText("")
        NPCGlobal.resetInspirationRecord()
        binding.msgRecyclerView.sendMessage(text)
        PingbackUtils.sendPingback20WithExtra("jalronia_home", "jalronia_send", "", mapOf("npc_name" to npcName, "npc_id" to npcId))
    }

    /**
     * Runs on every resume but acts only when useTestServer is 1. The supplied history goes
     * through historyData, so onHistoryLoaded restores it like real history.
     */
    private fun loadFakeHistory() {
        if (NpcUtils.useTestServer == 1) {
            historyLoader.checkDebugData(this, npcId, object : FakeMsgHelper.FakeDataListener {
                override fun onFakeDataReady(data: HistoryData) {
                    Log.i("jalronia#MainChatActivity", "onApplyFakeMsgList")
                    binding.msgRecyclerView.resetState()
                    binding.msgRecyclerView.clearCardSelection()
                    viewModel.historyData.value = data
                }
            })
        }
    }

    /**
     * Init data returns through initDataLive to onInitDataLoaded.
     */
    private fun requestData() {
        Log.i("jalronia#MainChatActivity", "requestData")
        viewModel.requestInit()
    }

    private fun onInitDataLoaded(initData: InitData?) {
        // A missing role config or name yields the text "null" here through toString.
        npcName = initData?.roleConfig?.name.toString()
        NPCGlobal.gCurrentNPCName = npcName
        Log.i("jalronia#MainChatActivity", "init done, npcId $npcId, gCurrentNPCName to $npcName")
        Log.i("jalronia#MainChatActivity", "init done, init $initData")
        // ChatUtils picks the background URL from the init data; then the latest history is loaded
        // and entry is reported once.
        refreshUi(ChatUtils.getChatBackgroundImage(initData))
        loadLatestMessages()
        reportEnterOnce()
    }

    private fun loadLatestMessages() {
        // Called with -1L, the same argument refreshMsgListAfterResume uses when it reloads after
        // resume.
        viewModel.loadHistory(-1L)
    }

    private fun onHistoryLoaded(data: HistoryData?) {
        // Restored history replaces the list content, whether it came from the view model or from
        // loadFakeHistory.
        binding.msgRecyclerView.restoreMessages(data!!)
    }

    private fun onInspirationCountChanged(count: Int?) {
        updateInspirationHint(count!!)
    }

    private fun updateInspirationHint(count: Int) {
        // The label shows the count clamped to 0..20, while alpha and clickability use the raw
        // count. For example, 25 shows 20/20 and enables sharing; 0 or a negative count shows 0/20
        // at half alpha and is not clickable.
        val clampedCount = count.coerceIn(0, 20)
        binding.titleView.text = "点击选择以下消息（${clampedCount}/20）"
        binding.firstTextView.alpha = if (count > 0) 1.0f else 0.5f
        binding.firstTextView.isClickable = count > 0
    }

    private fun onMessageAck(text: String?) {
        // Game-message content from the socket goes to the list's game handler instead of the
        // normal reply path.
        binding.msgRecyclerView.onGameMessage(text!!)
    }

    private fun onEvent(messageId: String?) {
        Log.i("jalronia#MainChatActivity", "message sent fail, messageId: $messageId")
        // Receives the message id from the socket event callback; the list marks that send as
        // failed.
        binding.msgRecyclerView.handleSendFailure(messageId!!)
    }

    private fun onHint(message: String?) {
        // Hints that arrive while the screen is in the background are dropped, not queued.
        if (isForeground) {
            ToastUtils.defaultToast(this, message)
        }
    }

    private fun listenWebSocket() {
        // The listener is created only once; later calls re-add the same instance.
        if (chatListener == null) {
            chatListener = object : MessageListener {
                override fun onMessage(body: WebsocketResponseMessage) {
                    val header = body.header
                    // Messages without a header are ignored.
                    if (header == null) {
                        return
                    }
                    val type: Int = header.type
                    val currentNpcId = npcId
                    val fromUid = body.header.fromUid
                    // Only CHAT messages whose fromUid equals this screen's npcId are handled;
                    // messages from any other sender are dropped.
                    if (type == HeaderMsgType.CHAT.value && fromUid == currentNpcId) {
                        Log.i("jalronia#NewChatViewModel", "onMessage for npc $npcId, viewModel instance $this")
                        val cardMessages = body.body.cardData
                        val firstMessage = cardMessages?.get(0)
                        // If the first card is a game message, only its content goes to inputLive;
                        // otherwise the whole body goes to wsResponse.
                        if (firstMessage != null && firstMessage.isGameMessage) {
                            viewModel.inputLive.setValue(body.body.cardData?.get(0)?.content)
                        } else {
                            viewModel.wsResponse.setValue(body)
                        }
                    }
                }

                override fun onEvent(messageId: String, npcId: String) {
                    // Events for another npcId are ignored; matches go to replyLive, whose
                    // observer marks the send as failed.
                    if (npcId == this@MainChatActivity.npcId) {
                        viewModel.replyLive.value = messageId
                    }
                }

                override fun onError(error: String) {
                    Log.i("jalronia#NewChatViewModel", "onFail $error")
                    // Errors become a network hint, which onHint shows only while the screen is in
                    // the foreground.
                    viewModel.hintLive.setValue("网络异常，请稍后重试")
                }
            }
        }
        // Nothing is added while npcData is null.
        npcData?.addListener(chatListener!!)
        Log.i("jalronia#NewChatViewModel", "listenWebSocket $npcId")
    }

    fun unlistenWebsocket() {
        // Removes the shared listener instance; onStop calls this.
        npcData?.removeListener(chatListener)
        Log.i("jalronia#NewChatViewModel", "unListenWebsocket $npcId")
    }

    private fun onGamingChanged(enable: Boolean?) {
        // Switches the input bar into or out of game mode, following enabledFlag.
        binding.inputBottomView.setGaming(enable!!)
    }

    /**
     * Runs on each resume, so this screen's NPC becomes the global current one, and the
     * inspiration record is reset with "first".
     */
    private fun updateNpcGlobal() {
        if (npcName.isNotEmpty()) {
            NPCGlobal.gCurrentNPCName = npcName
        }
        NPCGlobal.gCurrentNPCId = npcId
        NPCGlobal.resetInspirationRecord("first")
    }

    private fun reportEnterOnce() {
        if (!hasReportedSession) {
            hasReportedSession = true
            ChatUtils.reportHomeShow(npcName, npcId)
        }
    }

    /**
     * 刷新 UI：更新背景图片、npc name 显示等
     */
    private fun refreshUi(bgUrl: String) {
        Log.i("jalronia#MainChatActivity", "updateUI $bgUrl")
        // Stored before loadDraweeImageWithTheme runs, because that method reads bgImageUrl to
        // choose the theme.
        bgImageUrl = bgUrl
        // title bar 方法：传入 npc name
        binding.titleBar.setNpcName(npcName)
        val bgImage = binding.draweeView
        NPCUIUtils.loadDraweeImage(bgImage, bgUrl)
        loadDraweeImageWithTheme()
        // The input bar and list receive the NPC and init data on every refresh, including
        // refreshes caused by a background-change event.
        binding.inputBottomView.bindNpc(npcId, npcName, viewModel.initData)
        binding.msgRecyclerView.refreshLastItem()
        binding.msgRecyclerView.setNpcInfo(npcId, npcName, viewModel.initData)
    }

    /**
     * Switches parts of the UI to the dark or light theme, depending on the background image.
     */
    private fun loadDraweeImageWithTheme() {
        // With no background URL, the night-mode flag is used directly; otherwise the image is
        // checked and onImageLoaderResult decides.
        val theme = ThemeUtils.isAppNightMode(this)

        if (bgImageUrl.isEmpty()) {
            postLightThemeUpdate(theme)
        } else {
            NPCUIUtils.checkIfImageIsLight(bgImageUrl) {
                onImageLoaderResult(it)
            }
        }
    }

    private fun onImageLoaderResult(isLight: Boolean) {
        Log.i("jalronia#MainChatActivity", "loadDraweeImageWithTheme done, isLight $isLight")
        // The result is cached per URL in NPCGlobal, and the inverse is applied: a light image
        // passes false, a dark one passes true.
        NPCGlobal.gNpcImageLightStateCache[bgImageUrl] = isLight
        postLightThemeUpdate(isLight.not())
    }

    private fun postLightThemeUpdate(p: Boolean) {
        // Returns without storing or applying anything while navBinding is null. Otherwise the
        // flag is stored for sharing, and the theme change is posted to the root view's queue so
        // it runs on the main thread.
        if (navBinding == null) {
            return
        }
        isLightTheme = p
        binding.root.post {
            applyLightTheme(p)
        }
    }

    private fun applyLightTheme(isLight: Boolean) {
        // Checked again because the posted call may run after the check in postLightThemeUpdate.
        if (navBinding == null) {
            return
        }
        binding.titleBar.applyTheme(isLight)
        binding.msgRecyclerView.setEnableLoading(isLight)
        binding.inputBottomView.applyTheme(isLight)
        applyThemeColors(isLight)
    }

    private fun applyThemeColors(isLight: Boolean) {
        // Each view picks its light or dark drawable or color from the same flag.
        binding.secondTextView.setBackgroundResource(if (isLight) DrawableRes.secondTextBgLight else DrawableRes.secondTextBgDark)
        binding.secondaryImageView.setImageResource(if (isLight) DrawableRes.secondaryImageLight else DrawableRes.secondaryImageDark)
        binding.statusBarView.setBackgroundResource(if (isLight) DrawableRes.panelBgLight else DrawableRes.panelBgDark)
        binding.overlayView.setBackgroundResource(if (isLight) DrawableRes.panelBgLight else DrawableRes.panelBgDark)
        binding.titleView.setTextColor(
            if (isLight) ContextCompat.getColor(baseContext, ColorRes.titleTextLight)
            else ContextCompat.getColor(baseContext, ColorRes.titleTextDark)
        )
        binding.titleView.setBackgroundResource(if (isLight) DrawableRes.titleBgLight else DrawableRes.titleBgDark)
    }

    fun setNeedRefreshMsgList(needRefresh: Boolean) {
        needRefreshMsgList = needRefresh
    }

    /**
     * Order matters: share mode is closed first, and only outside share mode is an exit path
     * chosen.
     */
    open fun handleBackPressed() {
        // 检查底部面板栏是否展示 如果显示 关闭底部面板
        if (isInputPanelVisible()) {
            setInputMode(false)
            return
        }

        // 检查展示过通路弹框后 || 由通路进入当前页面 不再弹框 直接关闭
        val fileSPHelper = FileSPHelper
        // FileSPHelper persists the dialog flag, so once the dialog has been shown, later back
        // presses finish directly; either of the two pgS values also skips the dialog.
        if (fileSPHelper.getComebackDialogShown() == 1 || NPCGlobal.pgS2 == "explore_new" || NPCGlobal.pgS4 == "qiyi_jalronia") {
            finish()
        } else {
            // Marked as shown before the dialog opens, so even after a cancel the next back press
            // finishes directly.
            fileSPHelper.setComebackDialogShown(1)
            PingbackUtils.sendPingback21(
                "jalronia_home",
                "jalronia_path_prompt",
                mapOf("npc_name" to npcName, "npc_id" to npcId)
            )
            UiHelper.showConfirmDialog(
                this,
                "",
                getResources().getString(StringResources.pathPromptText),
                object : UiHelper.ConfirmListener {
                    override fun onConfirm() {
                        PingbackUtils.sendPingback20WithExtra(
                            "jalronia_home",
                            "jalronia_path_prompt",
                            "click_known",
                            mapOf("npc_name" to npcName, "npc_id" to npcId)
                        )
                        finish()
                    }

                    override fun onCancel() {
                    }
                })
        }
    }

    private fun isInputPanelVisible(): Boolean {
        // A visible bottom bar means share mode, as set by setInputMode.
        return binding.bottomBarLayout.visibility == View.VISIBLE
    }

    /**
     * Uses the same guard and resets as sendMessage, but sends with the given id and reports no
     * send event.
     */
    private fun onSendAudio2Text(text: String, uuid: String) {
        Log.i("jalronia#MainChatActivity", "onSendAudio2TextMessage $text")
        if (binding.msgRecyclerView.apiLoading) {
            ToastHelper.showToast(this@MainChatActivity, "AI 回复中...")
            return
        }
        binding.inputBottomView.setText("")
        NPCGlobal.resetInspirationRecord()
        binding.msgRecyclerView.sendMessage(text, uuid)
    }

    private fun requestRecordAudioPermission() {
        Log.i("jalronia#MainChatActivity", "requestRecordAudioPermission")
        val hasPermission = ContextCompat.checkSelfPermission(
            this@MainChatActivity,
            Manifest.permission.RECORD_AUDIO
        )
        // Asks only when the permission is not yet granted; the result comes back with
        // audioPermissionRequestCode.
        if (hasPermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                this@MainChatActivity,
                arrayOf(Manifest.permission.RECORD_AUDIO),
                audioPermissionRequestCode
            )
        }
    }

    private fun registerNetworkCallback() {
        val connManager = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        // ConnectivityManager delivers this callback on its own thread, so requestData is posted
        // to the main looper. The callback then unregisters itself, so data is requested only for
        // the first available network.
        val networkCallback: ConnectivityManager.NetworkCallback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                Log.w("jalronia#MainChatActivity", "network onAvailable")
                val handler = Handler(Looper.getMainLooper())
                handler.post {
                    requestData()
                }
                connManager.unregisterNetworkCallback(this)
            }
        }
        connManager.registerNetworkCallback(NetworkRequest.Builder().build(), networkCallback)
    }

    /**
     * The clicked view is tagged small_image and mapped to big_image in the fragment. The fragment
     * replaces the fragment container and goes on the back stack.
     */
    fun openBigImage(view: View, url: String) {
        KeyboardUtils.hideKeyboard(binding.root)

        // 设置共享元素转换动画
        window.sharedElementExitTransition = TransitionInflater.from(this)
            .inflateTransition(TransitionRes.sharedElement)

        // 设置 View 的 TransitionName
        ViewCompat.setTransitionName(view, "small_image")

        // 创建 ImageDetailFragment
        val fragment: Fragment = ImageDetailFragment()
        val args = Bundle()
        // The image URL travels in the arguments bundle under imageUrl.
        args.putString("imageUrl", url)
        fragment.setArguments(args)

        // 设置共享元素转换动画（接收方）
        fragment.setSharedElementEnterTransition(
            TransitionInflater.from(this).inflateTransition(TransitionRes.sharedElement)
        )
        fragment.setEnterTransition(
            TransitionInflater.from(this).inflateTransition(TransitionRes.sharedElement)
        )

        // 使用 FragmentManager 添加 Fragment
        supportFragmentManager
            .beginTransaction()
            .setReorderingAllowed(true)
            .addSharedElement(view, "big_image") // 添加共享元素
            .replace(IdRes.fragmentContainer, fragment)
            .addToBackStack(null)
            .commit()
    }

    override fun onPause() {
        super.onPause()
        // The stay-time timer pauses with the screen; onResume resumes it.
        activityRunTimer.pause()
    }

    /**
     * 回到页面时按需刷新消息列表
     */
    private fun refreshMsgListAfterResume() {
        // Reloads once: the list is reset, the latest history is requested with -1L and the flag
        // is cleared.
        if (needRefreshMsgList) {
            Log.i("jalronia#MainChatActivity", "opps! needRefreshMsgListAfterResume for $npcName")
            binding.msgRecyclerView.resetState()
            viewModel.loadHistory(-1L)
            needRefreshMsgList = false
        }
    }

    override fun onResume() {
        super.onResume()
        // isForeground is set before anything else. The socket is connected and listened to on
        // every resume, and loadFakeHistory may replace the list afterwards.
        isForeground = true
        activityRunTimer.resume()
        updateNpcGlobal()
        npcData?.connect()
        listenWebSocket()
        refreshMsgListAfterResume()
        loadFakeHistory()
        Log.i("jalronia#MainChatActivity", "onResume, update gCurrentNPCId to $npcId, gCurrentNPCName to $npcName")
    }

    override fun onStop() {
        super.onStop()
        Log.i("jalronia#MainChatActivity", "onStop")
        // The listener is removed on stop, not on pause, so replies still arrive between onPause
        // and onStop, with isForeground still true.
        unlistenWebsocket()
        isForeground = false
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val mode = newConfig.uiMode
        Log.i("jalronia#MainChatActivity", "onConfigurationChanged UI mode, $mode")

        // 重新设置布局，使用更新后的配置
        setContentView(binding.root)

        // 重新设置背景图片
        val screenHeight = ScreenUtils2.getScreenHeight(this)
        // The layout is reattached and the background resized to the new screen height.
        binding.draweeView.layoutParams.height = screenHeight
        // Acts only when a background was already shown and a role config exists. The horizontal
        // image wins, then the default image, else the current URL stays; for example, an empty
        // horizontal and a non-empty default load the default.
        if (bgImageUrl.isNotEmpty()) {
            val roleConfig: RoleConfig? = viewModel.initData?.roleConfig
            if (roleConfig != null) {
                if (roleConfig.horizontalBackground.isNotEmpty()) {
                    bgImageUrl = roleConfig.horizontalBackground
                } else if (roleConfig.defaultBackgroundImage.isNotEmpty()) {
                    bgImageUrl = roleConfig.defaultBackgroundImage
                }

                NPCUIUtils.loadDraweeImage(binding.draweeView, bgImageUrl)
            }
        }

        // 重置 RecyclerView 的 adapter
        binding.msgRecyclerView.resetAdapter()
    }

    /**
     * Events posted by other components arrive on the main thread, and each type is matched in
     * turn.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: EventMessage) {
        if (event.type == EventType.CHANGE_BG_DONE.value) {
            // For CHANGE_BG_DONE, the message text is the new background URL.
            refreshUi(event.message)
        } else if (event.type == EventType.FORCE_DISCONNECT.value) {
            // FORCE_DISCONNECT opens a forced exit dialog that also posts FINISH_APP on confirm.
            showExitDialog(event.message, true)
        } else if (event.type == EventType.SEND_RESTART_MSG.value) {
            // Restart sends a fixed user text through npcData under the new message's id, then
            // clears the list without waiting for the send.
            val chatMessage = MessageUtils.createUserMessage("重启对话", npcId)
            MessageSender.sendUserQuestion(npcData, chatMessage.mid, "重启对话", npcId)
            binding.msgRecyclerView.clearMessages()
        } else if (event.type == EventType.EXIT_SHARE_TO_CHAT.value) {
            setInputMode(false)
        } else if (event.type == EventType.CLEAR_SHARE_MSG.value) {
            binding.msgRecyclerView.resetMessages()
        } else if (event.type == EventType.ASK_AUDIO_PERMISSION.value) {
            // EventBus delivers the event to every registered screen, so only the screen whose
            // npcId equals the message text asks for permission.
            if (event.message == npcId) {
                requestRecordAudioPermission()
            }
        } else if (event.type == EventType.START_AUDIO_RECORD.value) {
            // Starting an audio recording stops the list's TTS.
            binding.msgRecyclerView.stopTts()
        }
    }

    override fun onTouchDismiss() {
        // Touching the list hides the keyboard and the insp panel.
        KeyboardUtils.hideKeyboard(binding.root)
        binding.inputBottomView.hideInspPanel()
    }

    override fun onScrollToBottom() {
        // Resets the count to zero, which through countLive shows 0/20 and disables the share
        // button, then enters share mode.
        viewModel.countLive.value = 0
        setInputMode(true)
    }

    override fun onLoadingStateChanged(isLoading: Boolean) {
        // The jump-to-bottom text view is shown only while loading.
        binding.secondTextView.setVisibility(if (isLoading) View.VISIBLE else View.GONE)
    }

    override fun onNpcServiceConnected(service: NpcService) {
        // The list is initialised with npcData only once the service is connected, and then the
        // listener is added. The start data is asked for only then: its answer fills the list.
        binding.msgRecyclerView.init(viewModel, npcData)
        listenWebSocket()
        initFromIntent()
    }

    override fun onMessageFinished(replyMessageId: String) {
        // The inspiration record is reset with the finished reply's id, and the input bar's button
        // is updated.
        NPCGlobal.resetInspirationRecord(replyMessageId)
        binding.inputBottomView.updateInspButton()
    }

}
