/*
 * A TextSwitcher that cycles through an array of prompt strings, animating each change with the in
 * and out animations. A handler message loop drives it. setTextStillTime starts the loop, and each
 * MSG_UPDATE advances index, shows that string and reposts itself after the same delay. Detaching
 * from the window stops the loop, and reattaching restarts it after one delay. setData replaces
 * the strings without resetting index.
 */
package org.velreren.speaker

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.TextSwitcher
import android.widget.TextView
import android.widget.ViewSwitcher
import com.velreren.baselib.utils.ui.UIUtils
import org.velreren.speaker.base.R
import org.velreren.speaker.voice.InnerVoiceProxy

/**
 * 功能：文字垂直切换效果
 */
class VerticalTextView(context: Context?, attrs: AttributeSet?): TextSwitcher(context, attrs), ViewSwitcher.ViewFactory {
    var index = -1 // visible index

    var mContext: Context = context!!;

    public var name : String = InnerVoiceProxy.getInstance().name;

    /**
     * The default holds a single prompt, built with the proxy name read when the view is
     * constructed.
     */
    private var resources = arrayOf("您可以说"+ name +",播放第一个") //show content

    val MSG_UPDATE = 0x1

    private var stillTime: Int? = null

    private val mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            if (msg!!.what == MSG_UPDATE) {
                val time: Int = msg.arg1
                index = next()
                updateText()
                // 自动循环
                val update = Message()
                update.what = MSG_UPDATE
                update.arg1 = time
                // Each handled update reposts itself with the delay carried in arg1; with arg1 of
                // 1000, a new string appears every second until the messages are removed.
                sendMessageDelayed(update, time.toLong())
            }
            super.handleMessage(msg)
        }
    }

    init {
        this.setFactory(this);
        // 设置文本页面切换效果
        this.setInAnimation(AnimationUtils.loadAnimation(mContext, R.anim.in_animation)); // 进入动画
        this.setOutAnimation(AnimationUtils.loadAnimation(mContext, R.anim.out_animation)); // 离开动画
    }

    override fun makeView(): View {
        val textView: TextView = TextView(getContext())
        textView.setTextColor(Color.WHITE)
        textView.setTextSize(UIUtils.px2dip(32f).toFloat())
        return textView
    }

    operator fun next() : Int{
        // Wraps to 0 after the last entry. With three strings, index 2 gives 0; starting from -1,
        // the first update shows entry 0.
        var nextIndex = index + 1
        if (nextIndex > resources.size - 1) {
            nextIndex = 0
        }
        return nextIndex
    }

    fun setData(stringList: Array<String>) {
        resources = stringList
    }

    /**
     * set still time
     */
    fun setTextStillTime(time: Int) {
        stillTime = time
        // Clearing any queued update first keeps a single loop running. The first update is then
        // sent at once, without the delay.
        mHandler.removeMessages(MSG_UPDATE)
        val msg = Message()
        msg.what = MSG_UPDATE
        msg.arg1 = time
        mHandler.sendMessage(msg)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val time = stillTime ?: return
        // Skips the repost if an update is already queued, so a second attach does not start a
        // parallel loop.
        if (!mHandler.hasMessages(MSG_UPDATE)) {
            val msg = Message()
            msg.what = MSG_UPDATE
            msg.arg1 = time
            mHandler.sendMessageDelayed(msg, time.toLong())
        }
    }

    override fun onDetachedFromWindow() {
        mHandler.removeMessages(MSG_UPDATE)
        super.onDetachedFromWindow()
    }

    fun updateText() {
        this.setText(resources[index])
    }
}
