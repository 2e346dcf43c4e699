/*
 * Turns a tap into a speech-recognition session for the bound NPC, using the shared
 * NPCGlobal.asrController. Clicks go through the companion to startRecord, which reports the click
 * and checks microphone permission, network and npcId. It then shows the floating panel, registers
 * asrCallback and starts the recognizer's WebSocket client. bindViews and bindNpc should run
 * before a tap: without the float view no panel appears, and with an empty npcId the tap ends at a
 * toast. stopRecord, reached through stopRecordOn, hides the panel and stops recognition, and
 * onDestroy unregisters the listener.
 */
package com.velreren.jalronia.ui.view

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import jalronia.audio.AsrListener
import jalronia.audio.AudioTipsController
import com.velreren.jalronia.model.EventMessage
import com.velreren.jalronia.model.EventType
import com.velreren.jalronia.model.NPCGlobal
import app.ui.binding.TextItemBinding
import jalronia.helper.ChatUtils
import app.net.NpcUtils
import org.greenrobot.eventbus.EventBus
import org.velreren.basecore.widget.ToastUtils
import res.ColorRes
import res.DrawableRes

// ============================================================================
// 音频录音按钮组件
// ============================================================================
class AudioRecordBtn : RelativeLayout {

    // View Binding 绑定器
    private val binding: TextItemBinding

    /**
     * Set by bindNpc; while it is empty, startRecord returns before recognition starts.
     */
    var npcId: String = ""
    var npcName: String = ""
    var inputBottomView: InputBottomView? = null

    // 语音识别回调实例，开始录音时注册给识别控制器
    private val asrCallback: AsrListener = AudioRecordBtnCallback(this)
    /**
     * Set by bindViews; every use checks for null, so without it recording still runs but no panel
     * is shown or hidden.
     */
    var audioRecordFloatView: AudioRecordFloatView? = null

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        val inflater = LayoutInflater.from(context)
        binding = TextItemBinding.inflate(inflater, this, true)

        // 初始化语音识别控制器
        NPCGlobal.asrController.init()

        // 处理录音按钮点击事件：调用核心入口 startRecord()
        setOnClickListener { view -> onBtnClick(this, view) }
    }

    // 绑定输入栏与录音浮层视图
    fun bindViews(inputBottomView: InputBottomView, audioRecordFloatView: AudioRecordFloatView) {
        this.inputBottomView = inputBottomView
        this.audioRecordFloatView = audioRecordFloatView
    }

    fun bindNpc(npcId: String, npcName: String) {
        this.npcId = npcId
        this.npcName = npcName

        // The panel is read into a local so the null check and the call see the same value; if
        // bindViews has not run yet, the panel never receives the NPC info.
        val recordFloatView = this.audioRecordFloatView
        if (recordFloatView != null) {
            recordFloatView.setNpcInfo(npcId, npcName)
        }
        // 将 npcId 传给语音识别控制器
        NPCGlobal.asrController.sessionId = npcId

        // 预取该 NPC 的提示音频路径
        AudioTipsController.getCachedAudioPath(npcId)
    }

    fun applyTheme(isDark: Boolean) {
        val view = binding.root
        view.setBackgroundResource(
            if (isDark) DrawableRes.inputBgDark else DrawableRes.inputBgLight
        )
        val text = binding.textView
        val textColorRes = if (isDark) ColorRes.textColorDark else ColorRes.textColorLight
        text.setTextColor(ContextCompat.getColor(context, textColorRes))
    }

    // 开始录音：检查权限与网络后启动语音识别
    private fun startRecord() {
        val npcId = this.npcId
        ChatUtils.reportHomeSeatClick(npcId, npcName, "speaking_start", "")

        ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO)
        // Without RECORD_AUDIO the button only posts ASK_AUDIO_PERMISSION with the npcId and
        // returns; asking the user for the permission is left to whatever receives that event.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            // 如果系统没授权麦克风：发送事件要求权限授权
            EventBus.getDefault().post(EventMessage(EventType.ASK_AUDIO_PERMISSION.value, npcId))
            return
        }

        val isNetworkDisabled = NpcUtils.isNetworkDisabled(context)
        if (isNetworkDisabled) {
            // 网络异常
            ToastUtils.defaultToast(context, "\u7f51\u7edc\u672a\u8fde\u63a5")
            return
        }

        // 通知开始录音
        EventBus.getDefault().post(EventMessage(EventType.START_AUDIO_RECORD.value, npcId))

        // This check runs after START_AUDIO_RECORD has been posted, so subscribers are notified
        // even when the method stops here with a toast.
        if (TextUtils.isEmpty(npcId)) {
            // 缺少 npcId，终止操作
            ToastUtils.defaultToast(context, "\u8bed\u97f3\u529f\u80fd\u51c6\u5907\u4e2d\uff0c\u8bf7\u7a0d\u540e...")
            Log.i("jalronia#AudioRecordBtn", "websocket not connect or npcId is empty $npcId")
            return
        }

        // The panel is made visible before the listener is registered and the client started, so
        // it is already on screen when recognition begins.
        showSpeakingUi()
        // 注册识别回调并启动识别
        NPCGlobal.asrController.registerListener(asrCallback)
        NPCGlobal.asrController.startWsClient(context)
    }

    // 结束录音：隐藏浮层并停止识别
    private fun stopRecord() {
        Log.i("jalronia#AudioRecordBtn", "stopRecord")
        hideFloatView()
        NPCGlobal.asrController.stopRecognition()
    }

    // 显示录音浮层并隐藏其提示文字
    fun showSpeakingUi() {
        ChatUtils.reportHomeBlockClick(npcId, npcName, "speaking_finish")

        val floatView = this.audioRecordFloatView
        if (floatView != null) {
            floatView.visibility = View.VISIBLE
        }
        if (floatView != null) {
            floatView.hideTip()
        }
    }

    // 隐藏录音浮层
    fun hideFloatView() {
        val floatView = this.audioRecordFloatView
        if (floatView != null) {
            floatView.visibility = View.GONE
        }
    }

    // 未识别清楚时：播放提示音（如有）并弹出提示
    fun showNotHeard() {
        // The path comes from AudioTipsController's cache, which bindNpc already asked for this
        // npcId. The tip sound plays only when a non-empty path comes back, while the toast always
        // shows.
        val audioPath = AudioTipsController.getCachedAudioPath(npcId)
        if (!TextUtils.isEmpty(audioPath)) {
            AudioTipsController.playAudio(audioPath)
        }
        ToastUtils.defaultToast(context, "\u6ca1\u542c\u6e05")
    }

    fun onDestroy() {
        Log.i("jalronia#AudioRecordBtn", "onDestroy")
        // Only the listener is removed here; this call does not stop the recognizer.
        NPCGlobal.asrController
            .unregisterListener()
    }

    /**
     * The companion forwards to the private startRecord and stopRecord; stopRecordOn is the public
     * entry the recognition callback uses to end a session.
     */
    companion object {
        // 响应点击录音按钮：跳转startRecord
        private fun onBtnClick(btn: AudioRecordBtn, view: View?) {
            btn.startRecord()
        }

        // 供识别回调结束录音
        fun stopRecordOn(btn: AudioRecordBtn) {
            btn.stopRecord()
        }
    }
}
