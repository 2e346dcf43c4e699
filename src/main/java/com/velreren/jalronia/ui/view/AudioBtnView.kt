/*
 * Shows a voice message's play state and length. showRecording and showIdle swap which of the
 * Lottie animation and the idle icon is visible and recolor the duration text, and setDuration
 * writes the length as a number of seconds followed by a double quote. Each state method sets
 * every view it touches, so they can be called in any order and the last call decides what is
 * shown.
 */
package com.velreren.jalronia.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import player.base.DefaultPlayerLayer
import app.ui.binding.AudioBtnViewBinding
import res.ColorRes

// ============================================================================
// 语音按钮视图 (AudioBtnView)
// 功能：自定义View，展示动画效果或显示空闲状态图标，并显示语音时长
// ============================================================================
class AudioBtnView : RelativeLayout {

    private val binding: AudioBtnViewBinding

    // 构造函数：初始化布局视图
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        val inflater = LayoutInflater.from(context)
        binding = AudioBtnViewBinding.inflate(inflater, this, true)
    }

    /**
     * showRecording - 显示动画状态
     * 显示并播放动画，隐藏空闲图标，并切换时长文字颜色
     */
    fun showRecording() {
        binding.lottieView.visibility = View.VISIBLE
        // playAnimation is started on every showRecording call; showIdle only makes the view
        // invisible and makes no call to stop the animation.
        binding.lottieView.playAnimation()
        binding.idleView.visibility = View.INVISIBLE
        binding.durationText.setTextColor(ContextCompat.getColor(binding.root.context, ColorRes.durationTextActive))
    }

    /**
     * showIdle - 显示空闲/静态状态
     * 隐藏动画，显示默认图标，并切换时长文字颜色
     */
    fun showIdle() {
        binding.lottieView.visibility = View.INVISIBLE
        binding.idleView.visibility = View.VISIBLE
        binding.durationText.setTextColor(ContextCompat.getColor(binding.root.context, ColorRes.durationTextIdle))
    }

    /**
     * setDuration - 格式化并设置时长文本
     * 接收毫秒数，换算为秒后以 xx" 的格式显示在界面上
     */
    fun setDuration(durationMs: Long) {
        // Milliseconds are divided as a float, so 2500 ms reaches DefaultPlayerLayer.toInt as
        // 2.5f, and the integer that call returns is the number shown.
        val ceil: Int = DefaultPlayerLayer.toInt(durationMs / 1000.0f)
        binding.durationText.text = "$ceil\""
    }
}
