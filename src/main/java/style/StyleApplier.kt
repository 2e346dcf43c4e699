/*
 * Applies a style name and a CSS string to an Android view through builders from AdListenerBridge.
 * dispatchStyle picks a per-type helper based on the view's runtime type. Each helper picks a
 * style sheet and a target method: the named sheet when sheetName is set, else the default sheet;
 * applyStyle(style, cssStyle) when a style name is given, else applyDefault(cssStyle). Text, image
 * and generic views get exactly one call. LinearLayout, AbsYogaLayout and CombinedTextView also
 * get a call on the default sheet after the named sheet.
 */
package style

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.velreren.qyui.flexbox.yoga.AbsYogaLayout
import com.velreren.qyui.view.CombinedTextView
import danmaku.listener.OffsetSink
import danmaku.listener.QYTextStyleable
import danmaku.listener.StyleHolder

/**
 * 样式应用器
 *
 * 按 View 类型分发到 AdListenerBridge 的对应构建器，调用 `applyStyle(style, cssStyle)` / `applyDefault(cssStyle)`。
 * 指定 sheetName 时使用该样式表，否则使用默认样式表。
 */
class StyleApplier(private val sheetName: String? = null) {

    /**
     * Uses the named sheet when sheetName is set, otherwise the default sheet, never both. A null
     * style takes the `?:` branch and calls applyDefault with only cssStyle. Each call builds a
     * fresh chain from the view's application context.
     */
    private fun applyToText(view: TextView, style: String?, cssStyle: String) {
        if (sheetName != null) {
            style?.let {
                AdListenerBridge.builder.forSheet(view.context.applicationContext, sheetName).onText(view).applyStyle(it, cssStyle)
            } ?: AdListenerBridge.builder.forSheet(view.context.applicationContext, sheetName).onText(view).applyDefault(cssStyle)
        } else {
            style?.let {
                AdListenerBridge.builder.forDefault(view.context.applicationContext).onText(view).applyStyle(it, cssStyle)
            } ?: AdListenerBridge.builder.forDefault(view.context.applicationContext).onText(view).applyDefault(cssStyle)
        }
    }

    /**
     * Same choice as applyToText, routed through onImage.
     */
    private fun applyToImage(view: ImageView, style: String?, cssStyle: String) {
        if (sheetName != null) {
            style?.let {
                AdListenerBridge.builder.forSheet(view.context.applicationContext, sheetName).onImage(view).applyStyle(it, cssStyle)
            } ?: AdListenerBridge.builder.forSheet(view.context.applicationContext, sheetName).onImage(view).applyDefault(cssStyle)
        } else {
            style?.let {
                AdListenerBridge.builder.forDefault(view.context.applicationContext).onImage(view).applyStyle(it, cssStyle)
            } ?: AdListenerBridge.builder.forDefault(view.context.applicationContext).onImage(view).applyDefault(cssStyle)
        }
    }

    /**
     * With sheetName set and style "a", applyStyle("a", cssStyle) runs on the named sheet and then
     * again on the default sheet, so the default sheet is applied second. With sheetName null only
     * the default call runs.
     */
    private fun applyToLayout(view: LinearLayout, style: String?, cssStyle: String) {
        if (sheetName != null) {
            style?.let {
                AdListenerBridge.builder.forSheet(view.context.applicationContext, sheetName).onLayout(view).applyStyle(it, cssStyle)
            } ?: AdListenerBridge.builder.forSheet(view.context.applicationContext, sheetName).onLayout(view).applyDefault(cssStyle)
        }
        // 默认样式表总会再应用一次
        style?.let {
            AdListenerBridge.builder.forDefault(view.context.applicationContext).onLayout(view).applyStyle(it, cssStyle)
        } ?: AdListenerBridge.builder.forDefault(view.context.applicationContext).onLayout(view).applyDefault(cssStyle)
    }

    /**
     * Also the fallback for views implementing OffsetSink, StyleHolder or QYTextStyleable, and for
     * any type not matched in dispatchStyle.
     */
    private fun applyToView(view: View, style: String?, cssStyle: String) {
        if (sheetName != null) {
            style?.let {
                AdListenerBridge.builder.forSheet(view.context.applicationContext, sheetName).onView(view).applyStyle(it, cssStyle)
            } ?: AdListenerBridge.builder.forSheet(view.context.applicationContext, sheetName).onView(view).applyDefault(cssStyle)
        } else {
            style?.let {
                AdListenerBridge.builder.forDefault(view.context.applicationContext).onView(view).applyStyle(it, cssStyle)
            } ?: AdListenerBridge.builder.forDefault(view.context.applicationContext).onView(view).applyDefault(cssStyle)
        }
    }

    /**
     * Applies twice like applyToLayout: the named sheet if one is set, then always the default
     * sheet.
     */
    private fun applyToCombinedText(view: CombinedTextView, style: String?, cssStyle: String) {
        if (sheetName != null) {
            style?.let {
                AdListenerBridge.builder.forSheet(view.context.applicationContext, sheetName).onCombinedText(view).applyStyle(it, cssStyle)
            } ?: AdListenerBridge.builder.forSheet(view.context.applicationContext, sheetName).onCombinedText(view).applyDefault(cssStyle)
        }
        // 默认样式表总会再应用一次
        style?.let {
            AdListenerBridge.builder.forDefault(view.context.applicationContext).onCombinedText(view).applyStyle(it, cssStyle)
        } ?: AdListenerBridge.builder.forDefault(view.context.applicationContext).onCombinedText(view).applyDefault(cssStyle)
    }

    /**
     * Applies twice like applyToLayout, routed through onYogaLayout.
     */
    private fun applyToYogaLayout(view: AbsYogaLayout, style: String?, cssStyle: String) {
        if (sheetName != null) {
            style?.let {
                AdListenerBridge.builder.forSheet(view.context.applicationContext, sheetName).onYogaLayout(view).applyStyle(it, cssStyle)
            } ?: AdListenerBridge.builder.forSheet(view.context.applicationContext, sheetName).onYogaLayout(view).applyDefault(cssStyle)
        }
        // 默认样式表总会再应用一次
        style?.let {
            AdListenerBridge.builder.forDefault(view.context.applicationContext).onYogaLayout(view).applyStyle(it, cssStyle)
        } ?: AdListenerBridge.builder.forDefault(view.context.applicationContext).onYogaLayout(view).applyDefault(cssStyle)
    }

    /**
     * Passes a null style, so whichever helper runs takes its applyDefault branch.
     */
    fun applyStyle(view: View, cssStyle: String) {
        dispatchStyle(view, null, cssStyle)
    }

    /**
     * The first matching branch wins. The three interfaces are tested before TextView and
     * ImageView, so a TextView that also implements OffsetSink goes to applyToView, not
     * applyToText.
     */
    fun dispatchStyle(view: View, style: String?, cssStyle: String) {
        when (view) {
            is OffsetSink -> applyToView(view, style, cssStyle)
            is StyleHolder -> applyToView(view, style, cssStyle)
            is QYTextStyleable -> applyToView(view, style, cssStyle)
            is TextView -> applyToText(view, style, cssStyle)
            is ImageView -> applyToImage(view, style, cssStyle)
            is CombinedTextView -> applyToCombinedText(view, style, cssStyle)
            is LinearLayout -> applyToLayout(view, style, cssStyle)
            is AbsYogaLayout -> applyToYogaLayout(view, style, cssStyle)
            else -> applyToView(view, style, cssStyle)
        }
    }
}
