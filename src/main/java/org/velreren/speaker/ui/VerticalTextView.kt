/*
 * Cycles a TextSwitcher through a list of strings, animating each change, with a Handler message
 * loop setting the pace. The default list is a single prompt built from the voice service's wake
 * word, and setData can replace it. setTextStillTime remembers the delay and starts the loop at
 * once. Each message shows the next string and posts another message with the same delay.
 * Detaching removes pending messages, and attaching restarts the loop when a delay has been set
 * before.
 */
package org.velreren.speaker.ui

import android.content.Context
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.TextSwitcher
import android.widget.TextView
import android.widget.ViewSwitcher
import app.voice.VoiceServiceManager
import io.DensityUtils
import org.velreren.speaker.base.AttrIds

class VerticalTextView : TextSwitcher, ViewSwitcher.ViewFactory {

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        setFactory(this)
        inAnimation = AnimationUtils.loadAnimation(getContext(), AttrIds.inAnimation)
        outAnimation = AnimationUtils.loadAnimation(getContext(), AttrIds.outAnimation)
    }

    private lateinit var texts: Array<String>
    /**
     * Starting at -1 makes the first message show texts[0].
     */
    var index = -1
    private val MSG_UPDATE_VALUE = 1
    /**
     * Read once at construction. It is declared above init, so it is already set when the default
     * text is built.
     */
    var name: String = VoiceServiceManager.getInstance().wakeWord
    /**
     * Handler() binds to the looper of the thread that constructs the view.
     */
    private lateinit var handler: Handler
    private var cycleStillTime: Int? = null

    init {
        texts = arrayOf("您可以说" + name + ",播放第一个")

        // shows the next text, then reschedules itself after the still time kept in arg1
        handler = object : Handler() {
            override fun handleMessage(msg: Message) {
                if (msg.what == getMSG_UPDATE()) {
                    val timeStill = msg.arg1
                    index = nextIndex()
                    showCurrentText()
                    val message = Message()
                    message.what = getMSG_UPDATE()
                    message.arg1 = timeStill

                    // The loop repeats while attached; setTextStillTime drops any pending message
                    // first, so only one cycle runs.
                    sendMessageDelayed(message, timeStill.toLong())
                }
                super.handleMessage(msg)
            }
        }
    }

    fun getMSG_UPDATE(): Int {
        return MSG_UPDATE_VALUE
    }

    /**
     * A null list keeps the current one. index is not reset, but nextIndex wraps an index past the
     * end of the new list to 0.
     */
    fun setData(words: Array<String>?) {
        words?.let {
            texts = it
        }
    }

    /**
     * Wraps around: with 3 texts and index 2, the next index is 0.
     */
    fun nextIndex(): Int {
        val nextIndex = index + 1
        return if (nextIndex > texts.size - 1) 0 else nextIndex
    }

    fun showCurrentText() {
        setText(texts[index])
    }

    override fun makeView(): View {
        val textView = TextView(context)
        textView.setTextColor(-0x1)
        textView.textSize = DensityUtils.scaleTextSize(32F)
        return textView
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        cycleStillTime?.let {
            // The hasMessages check keeps a second loop from starting if one is already queued.
            // The restart sends a message at once, so the text advances immediately.
            if (!handler.hasMessages(MSG_UPDATE_VALUE)) setTextStillTime(it)
        }
    }

    override fun onDetachedFromWindow() {
        handler.removeMessages(MSG_UPDATE_VALUE)
        super.onDetachedFromWindow()
    }

    fun setTextStillTime(timeStill: Int) {
        cycleStillTime = timeStill
        handler.removeMessages(MSG_UPDATE_VALUE)
        val message = Message()
        message.what = MSG_UPDATE_VALUE
        message.arg1 = timeStill
        // Sent with no delay, so the first change happens at once and each later one timeStill
        // milliseconds after the previous.
        handler.sendMessage(message)
    }
}
