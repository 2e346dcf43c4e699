/*
 * Describes one title, button or reason entry: texts and icons for both states, a click listener,
 * optional id and data.
 */
package com.velreren.video.speaker.galroto.feedback

import android.graphics.drawable.Drawable

class Label(
        val id:Int? = null,
        val icon: Drawable? = null,
        val selectedIcon: Drawable? = null,
    val text:CharSequence? = null,
        val selectedText:CharSequence? = null,
    val clickListener: OnLabelClickListener? = null,
    val data:Any? = null
)
