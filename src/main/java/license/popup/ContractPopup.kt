/*
 * Builds and shows a full-screen popup with contract text and agree and disagree buttons. The
 * constructor picks one of two layouts by orientation and screen size. It parses an HTML string
 * resource and swaps each link for a green, non-underlined span that opens an in-app web view.
 * show() posts the display onto the activity's decor view and sends a click pingback. Each button
 * hands the choice to the callback, dismisses the popup, then sends a show pingback tagged with
 * the choice.
 */
package license.popup

import android.app.Activity
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.URLSpan
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import app.datetime.ColorUtils2
import app.pingback2.SpeakerPingback
import app.stats2.PingbackCollector
import app.theme.ThemeManager
import callback.Callback2
import java.lang.ref.WeakReference
import org.velreren.context.QyContext
import org.velreren.speaker.activity.WebViewLauncher
import org.velreren.speaker.base.LayoutIds
import org.velreren.speaker.base.StringIds
import org.velreren.speaker.base.ViewIds
import org.velreren.speaker.util.BuildConfigUtils
import org.velreren.speaker.util.ScreenUtils2
import org.velreren.speaker.util.pingback.constant.SpeakerPB2Statics

/**
 * The activity is held only weakly, and callback may be null, in which case the buttons only
 * dismiss and report.
 */
class ContractPopup(
    private val activityRef: WeakReference<Activity>,
    private val callback: Callback2<Boolean>?
) : PopupWindow(activityRef.get()) {

    private var disagreeView: TextView? = null
    private var agreeView: TextView? = null
    private var contentTextView: TextView? = null

    /**
     * popupTag is only the log tag, while pingbackPage and pingbackSeat become the rpage and block
     * of every pingback this popup sends.
     */
    private var popupTag: String = "LicensePopup"
    private var pingbackPage: String = "private_pop"
    private var pingbackSeat: String = "qy_contract"

    init {
        height = ViewGroup.LayoutParams.MATCH_PARENT
        width = ViewGroup.LayoutParams.MATCH_PARENT
        this.isOutsideTouchable = false
        this.isFocusable = false
        this.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val config = activityRef.get()?.resources?.configuration
        // A portrait large screen, or a build forced to portrait, gets layoutId11; every other
        // case gets layoutId10.
        if ((config?.orientation == Configuration.ORIENTATION_PORTRAIT && ScreenUtils2.isLargeScreen()) || BuildConfigUtils.isPortrait()) {
            contentView = LayoutInflater.from(activityRef.get()).inflate(LayoutIds.layoutId11, null, false)
        } else {
            contentView = LayoutInflater.from(activityRef.get()).inflate(LayoutIds.layoutId10, null, false)
        }

        contentView.apply {
            disagreeView = this.findViewById(ViewIds.viewId27)
            agreeView = this.findViewById(ViewIds.viewId28)
            contentTextView = this.findViewById(ViewIds.viewId29)

            ThemeManager.getInstance().getTheme()

            Log.i(popupTag, BuildConfigUtils.getChannelKey())

            val textStr = resolveString(StringIds.stringId7)
            val spanned = Html.fromHtml(textStr)
            // Html.fromHtml returns an immutable Spanned, so it is copied into a builder to allow
            // span replacement.
            val spannable = SpannableStringBuilder(spanned)

            // Collects every link the HTML produced; with no links the array is empty and the loop
            // does nothing.
            val spans = spannable.getSpans(0, spannable.length, URLSpan::class.java)

            for (span in spans ?: emptyArray()) {
                val start = spannable.getSpanStart(span)
                val end = spannable.getSpanEnd(span)
                val url = span.url
                // URLSpan is itself a ClickableSpan, so leaving it would make LinkMovementMethod
                // fire its default handling too; the replacement covers the exact same range.
                spannable.removeSpan(span)

                val clickableSpan = ContractLinkSpan(url)
                // INCLUSIVE_EXCLUSIVE means text inserted at the start joins the span and text
                // inserted at the end does not.
                spannable.setSpan(clickableSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

                val foregroundSpan = ForegroundColorSpan(ColorUtils2.parseColor("#0bbe06"))
                spannable.setSpan(foregroundSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            }

            contentTextView?.text = spannable
            // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans.
            contentTextView?.movementMethod = LinkMovementMethod.getInstance()
            agreeView?.setText(StringIds.stringId8)
            agreeView?.setOnClickListener(::onAgreeClicked)
            disagreeView?.setText(StringIds.stringId6)
            disagreeView?.setOnClickListener(::onDisagreeClicked)
        }
    }

    /**
     * Returns 0 once the activity has been collected, so it then differs from any live activity's
     * hash.
     */
    fun getActivityHash(): Int {
        return activityRef.get()?.hashCode() ?: 0
    }

    fun getActivity(): Activity? {
        return activityRef.get()
    }

    /**
     * The return inside let leaves show() entirely, so a finishing or destroyed activity gets
     * neither a popup nor a pingback, while a collected activity still gets the pingback.
     */
    fun show() {
        activityRef?.get()?.let { activity ->
            if (activity.isFinishing || activity.isDestroyed) {
                return
            }

            val window = activity.window
            val decor = window?.decorView
            // Posting defers showAtLocation until the decor view processes its queue, after the
            // window is attached.
            decor?.post {
                PingbackCollector.setPageId(
                    "WelcomePage"
                )
                PingbackCollector.registerPage("WelcomePage")
                showAtLocation(activity.window.decorView, Gravity.CENTER, 0, 0)
            }
        }

        val statics = SpeakerPB2Statics()
            .rpage(pingbackPage)
            .block(pingbackSeat)
        SpeakerPingback.sendClickPingback(statics)
    }

    fun reportChoice(agreed: Boolean) {
        // true maps to contract_y and false to contract_n as the rseat.
        val mobs = if (agreed) "contract_y" else "contract_n"
        val statics = SpeakerPB2Statics()
            .rpage(pingbackPage)
            .block(pingbackSeat)
            .rseat(mobs)
        SpeakerPingback.sendShowPingback(statics, false)
    }

    private fun resolveString(resId: Int): String {
        return activityRef?.get()?.getString(resId) ?: ""
    }

    /**
     * The callback runs before dismiss, so any dismiss listener fires after the choice has been
     * delivered.
     */
    private fun onAgreeClicked(view: View) {
        callback?.onCallback(true)
        dismiss()
        reportChoice(true)
    }

    private fun onDisagreeClicked(view: View) {
        callback?.onCallback(false)
        dismiss()
        reportChoice(false)
    }

    private inner class ContractLinkSpan(private val url: String) : ClickableSpan() {
        override fun onClick(widget: View) {
            if (widget.isClickAllowed()) {
                WebViewLauncher.openSpeakerWebView(QyContext.getAppContext(), url, null)
            }
        }

        /**
         * The underline is dropped; the colour comes from the separate ForegroundColorSpan.
         */
        override fun updateDrawState(ds: TextPaint) {
            ds.isUnderlineText = false
        }

    }

    // allows at most one click per second on the same view
    private fun View.isClickAllowed(): Boolean {
        // The last click time lives in the view's tag, which must hold a Long or null. The first
        // click passes because last is 0. With clicks at 5000 and 5600 ms, the second is rejected
        // (600 < 1000). The tag still becomes 5600, so the next allowed click is at 6600.
        val last = if (this.tag != null) this.tag as Long else 0L
        this.tag = System.currentTimeMillis()
        return System.currentTimeMillis() - last >= 1000
    }

    companion object

}
