/*
 * Builds and removes overlay layers inside a caller's ViewGroup. Each show method clears the
 * container, inflates a layout into it and fills its image with a blurred snapshot of a source
 * view. The plain mask hands taps on its click area to a listener. The protocol mask adds a toggle
 * checkbox and a protocol text with a clickable title, and it reports both through
 * MaskComponentCallback. removeMaskLayer takes out the inflated root again.
 */
package com.iqiyi.pay.qrcode.zalrivel.views

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import blur.BlurUtils
import app.resourceids.LayoutIds
import app.resourceids.ViewIds
import org.velreren.android.corejar.debug.DebugLog
import org.velreren.basecore.widget.QiyiDraweeView

/**
 * 遮罩层绘制和显示隐藏的工具类
 */
class MaskLayerHelper {
    private val LOG_TAG: String = "PayQRCodeMaskLayer"

    /**
     * Only sets the look of the opening bracket: green text with no underline and no shadow. Its
     * click does nothing, and ProtocolCloseSpan does the same for the closing bracket.
     */
    class ProtocolOpenSpan : ClickableSpan() {
        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.color = Color.parseColor("#0BBE06")
            ds.isUnderlineText = false
            ds.clearShadowLayer()
        }

        override fun onClick(widget: View) {}
    }

    class ProtocolCloseSpan : ClickableSpan() {
        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.color = Color.parseColor("#0BBE06")
            ds.isUnderlineText = false
            ds.clearShadowLayer()
        }

        override fun onClick(widget: View) {}
    }

    // -----------------------------------------------------------------------------------------------------------------
    // API
    // -----------------------------------------------------------------------------------------------------------------
    /**
     * 绘制模糊效果的二维码界面遮罩
     */
    fun showMaskLayer(
        maskLayer: ViewGroup?,
        views: View?,
        clickListener: View.OnClickListener
    ) {
        // A null container makes the call a silent no-op, and the listener is not attached
        // anywhere.
        if (maskLayer == null) return
        // Clearing first leaves one overlay at a time, even when show is called repeatedly or the
        // other mask type is already shown.
        if (maskLayer.childCount > 0) {
            maskLayer.removeAllViews()
        }
        // Passing maskLayer as the root attaches the inflated layout to it, so the findViewById
        // lookups below search inside it.
        View.inflate(maskLayer.context, LayoutIds.maskLayer, maskLayer)
        val view = maskLayer.findViewById<QiyiDraweeView>(ViewIds.blurImage)
        blurViewInto(maskLayer.context, view, views)
        val textView = maskLayer.findViewById<ViewGroup>(ViewIds.maskClickArea)
        textView.setOnClickListener(clickListener)
    }

    /**
     * Shows the same blurred overlay, but with the protocol layout. Checkbox toggles and taps on
     * the protocol title go to maskComponentCallBack.
     */
    fun showProtocolMaskLayer(
        maskLayer: ViewGroup?,
        views: View?,
        maskComponentCallBack: MaskComponentCallback
    ) {
        if (maskLayer == null) return
        if (maskLayer.childCount > 0) {
            maskLayer.removeAllViews()
        }
        View.inflate(maskLayer.context, LayoutIds.protocolMaskLayer, maskLayer)
        val view: QiyiDraweeView = maskLayer.findViewById(ViewIds.blurImage)
        blurViewInto(maskLayer.context, view, views)
        val protocolCheckBox = maskLayer.findViewById<ImageView>(ViewIds.protocolCheckBox)
        // The checkbox's selected state starts as the layout defines it, and each tap flips it.
        protocolCheckBox.setOnClickListener { toggleSelection(protocolCheckBox, maskComponentCallBack, it) }
        val protocolTextView: TextView = maskLayer.findViewById(ViewIds.protocolTextView)
        setupProtocolText(protocolTextView, maskComponentCallBack)
    }

    /**
     * 隐藏并删除遮罩层
     */
    fun removeMaskLayer(maskLayer: ViewGroup?) {
        // Removes only the child with the maskLayerRoot id. If that id is not found, or maskLayer
        // is null, nothing changes.
        val layerView = maskLayer?.findViewById<View>(ViewIds.maskLayerRoot)
        if (layerView != null) {
            maskLayer?.removeView(layerView)
        }
    }

    // -----------------------------------------------------------------------------------------------------------------
    // Inner Mechine
    // -----------------------------------------------------------------------------------------------------------------
    /**
     * @param from 采样View
     */
    private fun blurViewInto(
        context: Context,
        to: QiyiDraweeView?,
        from: View?
    ) {
        // With a null source nothing is drawn, and the target keeps whatever image it had. A
        // source whose width or height is 0, such as a view not yet laid out, makes
        // Bitmap.createBitmap throw.
        from?.let {
            val origin = Bitmap.createBitmap(
                from.width,
                from.height,
                Bitmap.Config.ARGB_8888
            )
            // Renders the source view's current content into a full-size ARGB bitmap, which is
            // then blurred and shown in the target.
            from.draw(Canvas(origin))
            val blurred = BlurUtils.blur(context, origin, 20)
            to?.setImageBitmap(blurred)
        }
    }

    private fun setupProtocolText(
        textView: TextView,
        maskComponentCallBack: MaskComponentCallback
    ) {
        // Index trace: the 8 leading characters plus the newline put 《 at index 9, so the title
        // covers 10 until 16 and 》 sits at 16 until 17.
        val protocolText = "支付请阅读并同意\n《会员服务协议》"
        val protocolName = "会员服务协议"
        val beginIdx = protocolText.indexOf(protocolName)
        val endIdx = beginIdx + protocolName.length
        val spannableString = SpannableString(protocolText)
        // Only the title is underlined and clickable through to the callback. The brackets get
        // separate green spans without underline.
        spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                DebugLog.i(LOG_TAG, "Protocol span url clicked!")
                maskComponentCallBack.onProtocolClicked()
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = Color.parseColor("#0BBE06")
                ds.isUnderlineText = true
                ds.clearShadowLayer()
            }
        }, beginIdx, endIdx, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        val openTag = "《"
        val closeTag = "》"
        val openTagIdx = protocolText.indexOf(openTag)
        val closeTagIdx = protocolText.indexOf(closeTag)
        spannableString.setSpan(
            ProtocolOpenSpan(),
            openTagIdx,
            openTagIdx + openTag.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableString.setSpan(
            ProtocolCloseSpan(),
            closeTagIdx,
            closeTagIdx + closeTag.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // Without LinkMovementMethod the TextView would not route touches to the ClickableSpans,
        // so onProtocolClicked would never fire.
        textView.movementMethod = LinkMovementMethod.getInstance()
        textView.text = spannableString
    }

    private fun toggleSelection(
        checkBox: ImageView,
        maskComponentCallBack: MaskComponentCallback,
        views: View?
    ) {
        // The selection is flipped first, and the new value is then reported to the callback.
        checkBox.isSelected = !checkBox.isSelected
        maskComponentCallBack.onSelectedChanged(checkBox.isSelected)
    }

    interface MaskComponentCallback {
        fun onSelectedChanged(isSelected: Boolean)
        fun onProtocolClicked()
    }

}
