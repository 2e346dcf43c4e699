/*
 * Binds the window's reason labels into fixed-height text cells, one per label, all sharing a
 * single click listener.
 */
package com.velreren.video.speaker.galroto.feedback

import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.velreren.video.speaker.galroto.GalroToUtil

class LabelsAdapter(private val itemClickListener:View.OnClickListener):
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Read at bind time with !!, so it must be non-null whenever the item count is above zero;
     * reassigning it does not notify the view.
     */
    var labels:MutableList<Label>? = null
    var itemWidth = ViewGroup.LayoutParams.MATCH_PARENT
    var itemHeight = ViewGroup.LayoutParams.WRAP_CONTENT
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder.itemView as TextView).apply {
            val label = (labels!!)[position]
            text = label.text
            // The click handler in DislikePopWindow reads the Label back from this tag.
            tag = label
            setOnClickListener(itemClickListener)
            // The normal icon sits at the end; selection puts selectedIcon at the start instead.
            setCompoundDrawables(null, null, label.icon, null)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = TextView(parent.context).apply {
            setBackgroundColor(Color.parseColor("#232730"))
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
            height = GalroToUtil.dp2px(36)
            setTextColor(Color.parseColor("#FFFFFF"))
            gravity = Gravity.CENTER
        }

        return object :RecyclerView.ViewHolder(itemView){}
    }

    override fun getItemCount(): Int {
        return labels?.size?:0
    }
}
