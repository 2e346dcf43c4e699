/*
 * Bottom chat input bar that switches between typing and voice recording, shows a ban notice and
 * opens an inspiration suggestion panel. bindNpc stores the NPC and InitData and passes the NPC to
 * the panel and the record button. updatePlotHint then decides whether the inspiration button
 * shows, and updateForbidStatus whether the ban row replaces the panel row. The visibility of
 * inputText, recordButton, micIcon, closeIcon and sendIcon together encodes the mode, and the text
 * watcher reads recordButton's visibility to tell which mode is active. The gaming flag and
 * NPCGlobal.gInspirationRecord gate the inspiration button, and the owner receives sends and panel
 * toggles through InputListener.
 */
package com.velreren.jalronia.ui.view

import android.app.Activity
import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import com.velreren.jalronia.model.BidInfo
import com.velreren.jalronia.model.InitData
import com.velreren.jalronia.model.NPCGlobal
import app.ui.binding.AudioRecordPanelBinding
import device.KeyboardUtils
import jalronia.helper.ChatUtils
import jalronia.helper.PingbackUtils
import io.DensityUtils
import org.velreren.basecore.widget.ToastUtils
import res.ColorRes
import res.DrawableRes

// ============================================================================
// 用户输入框底部视图容器 (InputBottomView)
// 包含三部分：
// 1. 文本输入框与发送、模式切换按钮
// 2. 语音录音按钮 (AudioRecordBtn)
// 3. 灵感 (Insp) 面板及其按钮
// ============================================================================
class InputBottomView(context: Context, attrs: AttributeSet) : RelativeLayout(context, attrs) {

    val binding: AudioRecordPanelBinding
    private val tag = "jalronia#InputBottomView"
    /**
     * Held from bindNpc. While it is null there is no plot content and no ban, so the inspiration
     * button shows (outside riddle mode) and the ban row stays hidden.
     */
    private var initData: InitData? = null
    var npcId: String = ""
    var npcName: String = ""

    /**
     * May be null, in which case sends and panel-toggle notices are dropped.
     */
    var mListener: InputListener? = null

    // 是否处于情境中；情境中不可使用灵感功能
    private var gaming: Boolean = false

    init {
        val inflater = LayoutInflater.from(context)
        binding = AudioRecordPanelBinding.inflate(inflater, this, true)

        // 监听输入变化：有文本时显示发送图标，否则显示切换按钮
        setupTextWatcher()

        // 点击发送图标：文本非空时回调给外部
        binding.sendIcon.setOnClickListener { view -> onSendClick(view) }

        // 切换到语音模式：显示录音按钮并收起键盘
        binding.closeIcon.setOnClickListener {
            // Once recordButton is visible, the text watcher ignores every change until another
            // mode method hides it again.
            binding.inputText.visibility = View.GONE
            binding.recordButton.visibility = View.VISIBLE
            binding.micIcon.visibility = View.VISIBLE
            binding.closeIcon.visibility = View.GONE
            KeyboardUtils.hideKeyboard(this)
            ChatUtils.reportHomeBlockClick(this@InputBottomView.npcId, this@InputBottomView.npcName, "speaking_start")
        }

        // 切换回文本输入
        binding.micIcon.setOnClickListener { showVoiceMode() }

        // 点击灵感按钮
        binding.replayIcon.setOnClickListener {
            // The pingback is sent on every tap, including taps the click handler turns away with
            // a toast.
            onInspirationClick()
            PingbackUtils.sendPingback20WithExtra(
                "jalronia_home",
                "jalronia_inspirations",
                "",
                mapOf(Pair("npc_name", this@InputBottomView.npcName), Pair("npc_id", this@InputBottomView.npcId))
            )
        }

        // 设置灵感面板的回调
        binding.replayPanel.setSuggestionListener(InputBottomInspirationListener(this))
    }

    // 根据谜语模式与剧情内容决定是否显示灵感按钮
    private fun updatePlotHint() {
        // Riddle mode takes priority over plot content. Both branches that hide the button also
        // give the input 8 dp padding on every side, while showing the button leaves the padding
        // unchanged.
        val npcRuntimeInfo = NPCGlobal.gNpcRuntimeInfoMap[npcId]
        if (npcRuntimeInfo != null && npcRuntimeInfo.isRiddleMode) {
            // 谜语模式下隐藏灵感按钮
            binding.replayIcon.visibility = View.GONE
            val padding = DensityUtils.dpToPx(context, 8.0f)
            binding.inputText.setPaddingRelative(padding, padding, padding, padding)
        } else {
            // 无剧情内容时显示灵感按钮
            val plotContent = initData?.roleConfig?.plotContent
            if (TextUtils.isEmpty(plotContent)) {
                binding.replayIcon.visibility = View.VISIBLE
            } else {
                binding.replayIcon.visibility = View.GONE
                val padding = DensityUtils.dpToPx(context, 8.0f)
                binding.inputText.setPaddingRelative(padding, padding, padding, padding)
            }
        }
        // 刷新禁言状态
        updateForbidStatus()
    }

    // 点击灵感按钮：情境中不可用；已有灵感记录时切换面板，否则提示
    private fun onInspirationClick() {
        Log.d(tag, "handleClickInspBtn key:" + NPCGlobal.gInspirationRecord.key)
        Log.d(tag, "handleClickInspBtn value:" + NPCGlobal.gInspirationRecord.value)

        // The gaming check comes first, so during a scenario the toast shows even when an
        // inspiration record exists.
        if (gaming) {
            ToastUtils.defaultToast(context, "\u5f53\u524d\u60c5\u5883\u4e0d\u652f\u6301\u8be5\u529f\u80fd")
            return
        }

        // A non-empty inspiration key is required; toggleInspPanel closes the panel instead if it
        // is already open.
        if (!NPCGlobal.gInspirationRecord.key.isNullOrEmpty()) {
            toggleInspPanel()
        } else {
            ToastUtils.defaultToast(context, "\u7b49Ta\u56de\u590d\u540e\u53ef\u4f7f\u7528")
        }
    }

    private fun setupTextWatcher() {
        binding.inputText.clearFocus()
        binding.inputText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // 语音模式下不处理
                if (binding.recordButton.visibility == View.VISIBLE) {
                    Log.i(tag, "in audio mode, do nothing...")
                    return
                }

                // 有文本时显示发送按钮，否则显示切换按钮
                if (s.length > 0) {
                    binding.sendIcon.visibility = View.VISIBLE
                    binding.closeIcon.visibility = View.GONE
                } else {
                    binding.sendIcon.visibility = View.GONE
                    binding.closeIcon.visibility = View.VISIBLE
                }
            }

            override fun afterTextChanged(s: Editable) {}
        })
    }

    // 显示或隐藏灵感面板
    private fun setInspPanelVisibility(visible: Boolean) {
        Log.i(tag, "setInspPanelVisibility $visible")
        if (visible) {
            // 先收起键盘，延迟后再显示面板
            KeyboardUtils.hideKeyboard((context as Activity).getCurrentFocus())
            Log.i(tag, "hideKeyboard")
            // The panel appears 100 ms after the keyboard is asked to hide. Only then is
            // inspiration requested, the listener told true and the button refreshed, whereas
            // hiding below happens at once.
            postDelayed({
                binding.replayPanel.visibility = View.VISIBLE
                Log.i(tag, "show replay panel")
                binding.replayPanel.requestInspiration()
                mListener?.onInspPanelToggled(true)
                updateInspButton()
                PingbackUtils.sendPingback21(
                    "jalronia_home",
                    "jalronia_inspirations",
                    mapOf(Pair("npc_name", this@InputBottomView.npcName), Pair("npc_id", this@InputBottomView.npcId))
                )
            }, 100L)
            return
        }
        binding.replayPanel.visibility = View.GONE
        mListener?.onInspPanelToggled(false)
        updateInspButton()
    }

    /**
     * The send icon is shown even when the field is empty; the watcher swaps it for closeIcon only
     * on the next text change.
     */
    fun showTextMode() {
        binding.inputText.visibility = View.VISIBLE
        binding.recordButton.visibility = View.GONE
        binding.micIcon.visibility = View.GONE
        binding.closeIcon.visibility = View.GONE
        binding.sendIcon.visibility = View.VISIBLE
    }

    /**
     * Restores the typing layout with the text field and closeIcon visible and the record button
     * and micIcon gone. sendIcon keeps whatever visibility it already had.
     */
    private fun showVoiceMode() {
        binding.inputText.visibility = View.VISIBLE
        binding.recordButton.visibility = View.GONE
        binding.micIcon.visibility = View.GONE
        binding.closeIcon.visibility = View.VISIBLE
    }

    // 检查用户或内容是否被禁言（状态 3），被禁言时显示提示并隐藏输入区域
    private fun updateForbidStatus() {
        // A user ban is checked before a content ban, and only status 3 counts. Example:
        // userForbid with status 2 and docForbid with status 3 picks docForbid, while both null
        // leaves the ban row hidden.
        val panelBlock = initData?.forbidInfo?.userForbid
        var activeBan: BidInfo? =
            if (panelBlock != null && panelBlock.status == 3) panelBlock else null

        if (activeBan == null) {
            val top2ColdBlock = initData?.forbidInfo?.docForbid
            if (top2ColdBlock != null && top2ColdBlock.status == 3) {
                activeBan = top2ColdBlock
            }
        }

        if (activeBan != null && activeBan.status == 3) {
            Log.i(tag, "opps!! has been forbid to chat")
            // The hint row is shown and the inspiration row hidden; the else branch hides the hint
            // row and shows the inspiration row again.
            binding.recordLayout.visibility = View.VISIBLE
            // A forbidHour of -1 selects the first message. Any other value selects the second,
            // and the ban's date is appended when date is non-empty.
            var hint = if (activeBan.forbidHour == -1) {
                "\u56e0\u5185\u5bb9\u8fdd\u89c4\uff0c\u60a8\u5df2\u88ab\u6c38\u4e45\u7981\u8a00"
            } else {
                if (TextUtils.isEmpty(activeBan.date)) "\u60a8\u5df2\u88ab\u7981\u8a00" else "\u60a8\u5df2\u88ab\u7981\u8a00\u81f3 ${activeBan.date}"
            }
            binding.hintText.text = hint
            binding.replayLayout.visibility = View.GONE
        } else {
            binding.recordLayout.visibility = View.GONE
            binding.replayLayout.visibility = View.VISIBLE
        }
    }

    // 根据面板显示状态与灵感是否可用刷新灵感按钮的选中态和透明度
    fun updateInspButton() {
        // The selected state follows the panel's visibility. Alpha 0.2 marks the button unusable
        // when there is no inspiration key or a scenario is running, so callers must refresh it
        // after either changes.
        val isActive = binding.replayPanel.visibility == View.VISIBLE
        binding.replayIcon.isSelected = isActive
        val alpha = if (NPCGlobal.gInspirationRecord.key.isNullOrEmpty() || gaming) 0.2f else 1.0f

        Log.i(tag, "updateInspBtnStatus isSelected $isActive alpha $alpha key ${NPCGlobal.gInspirationRecord.key}")
        binding.replayIcon.alpha = alpha
    }

    // 面板显示时将其收起
    fun hideInspPanel() {
        if (binding.replayPanel.visibility == View.VISIBLE) {
            setInspPanelVisibility(false)
        }
    }

    fun setInputListener(listener: InputListener?) {
        this.mListener = listener
    }

    // 绑定当前 NPC 及其初始化数据
    fun bindNpc(npcId: String, npcName: String, config: InitData?) {
        this.npcId = npcId
        this.npcName = npcName
        this.initData = config
        binding.replayPanel.npcId = npcId
        // recordButton.bindNpc also sets the shared recognizer's sessionId to this npcId, so
        // rebinding here changes the session for NPCGlobal.asrController as a whole.
        binding.recordButton.bindNpc(npcId, npcName)
        updatePlotHint()
    }

    fun applyTheme(isDark: Boolean) {
        Log.i(tag, "applyTheme $isDark")
        val context = binding.root.context

        binding.replayLayout.setBackgroundColor(
            ContextCompat.getColor(
                context,
                if (isDark) ColorRes.panelBgDark else ColorRes.panelBgLight
            )
        )

        val inputBg = if (isDark) DrawableRes.inputBgDark else DrawableRes.inputBgLight
        binding.inputText.setBackgroundResource(inputBg)

        val inputTextColor = if (isDark) ColorRes.textColorDark else ColorRes.textColorLight
        binding.inputText.setTextColor(ContextCompat.getColor(context, inputTextColor))

        binding.inputText.setBackgroundResource(if (isDark) DrawableRes.inputBgDark else DrawableRes.inputBgLight)
        binding.inputText.setHintTextColor(
            ContextCompat.getColor(
                context,
                if (isDark) ColorRes.hintColorDark else ColorRes.hintColorLight
            )
        )

        // The panel and the record button apply their own themes; the rest of this method covers
        // only views this bar owns.
        binding.replayPanel.applyTheme(isDark)

        binding.recordLayout.setBackgroundColor(
            ContextCompat.getColor(
                context,
                if (isDark) ColorRes.forbidBgDark else ColorRes.forbidBgLight
            )
        )

        binding.hintText.setTextColor(
            ContextCompat.getColor(
                context,
                if (isDark) ColorRes.forbidTextDark else ColorRes.forbidTextLight
            )
        )
        binding.closeIcon.setBackgroundResource(if (isDark) DrawableRes.voiceBtnBgDark else DrawableRes.voiceBtnBgLight)
        binding.micIcon.setBackgroundResource(if (isDark) DrawableRes.keyboardBtnBgDark else DrawableRes.keyboardBtnBgLight)

        binding.recordButton.applyTheme(isDark)
    }

    // 设置录音与发送按钮是否可用
    fun setInputEnabled(enabled: Boolean) {
        binding.recordButton.setClickable(enabled)
        // Disabling blocks clicks and dims these two buttons to 0.5; the text field and the mode
        // icons stay usable.
        binding.recordButton.setAlpha(if (enabled) 1.0f else 0.5f)

        binding.sendIcon.setClickable(enabled)
        binding.sendIcon.setAlpha(if (enabled) 1.0f else 0.5f)
    }

    fun setAudioRecordFloatView(floatView: AudioRecordFloatView) {
        // This is how the record button receives the float view; until it is called, recording
        // shows no panel.
        binding.recordButton.bindViews(this, floatView)
    }

    // 设置是否处于情境中，并收起灵感面板
    fun setGaming(gaming: Boolean) {
        // An open panel is closed, which also refreshes the button's alpha. If the panel was
        // already closed, the alpha is not updated until updateInspButton runs.
        this.gaming = gaming
        hideInspPanel()
    }

    // 设置输入框文本
    fun setText(text: String) {
        binding.inputText.setText(text)
    }

    fun destroyAudio() {
        binding.recordButton.onDestroy()
    }

    private fun onSendClick(v: View) {
        // The text is trimmed before the length check, so whitespace-only input is not sent, and
        // the field is not cleared here.
        val text = binding.inputText.text.toString().trim()
        if (text.length > 0) {
            mListener?.onSend(text)
        }
    }

    fun toggleInspPanel() {
        // Any state other than VISIBLE, including INVISIBLE, counts as closed, so the toggle opens
        // the panel.
        setInspPanelVisibility(binding.replayPanel.visibility != View.VISIBLE)
    }

    interface InputListener {
        fun onSend(text: String)
        fun onSendWithExtra(text: String, type: String)
        fun onInspPanelToggled(isShow: Boolean)
    }
}
