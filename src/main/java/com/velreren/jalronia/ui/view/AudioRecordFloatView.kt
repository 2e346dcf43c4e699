/*
 * Full-screen overlay shown while recording. Tapping the confirm text stops recognition, while
 * tapping anywhere else in the content area cancels it. Either way the overlay hides itself and
 * reports the action with the NPC set by setNpcInfo. onTouchEvent returns true, so touches never
 * fall through to views behind it. The animation area is sized once in the constructor from the
 * screen width, and hideTip and showTip toggle a third text line.
 */
package com.velreren.jalronia.ui.view

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import com.velreren.jalronia.model.NPCGlobal
import app.ui.binding.LottieStateBinding
import jalronia.helper.ChatUtils
import io.ScreenUtils2

// ============================================================================
// 录音浮层视图 (AudioRecordFloatView)
// 功能：录音时悬浮显示的面板，支持点击完成或点击其他区域取消。
// ============================================================================
class AudioRecordFloatView : RelativeLayout {

    private val binding: LottieStateBinding
    var npcId: String = ""
    var npcName: String = ""

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        val inflater = LayoutInflater.from(context)
        binding = LottieStateBinding.inflate(inflater, this, true)

        binding.firstTextView.setOnClickListener { view -> onConfirmClick(this, view) }
        binding.contentLayout.setOnClickListener { view -> onCancelClick(this, view) }

        // 按屏幕宽度的 2/3 设置动画区域宽度，高宽比 270:480
        val screenWidth = ScreenUtils2.getScreenWidth(context)
        // When the width is unknown (zero or less), the layout's own size is kept. Example: a 1080
        // px screen gives a width of 720 px and a height of 720 * 270 / 480 = 405 px.
        if (screenWidth > 0) {
            val params = binding.animationView.layoutParams
            params.width = (screenWidth * 2.0f / 3).toInt()
            params.height = (params.width * 270.0f / 480.0f).toInt()
        }
    }

    fun setNpcInfo(npcId: String, npcName: String) {
        this.npcId = npcId
        this.npcName = npcName
    }

    // 隐藏提示文字
    fun hideTip() {
        binding.thirdTextView.visibility = View.GONE
    }

    // 显示提示文字
    fun showTip(tipInfo: String) {
        binding.thirdTextView.visibility = View.VISIBLE
        binding.thirdTextView.text = tipInfo
    }

    // 消费所有触摸事件，不再向下层传递
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return true
    }

    companion object {
        // 点击其他区域：取消识别并隐藏浮层
        private fun onCancelClick(view: AudioRecordFloatView, v: View?) {
            Log.i("jalronia#AudioRecordFV", "click other area...")
            ChatUtils.reportHomeSeatClick(view.npcId, view.npcName, "speaking_cancel", "")
            // The cancel path calls cancelASR while the confirm path calls stopRecognition. Both
            // hide the overlay directly and do not go through AudioRecordBtn.hideFloatView.
            NPCGlobal.asrController.cancelASR()
            view.visibility = View.GONE
        }

        // 点击完成：停止识别并隐藏浮层
        private fun onConfirmClick(view: AudioRecordFloatView, v: View?) {
            ChatUtils.reportHomeSeatClick(view.npcId, view.npcName, "speaking_finish", "")
            NPCGlobal.asrController.stopRecognition()
            view.visibility = View.GONE
        }
    }
}
