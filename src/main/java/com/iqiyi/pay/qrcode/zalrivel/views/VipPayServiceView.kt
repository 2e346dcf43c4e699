/*
 * A layout that shows a service protocol line. Tapping it opens the bound protocol URL in a web
 * view, unless the caller supplies its own listener.
 */
package com.iqiyi.pay.qrcode.zalrivel.views

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import app.resourceids.LayoutIds
import app.resourceids.StringIds
import app.resourceids.ViewIds
import org.velreren.context.QyContext
import org.velreren.speaker.activity.WebViewLauncher
import org.velreren.speaker.util.StringUtils2

class VipPayServiceView(context: Context, attrs: AttributeSet) : RelativeLayout(context, attrs) {

    private val protocolText: TextView
    private var protocolUrl: String? = null

    init {
        LayoutInflater.from(context).inflate(LayoutIds.vipPayServiceView, this)
        protocolText = findViewById(ViewIds.protocolText)
        // This default listener reads protocolUrl at tap time, so a URL bound later is still
        // picked up.
        protocolText.setOnClickListener { openProtocolUrl(this) }
    }

    fun bindProtocol(protocolUrl: String, clickListener: OnClickListener?) {
        // An empty URL hides the text but keeps its space (INVISIBLE). A URL stored by an earlier
        // call stays in place.
        if (StringUtils2.isEmptyString(protocolUrl)) {
            protocolText.visibility = View.INVISIBLE
        } else {
            this.protocolUrl = protocolUrl
            protocolText.visibility = View.VISIBLE

            val s = SpannableString(QyContext.getAppContext().getString(StringIds.vipServiceProtocol))
            // Colors a fixed range, characters 9 up to but not including 17 of the string
            // resource, no matter what text the resource holds.
            s.setSpan(ForegroundColorSpan(Color.parseColor("#0BBE06")), 9, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            protocolText.text = s
        }
        // A non-null listener replaces the default one, so tapping no longer opens protocolUrl. A
        // null listener keeps whatever was set before.
        if (clickListener != null) {
            protocolText.setOnClickListener(clickListener)
        }
    }

    private fun openProtocolUrl(serviceView: VipPayServiceView) {
        val url = serviceView.protocolUrl
        // A null value means no non-empty URL has been bound yet, and then the tap does nothing.
        if (url != null) {
            WebViewLauncher.openSpeakerWebView(serviceView.context, url, null)
        }
    }
}
