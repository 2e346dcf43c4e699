package sv

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.velreren.video.speaker.R

/**
 * A one-action popup laid over its parent: a "delete" button at the given height. Tapping the
 * button closes the popup and tells the listener; tapping anywhere else only closes it.
 */
class ActionPopupView(context: Context) : FrameLayout(context) {

    interface Listener {
        fun onDeleteClick()
    }

    private val deleteView: TextView = TextView(context)

    init {
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        isClickable = true
        setOnClickListener { dismiss() }
        val padH = (16 * resources.displayMetrics.density).toInt()
        val padV = (8 * resources.displayMetrics.density).toInt()
        deleteView.setText(R.string.square_chat_delete)
        deleteView.textSize = 14f
        deleteView.setTextColor(Color.WHITE)
        deleteView.setBackgroundColor(0xCC000000.toInt())
        deleteView.gravity = Gravity.CENTER
        deleteView.setPadding(padH, padV, padH, padV)
        addView(
            deleteView,
            LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT,
                Gravity.TOP or Gravity.CENTER_HORIZONTAL
            )
        )
    }

    /** Places the button y pixels from the top of this popup and waits for a tap. */
    fun show(y: Int, listener: Listener) {
        val lp = deleteView.layoutParams as LayoutParams
        lp.topMargin = y
        deleteView.layoutParams = lp
        deleteView.setOnClickListener {
            dismiss()
            listener.onDeleteClick()
        }
    }

    fun dismiss() {
        (parent as? ViewGroup)?.removeView(this)
    }
}
