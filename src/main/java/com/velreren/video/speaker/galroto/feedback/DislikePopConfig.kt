/*
 * Holds what DislikePopWindow shows and calls back: a title, an optional title button, the reason
 * options, a confirm button, a dismiss listener and an optional span-size lookup for the reason
 * grid. Builder gathers these through chained setters that each return the builder, and build()
 * copies them into a new config. Through the builder, title and determineButton start with preset
 * texts, and everything else stays null unless set.
 */
package com.velreren.video.speaker.galroto.feedback

import android.widget.PopupWindow

import androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup

class DislikePopConfig {
    var title: Label? = null   //请选择原因，将减少此类视频推荐
    var titleButton: Label? = null  //TitleButton
    /**
     * Null leaves the reason grid empty, since the adapter then reports zero items.
     */
    var reasonLabels: MutableList<Label>? = null//原因选项
    /**
     * Null means the window adds no confirm button under the grid.
     */
    var determineButton: Label? = null // 不感兴趣
    var onDismissListener: PopupWindow.OnDismissListener? = null
    var spanSizeLookup: SpanSizeLookup? = null

    class Builder {
        private var title: Label = Label(text = "请选择原因，将减少此类视频推荐")
        private var titleButton: Label? = null
        private var reasonLabels: MutableList<Label>? = null
        private var determineButton: Label = Label(text = "不感兴趣")  // 不感兴趣
        private var onDismissListener: PopupWindow.OnDismissListener? = null
        var spanSizeLookup: SpanSizeLookup? = null

        fun title(title: Label) = apply {
            this.title = title
        }

        fun titleButton(titleButton: Label) = apply {
            this.titleButton = titleButton
        }

        /**
         * The list is stored as given, not copied, so the adapter later works on this same
         * instance.
         */
        fun reasonLabels(reasonLabels: MutableList<Label>) = apply {
            this.reasonLabels = reasonLabels
        }

        fun determineButton(determineButton: Label) = apply {
            this.determineButton = determineButton
        }

        fun onDismissListener(onDismissListener: PopupWindow.OnDismissListener) = apply {
            this.onDismissListener = onDismissListener
        }

        fun spanSizeLookup(spanSizeLookup: SpanSizeLookup) = apply {
            this.spanSizeLookup = spanSizeLookup
        }

        fun build(): DislikePopConfig {
            return DislikePopConfig().also {
                it.title = this.title
                it.titleButton = this.titleButton
                it.reasonLabels = this.reasonLabels
                it.determineButton = this.determineButton
                it.onDismissListener = this.onDismissListener
                it.spanSizeLookup = this.spanSizeLookup
            }
        }
    }
}
