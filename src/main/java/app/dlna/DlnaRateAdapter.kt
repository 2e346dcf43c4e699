/*
 * Binds a list of integer rate codes into rows that show a label and an optional mark, both looked
 * up from the rate through DlanPlayDataCenter. The caller fills the list with setRateData and
 * registers a ValueReadyListener. Each bind compares the rate with the resolution of the data
 * center's current qimo object. The matching row is highlighted and cannot be tapped. Tapping any
 * other row sends a pingback, passes the rate to the listener and, for a few rates, shows a long
 * toast.
 */
package app.dlna

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import app.dialog2.ToastHelper
import app.device.DeviceUtils
import app.player2.DlanPlayDataCenter
import app.pingback2.SpeakerPingback
import app.res.LayoutIds
import res.StringRes
import app.res.ViewIds
import cast.panel.AbstractDlanController.ValueReadyListener
import org.velreren.android.corejar.debug.DebugLog
import org.velreren.context.QyContext
import org.velreren.speaker.util.pingback.constant.SpeakerPB2Statics

class DlnaRateAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val tag = "DlnaRateAdapterNew"

    private val rateList = mutableListOf<Int>()

    private var listener: ValueReadyListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(QyContext.getAppContext()).inflate(LayoutIds.dlnaRateItem, null)
        return RateViewHolder(view)
    }

    private fun getRateText(rate: Int): String {
        return DlanPlayDataCenter.getInstance().getRateLabel(rate, true)
    }

    override fun getItemCount(): Int {
        return rateList.size
    }

    /**
     * Copies the given rates without notifying the adapter, so the caller must refresh the
     * RecyclerView afterwards.
     */
    fun setRateData(inData: MutableList<Int>) {
        this.rateList.clear()
        this.rateList.addAll(inData)

        DebugLog.i(tag, "setRateAdapterData: " + this.rateList.size)
    }

    fun setListener(listener: ValueReadyListener?) {
        this.listener = listener
    }

    private fun sendRatePingback(seat: String) {
        val statics = SpeakerPB2Statics().rpage("full_ply").block("data_rate").rseat(seat)
        SpeakerPingback.sendShowPingback(statics, false)
    }

    /**
     * Rate codes fall into five seats, e.g. 55 sends ra_1080 and 96 sends ra_360; a rate in no
     * group sends nothing.
     */
    private fun reportRateClick(rate: Int) {
        when(rate) {
            1, 96->
                sendRatePingback("ra_360")

            2, 20->
                sendRatePingback("ra_480")

            3, 4, 14, 17->
                sendRatePingback("ra_720")

            5, 15, 18, 55, 93->
                sendRatePingback("ra_1080")

            10, 16, 19, 60->
                sendRatePingback("ra_4k")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val rate = rateList[position]
        val viewHolder = holder as RateViewHolder
        viewHolder.rateView.text = getRateText(rate)

        val firstVut = DlanPlayDataCenter.getInstance().getVutByRate(rate)
        DebugLog.i(tag, "Dlna rate: $rate  firstVut: $firstVut position: $position")
        var vipMark: String? = DlanPlayDataCenter.getVipMarkText(firstVut)
        // A vut of 14 shows the plain hint string with the mark view unselected; every other vut
        // keeps its own mark text and the selected style.
        if (firstVut == 14) {
            vipMark = QyContext.getAppContext().getString(StringRes.vutHintPlain)
            viewHolder.vipMarkView.isSelected = false
        } else {
            viewHolder.vipMarkView.isSelected = true
        }

        // Rates 10000 and 11000 take their mark from getFirstVutOfFakeRate, so they can show one
        // even when getVutByRate gave 0 or less; for other rates a non-positive vut hides the
        // mark.
        if (rate == 10000 || rate == 11000) {
            vipMark = DlanPlayDataCenter.getVipMarkText(DlanPlayDataCenter.getInstance().getFirstVutOfFakeRate(rate))
        } else if (firstVut <= 0) {
            vipMark = null
        }
        if (TextUtils.isEmpty(vipMark)) {
            viewHolder.vipMarkView.visibility = View.GONE
        } else {
            viewHolder.vipMarkView.text = vipMark
            viewHolder.vipMarkView.visibility = View.VISIBLE
        }

        // The row matching the qimo's resolution is made non-clickable and returns here, before
        // any click listener is attached.
        if (DlanPlayDataCenter.getInstance().getQimo() != null) {
            val qimo = DlanPlayDataCenter.getInstance().getQimo()
            if (qimo != null && qimo.getResolution() == rate) {
                viewHolder.rateView.isSelected = true
                holder.itemView.isClickable = false
                return
            }
        }
        viewHolder.rateView.isSelected = false
        holder.itemView.isClickable = true
        // On tap the pingback goes first, then the listener gets the rate, then the optional
        // toast.
        holder.itemView.setOnClickListener {
            reportRateClick(rate)
            listener?.onValueReady(rate)
            showToast(rate)
        }
    }

    //部分码率切换后弹出提示
    private fun showToast(rate: Int) {
        // Only rates 60, 55, 10, 16, 19 and 93 get a name, which is inserted into the
        // rateSwitchToast format; any other rate leaves the string empty and no toast is shown.
        var toastContent = ""
        when (rate) {
            60 -> toastContent = QyContext.getAppContext().getString(StringRes.rateName60)
            55 -> toastContent = QyContext.getAppContext().getString(StringRes.rateName55)
            10, 16, 19 -> toastContent =
                QyContext.getAppContext().getString(StringRes.rateName4k)

            93 -> toastContent = QyContext.getAppContext().getString(StringRes.rateName93)
        }
        if (!TextUtils.isEmpty(toastContent)) {
            val showContent = QyContext.getAppContext().getString(StringRes.rateSwitchToast, toastContent)
            DeviceUtils.showToast(
                ToastHelper.makeToast(
                    QyContext.getAppContext(),
                    showContent,
                    Toast.LENGTH_LONG
                ), 8000
            )
        }
    }

    class RateViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rateView: TextView = itemView.findViewById(ViewIds.rateName)

        val vipMarkView: TextView = itemView.findViewById(ViewIds.rateVipMark)
    }

}
