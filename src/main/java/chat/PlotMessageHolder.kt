/*
 * Binds the header row of the chat. In simple draw mode only the notification container is shown.
 * Otherwise it shows a notification line ending in a tappable link, plus optional plot text. Plot
 * text longer than four lines gets a fold icon, and taps on its layout flip the per-holder
 * expanded flag and swap maxLines, ellipsize and the fold icon for the current theme. The fold
 * icon is revealed only after layout, because the text's line count is not known until then.
 */
package chat

import android.content.Context
import android.text.Spanned
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import jalronia.helper.ChatThemeHelper
import jalronia.helper.NpcNavigator
import app.ui.binding.PlotMessageBinding
import com.velreren.jalronia.model.InitData
import res.ColorRes
import res.DrawableRes
import res.StringResources

class PlotMessageHolder(
    private val messageAdapter: ChatAdapter,
    private val binding: PlotMessageBinding
) : RecyclerView.ViewHolder(binding.root) {

    private val logTag = "jalronia#NotificationHold"
    private val notificationText: TextView = binding.notificationText
    private val plotMessageLayout: RelativeLayout = binding.plotMessage
    private val plotMessageText: TextView = binding.plotMessageText
    private val plotMessageFold: ImageView = binding.plotMessageFold

    /**
     * Starts collapsed; toggleExpanded reads it to choose the next state and then flips it.
     */
    private var expanded = false
    private var measuredHeight = 0

    /**
     * Span that passes its url to NpcNavigator.openWebView on tap and draws the link in the link
     * color with no underline.
     */
    private class LinkSpan(
        private val context: Context,
        private val url: String
    ) : ClickableSpan() {
        override fun onClick(widget: View) {
            NpcNavigator.openWebView(context, url, "", false)
        }

        override fun updateDrawState(ds: TextPaint) {
            ds.isUnderlineText = false
            ds.color = ContextCompat.getColor(context, ColorRes.LINK_COLOR)
        }
    }

    /**
     * Hides every child of the notification container but leaves the container itself visible.
     */
    fun showNotificationOnly() {
        binding.notificationContainer.visibility = View.VISIBLE
        notificationText.visibility = View.GONE
        plotMessageLayout.visibility = View.GONE
        plotMessageText.visibility = View.GONE
        plotMessageFold.visibility = View.GONE
    }

    private fun showNotificationLink() {
        notificationText.visibility = View.VISIBLE
        plotMessageLayout.visibility = View.GONE
        plotMessageText.visibility = View.GONE
        plotMessageFold.visibility = View.GONE

        val context = notificationText.context
        val text = context.getString(StringResources.NOTIFICATION_TEXT)
        val linkText = context.getString(StringResources.NOTIFICATION_LINK)
        // The span covers only the appended link text: if text has 20 characters and linkText 4,
        // it spans indices 20 to 24.
        val spannableString = SpannableString(text + linkText)
        spannableString.setSpan(
            LinkSpan(context, "https://docs.example/m/up/63x0bfey.html?qyc-pr=1"),
            text.length,
            spannableString.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        notificationText.text = spannableString
        // Without LinkMovementMethod, taps on a ClickableSpan inside a TextView are not delivered.
        notificationText.movementMethod = LinkMovementMethod.getInstance()
        ChatThemeHelper.applyInputBarTheme(messageAdapter.isDarkTheme(), binding)
    }

    private fun bindPlotMessage(initData: InitData?) {
        val plotContent = initData?.roleConfig?.plotContent ?: ""
        // With no plot content, the plot views keep the GONE state set by showNotificationLink.
        if (TextUtils.isEmpty(plotContent)) {
            return
        }
        plotMessageLayout.visibility = View.VISIBLE
        plotMessageText.visibility = View.VISIBLE
        // The fold icon starts hidden; only the posted check below can reveal it.
        plotMessageFold.visibility = View.GONE
        plotMessageText.text = plotContent

        // lineCount is 0 until the TextView has been laid out, so the check is posted to run after
        // layout.
        plotMessageText.post {
            updateFoldVisibility(this)
        }

        plotMessageText.measure(
            View.MeasureSpec.makeMeasureSpec(
                plotMessageText.width,
                View.MeasureSpec.EXACTLY
            ),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        measuredHeight = plotMessageText.measuredHeight
        plotMessageLayout.setOnClickListener { view ->
            toggleExpanded(this, view)
        }
    }

    private fun updateFoldVisibility(holder: PlotMessageHolder) {
        val lineCount = holder.plotMessageText.lineCount
        // Text of more than four lines needs the fold icon. This method never hides the icon,
        // relying on bindPlotMessage having set it GONE first.
        if (lineCount > 4) {
            holder.plotMessageFold.visibility = View.VISIBLE
        }
    }

    /**
     * Collapsing restores a four-line limit with a trailing ellipsis; expanding removes both
     * limits.
     */
    private fun toggleExpanded(holder: PlotMessageHolder, view: View) {
        if (holder.expanded) {
            holder.plotMessageText.maxLines = 4
            holder.plotMessageText.ellipsize = TextUtils.TruncateAt.END
            holder.plotMessageFold.setImageResource(
                if (holder.messageAdapter.isDarkTheme()) {
                    DrawableRes.FOLD_EXPANDED_DARK
                } else {
                    DrawableRes.FOLD_EXPANDED_LIGHT
                }
            )
        } else {
            holder.plotMessageText.maxLines = Int.MAX_VALUE
            holder.plotMessageText.ellipsize = null
            holder.plotMessageFold.setImageResource(
                if (holder.messageAdapter.isDarkTheme()) {
                    DrawableRes.FOLD_COLLAPSED_DARK
                } else {
                    DrawableRes.FOLD_COLLAPSED_LIGHT
                }
            )
        }
        holder.expanded = !holder.expanded
    }

    fun bind(isSimpleDrawMode: Boolean, initData: InitData?) {
        Log.d(logTag, "bind isSimpleDrawMode $isSimpleDrawMode, initData: ${initData?.roleConfig?.plotContent}")
        if (isSimpleDrawMode) {
            showNotificationOnly()
        } else {
            showNotificationLink()
            bindPlotMessage(initData)
        }
    }
}
