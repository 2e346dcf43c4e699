/*
 * Shows a short text hint in a window that takes neither touches nor focus, so input passes
 * through to the views beneath it. Its width and height come from two dimension resources.
 */
package app.voice

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import org.velreren.speaker.base.DrawableIds
import org.velreren.speaker.base.LayoutIds
import org.velreren.speaker.base.ViewIds

class HintPopup(context: Context) : PopupWindow() {
    private val textView: TextView

    init {
        val inflater = LayoutInflater.from(context)
        val contentView = inflater.inflate(LayoutIds.hintPopup, null)
        textView = contentView.findViewById(ViewIds.hintText)
        setContentView(contentView)
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        isTouchable = false
        isFocusable = false
        width = context.resources.getDimension(DrawableIds.hintPopupWidth).toInt()
        height = context.resources.getDimension(DrawableIds.hintPopupHeight).toInt()
    }

    fun setText(text: String) {
        textView.text = text
    }

    /**
     * An offset of 0, 0 places the hint flush against the bottom-right corner of the anchor's
     * window.
     */
    fun showAt(view: View) {
        showAtLocation(view, Gravity.BOTTOM or Gravity.RIGHT, 0, 0)
    }

    override fun dismiss() {
        super.dismiss()
    }
}
