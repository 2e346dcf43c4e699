/*
 * Manages an agreement checkbox inside the given root view. The constructor finds the checkbox,
 * the protocol row and the tip text, and sets the box's initial state from SpeakerConfigUtils. It
 * also wires clicks and builds the tip as link text. Each click flips the box's selected state and
 * reports the new state to the listener set by setListener. Callers check isUnchecked before going
 * on, and they call showProtocolTip to toast and shake the row. Listener and CheckListener turn
 * each check change into a page-visibility change or a commit-button change.
 */
package app.protocol

import android.view.View
import android.widget.TextView
import org.velreren.android.video.ui.account.R
import org.velreren.context.QyContext
import org.velreren.speaker.util.SpeakerConfigUtils
import app.dialog2.ToastHelper
import passport.settings.PassportUtils
import ui.helper.PBUIHelper

class ProtocolCheckHolder(private val rootView: View) {
    /**
     * These are nullable because findViewById returns null when the layout lacks the id; every
     * method below tolerates that.
     */
    private var checkbox: View? = null
    private var protocolRoot: View? = null
    private var listener: ProtocolCheckListener? = null

    init {
        val view: View = rootView.findViewById(R.id.protocol_check)
        checkbox = rootView.findViewById(R.id.checkbox)
        protocolRoot = rootView.findViewById(R.id.protocol_root)
        checkbox?.let { it ->
            it.isSelected = SpeakerConfigUtils.isLoginProtocolSelected()
            it.setOnClickListener { view ->
                onCheckClick(it, this, view)
            }
        }
        val textView: TextView = rootView.findViewById(R.id.tip_protocol)
        PBUIHelper.buildLinkText(
            textView,
            QyContext.getAppContext().getString(R.string.protocol_check_tips),
            PassportUtils.getColorOrZero("#0BBE06")
        )
    }

    companion object {
        private fun onCheckClick(view: View, holder: ProtocolCheckHolder, checkView: View) {
            // The state is flipped before the listener is notified, so the listener gets the new
            // value; clicks made before setListener are not reported.
            view.isSelected = !(view.isSelected)
            holder.listener?.onCheckChanged(view.isSelected)
        }
    }

    fun hideView(view: View?) {
        view?.visibility = View.GONE
    }

    /**
     * With no checkbox this returns false, so a layout without the box never counts as unchecked.
     */
    fun isUnchecked(): Boolean {
        return checkbox != null && !checkbox!!.isSelected
    }

    /**
     * This discards the user's clicks and restores the stored setting; the listener is not
     * notified.
     */
    fun resetChecked() {
        checkbox?.let { it.isSelected = SpeakerConfigUtils.isLoginProtocolSelected() }
    }

    fun setListener(listener: ProtocolCheckListener?) {
        this.listener = listener
    }

    fun showProtocolTip() {
        ToastHelper.showTextToast(
            QyContext.getAppContext(),
            "请您阅读后勾选同意用户协议和隐私政策"
        )
        PhoneNumberHelper.shakeView(protocolRoot)
    }

    fun updateVisibility(view: View?) {
        // The view is hidden while the box is checked and is shown when the box is unchecked or
        // missing.
        view?.visibility = if (checkbox != null && checkbox!!.isSelected) View.GONE else View.VISIBLE
    }

    fun interface ProtocolCheckListener {
        fun onCheckChanged(checked: Boolean)
    }

    /** A login page whose controls follow the box: checked as if the page were shown. */
    interface Listener : ProtocolCheckListener {
        fun onPageVisibilityChanged(pageVisible: Boolean)

        override fun onCheckChanged(checked: Boolean) = onPageVisibilityChanged(checked)
    }

    /** A page whose commit button is enabled only while the box is checked. */
    interface CheckListener : ProtocolCheckListener {
        fun setCommitEnabled(enabled: Boolean)

        override fun onCheckChanged(checked: Boolean) = setCommitEnabled(checked)
    }
}
