/*
 * Text view that temporarily caps the line count of the StaticLayout held by DynamicLayout while
 * it measures multi-line spannable text. The two reflected fields and the StaticLayout instance
 * are kept in companion fields, so they are looked up once and shared by all instances. If any
 * lookup fails, its value stays null: setLayoutMaxLines then does nothing and measuring falls back
 * to the plain superclass behaviour.
 */
package com.velreren.qyui.component

import android.content.Context
import android.text.DynamicLayout
import android.text.SpannableString
import android.text.StaticLayout
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import java.lang.reflect.Field

/**
 * QYC 基础文本控件
 *
 * 富文本（SpannableString）且 maxLines > 1 时，测量期间通过反射把 DynamicLayout 共享的
 * StaticLayout 的最大可见行数设为 maxLines，测量结束后再恢复为 Int.MAX_VALUE。
 */
open class QYCBaseTextView : AppCompatTextView {
    companion object {
        /**
         * Reflected static field of DynamicLayout, resolved on first use.
         */
        private var staticLayoutField: java.lang.reflect.Field? = null
        /**
         * Read once from the static field and reused for every later measure pass.
         */
        private var cachedStaticLayout: StaticLayout? = null
        /**
         * StaticLayout's visible-line-limit field, resolved on first use.
         */
        private var maxLinesField: java.lang.reflect.Field? = null
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    private fun setLayoutMaxLines(maxLinesField: java.lang.reflect.Field?, staticLayout: StaticLayout?, maxLines: Int) {
        // A missing field or instance turns the call into a no-op, so measuring still runs
        // unchanged.
        if (staticLayout == null || maxLinesField == null) return
        try {
            maxLinesField.isAccessible = true
            maxLinesField.setInt(staticLayout, maxLines)
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }
    }

    private fun initMaxLinesField() {
        try {
            if (maxLinesField == null) {
                // A failed lookup is only printed and the field stays null, so the next measure
                // pass retries it.
                maxLinesField = StaticLayout::class.java.getDeclaredField("mMaximumVisibleLineCount")
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    private fun initStaticLayoutField() {
        try {
            if (staticLayoutField == null) {
                staticLayoutField = DynamicLayout::class.java.getDeclaredField("sStaticLayout")
            }
            if (cachedStaticLayout == null) {
                staticLayoutField?.isAccessible = true
                // The field is static, so the receiver passed to get is not used to find the
                // value.
                cachedStaticLayout = staticLayoutField?.get(DynamicLayout::class.java) as StaticLayout?
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * 富文本（SpannableString）在 maxLines > 1 时，测量期间把共享 StaticLayout 的最大可见行数
     * 临时设为 maxLines，测量后恢复。
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val text = text
        // Plain strings, other span types and maxLines of 1 or less skip the reflection path
        // entirely.
        if (text is SpannableString && maxLines > 1) {
            initStaticLayoutField()
            initMaxLinesField()
            setLayoutMaxLines(maxLinesField, cachedStaticLayout, maxLines)
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            // Runs right after measuring, so other users of the shared layout see the limit at
            // Int.MAX_VALUE again.
            setLayoutMaxLines(maxLinesField, cachedStaticLayout, Int.MAX_VALUE)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }
}
