/*
 * Builds and shows a full-screen disclaimer popup whose text links open an in-app web view. It
 * picks one of two layouts by orientation and screen size. It turns an HTML string resource into
 * spannable text, replacing every link with a green, non-underlined throttled span. One view
 * dismisses the popup. show() posts the display onto the decor view and records privacy acceptance
 * once the popup is shown.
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
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import app.datetime.ColorUtils2
import java.lang.ref.WeakReference
import org.velreren.context.QyContext
import org.velreren.speaker.activity.WebViewLauncher
import org.velreren.speaker.base.LayoutIds
import org.velreren.speaker.base.StringIds
import org.velreren.speaker.base.ViewIds
import org.velreren.speaker.util.BuildConfigUtils
import org.velreren.speaker.util.ScreenUtils2

class DisclaimerPopup(private val activityRef: WeakReference<Activity>) : PopupWindow(activityRef.get()) {

    /**
     * messageView only acts as the close control; the formatted text goes into linkView.
     */
    private var messageView: TextView? = null
    private var linkView: TextView? = null

    init {
        height = ViewGroup.LayoutParams.MATCH_PARENT
        width = ViewGroup.LayoutParams.MATCH_PARENT
        this.isOutsideTouchable = false
        this.isFocusable = false
        this.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val config = activityRef.get()?.resources?.configuration
        // A portrait large screen, or a build forced to portrait, gets layoutId3; every other case
        // gets layoutId2.
        if ((config?.orientation == Configuration.ORIENTATION_PORTRAIT && ScreenUtils2.isLargeScreen()) || BuildConfigUtils.isPortrait()) {
            contentView = LayoutInflater.from(activityRef.get()).inflate(LayoutIds.layoutId3, null, false)
        } else {
            contentView = LayoutInflater.from(activityRef.get()).inflate(LayoutIds.layoutId2, null, false)
        }

        contentView.apply {
            messageView = this.findViewById(ViewIds.viewId28)
            linkView = this.findViewById(ViewIds.viewId29)

            val textStr = resolveString(StringIds.stringId1)
            val spanned = Html.fromHtml(textStr)
            val spannable = SpannableStringBuilder(spanned)

            // Every URLSpan is replaced over its own range. The URLSpan, a ClickableSpan too, is
            // removed so LinkMovementMethod fires only the custom span.
            val spans = spannable.getSpans(0, spannable.length, URLSpan::class.java)

            for (span in spans ?: emptyArray()) {
                val start = spannable.getSpanStart(span)
                val end = spannable.getSpanEnd(span)
                val url = span.url
                spannable.removeSpan(span)

                val clickableSpan = DisclaimerLinkSpan(url)
                spannable.setSpan(clickableSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

                val foregroundSpan = ForegroundColorSpan(ColorUtils2.parseColor("#0bbe06"))
                // Colour comes from this span because updateDrawState below only turns off the
                // underline.
                spannable.setSpan(foregroundSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            }

            linkView?.text = spannable
            // LinkMovementMethod is what routes taps on the text to the spans.
            linkView?.movementMethod = LinkMovementMethod.getInstance()
            messageView?.setOnClickListener(::onCloseClicked)
        }
    }

    /**
     * Returns without showing if the activity is collected, finishing or destroyed, or has no
     * window or decor view.
     */
    fun show() {
        activityRef.get()?.let { activity ->
            if (activity.isFinishing || activity.isDestroyed) {
                return
            }

            val window = activity.window ?: return
            val decor = window.decorView ?: return
            decor.post {
                showAtLocation(activity.window.decorView, Gravity.CENTER, 0, 0)
                // Acceptance is recorded as soon as the popup is displayed, not on any tap.
                PrivacyUtils.setPrivacyAccepted()
            }
        }
    }

    private fun resolveString(resId: Int): String {
        // Yields an empty string once the activity has been collected.
        return activityRef.get()?.getString(resId) ?: ""
    }

    private fun onCloseClicked(view: View) {
        dismiss()
    }

    private inner class DisclaimerLinkSpan(private val url: String) : ClickableSpan() {
        override fun onClick(widget: View) {
            if (widget.isClickAllowed()) {
                WebViewLauncher.openSpeakerWebView(QyContext.getAppContext(), url, null)
            }
        }

        override fun updateDrawState(ds: TextPaint) {
            ds.isUnderlineText = false
        }

    }

    // allows at most one click per second on the same view
    private fun View.isClickAllowed(): Boolean {
        // The last tap time is kept in the view's tag, so the tag must be a Long or null. A tap at
        // 3000 ms after one at 2500 ms is refused, and the tag still moves to 3000.
        val last = if (this.tag != null) this.tag as Long else 0L
        this.tag = System.currentTimeMillis()
        return System.currentTimeMillis() - last >= 1000
    }
}
