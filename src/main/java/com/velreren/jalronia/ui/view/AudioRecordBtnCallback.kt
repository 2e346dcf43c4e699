/*
 * Turns speech-recognition callbacks into feedback on the given AudioRecordBtn. Failures and
 * too-short input become toasts, and the countdown goes to its floating view. A finished result is
 * either sent through the input bar's listener or reported as not heard, and the error and result
 * paths call AudioRecordBtn.stopRecordOn.
 */
package com.velreren.jalronia.ui.view

import android.text.TextUtils
import android.util.Log
import com.velreren.jalronia.model.ASRResponse
import com.velreren.jalronia.model.NPCGlobal
import jalronia.audio.AsrListener
import org.velreren.basecore.widget.ToastUtils

class AudioRecordBtnCallback(private val recordBtn: AudioRecordBtn) : AsrListener {

    override fun onVolumeChanged(value: Int) {
        // The incoming value is shown as the number of seconds left before speaking ends, not as a
        // volume level.
        recordBtn.audioRecordFloatView?.showTip("${value}s后结束说话")
    }

    override fun onStart() {
        AudioRecordBtn.stopRecordOn(recordBtn)
    }

    override fun onStop() {
        ToastUtils.defaultToast(recordBtn.context, "录音异常，请稍后重试哦~~")
    }

    override fun onEnd() {
        ToastUtils.defaultToast(recordBtn.context, "抱歉，识别失败了")
    }

    override fun onCancel() {
        ToastUtils.defaultToast(recordBtn.context, "说话时间太短")
    }

    override fun onError(message: String?) {
        val text = "onASRServiceNotAvailable $message"
        Log.i("jalronia#AudioRecordBtn", text)
        ToastUtils.defaultToast(recordBtn.context, "抱歉，语音服务异常，请稍后重试哦~")
        AudioRecordBtn.stopRecordOn(recordBtn)
    }

    override fun onResult(msgId: String, asrResponse: ASRResponse) {
        recordBtn.hideFloatView()
        Log.i("jalronia#AudioRecordBtn", "onReceiveText msgId $msgId, answer: ${asrResponse.chat?.answer}")
        if (!TextUtils.isEmpty(asrResponse.chat?.answer)) {
            // The non-null assertion relies on isEmpty having just returned false for the same
            // chained answer.
            recordBtn.inputBottomView?.mListener?.onSendWithExtra(msgId, asrResponse.chat?.answer!!)
        } else {
            recordBtn.showNotHeard()
        }
        // This check runs after the answer is handled, so a controller that is still recording is
        // stopped once the result arrives.
        if (NPCGlobal.asrController.isRecording) {
            Log.i("jalronia#AudioRecordBtn", "is recording now, will stop manually...")
            AudioRecordBtn.stopRecordOn(recordBtn)
        }
    }
}
