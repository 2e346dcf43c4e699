/*
 * Shows a small floating text label that ignores input, pinned to the bottom-right of a window.
 * The constructor inflates the layout, fixes the size from dimension resources and sets the flags,
 * setText changes the label, and show places it.
 */
package org.velreren.speaker.voice

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView

import org.velreren.speaker.base.R

class InnerVoicePopupWindow : PopupWindow {
    
    var textView: TextView

    constructor(context: Context) {
        val view = LayoutInflater.from(context).inflate(R.layout.flow_layout, null)
        textView = view.findViewById(R.id.text)
        contentView = view
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Turning off touch and focus means the popup does not take focus and does not consume
        // touches.
        isTouchable = false
        isFocusable = false
        width = context.resources.getDimension(R.dimen.back_width).toInt()
        height = context.resources.getDimension(R.dimen.back_heigh).toInt()
    }

    fun setText(text: String){
        textView.text = text
    }

    fun show(v: View){
        this.showAtLocation(v, Gravity.BOTTOM or  Gravity.RIGHT, 0, 0)
    }

}
