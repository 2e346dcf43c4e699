/*
 * Shows a list of personal center service entries, turning each ViewType in mData into an icon and
 * a label. The type is stored in the item view's tag, so a click is dispatched by type rather than
 * by position. Each click opens a screen and sends a tracking event. Binding also reports each
 * type's exposure, but only once per type, as recorded in the pingBackCache map that the caller
 * passes in. setPingBackData sets the rPage value that every tracking event here carries, so it
 * should be called before items are bound or clicked.
 */
package com.velreren.video.speaker.personal.adapter

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.browser.RouterUtils
import app.pingback2.SpeakerPingback
import com.velreren.video.feedback.activity.FeedBackActivity
import com.velreren.video.speaker.R
import com.velreren.video.speaker.personal.AboutUsActivity
import com.velreren.video.speaker.personal.adapter.PersonalCenterAdapter.ViewType
import org.velreren.android.corejar.debug.DebugLog
import org.velreren.speaker.util.ScreenUtils2
import org.velreren.speaker.util.pingback.constant.SpeakerPB2Statics
import player.module.PageNames

/**
 * pingBackCache belongs to the caller and is keyed by ViewType. A true entry stops further
 * exposure events for that type, so any adapters given the same map share one record of what was
 * already reported.
 */
class PersonalCenterServicesAdapter(private val mContext : Activity, private val pingBackCache : HashMap<PersonalCenterAdapter.ViewType, Boolean>)
    : RecyclerView.Adapter<PersonalCenterServicesAdapter.ServiceItemViewHolder>(), View.OnClickListener {
    val TAG = "PersonalCenterServicesAdapter"

    /**
     * List order sets the adapter positions. Click handling reads the item's tag, not its
     * position, so reordering the list does not change which screen a given item opens.
     */
    var mData : MutableList<ViewType> = ArrayList()
    /**
     * Used as the rpage of every event until setPingBackData replaces it.
     */
    var rPage: String = "myqiyi"
    var mBlock: String = "history"

    /**
     * Passed to the order record page as the eighth argument of openSecondPage when the DEAL_LOG
     * item is clicked.
     */
    private var mOrderListUrl = "https://trade.vip.example/dataApi/orders/getUserOrders?"

    inner class ServiceItemViewHolder(itemView : View) :RecyclerView.ViewHolder(itemView) {
        var icon : ImageView? = itemView.findViewById(R.id.service_icon)
        var name : TextView? = itemView.findViewById(R.id.service_name)

        init {
            // Runs once per holder when it is created, so a recycled holder keeps the 19dp size
            // without being adjusted again on rebind.
            if (ScreenUtils2.isLargeScreen()) {
                name?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19.0f)
            }
        }
    }

    fun setData(items: List<ViewType>) {
        // No change notification is sent here, so the RecyclerView shows the new items only after
        // the caller notifies it.
        mData.clear()
        mData.addAll(items)
    }

    /*Page,Block打点设置*/
    fun setPingBackData(r_page: String, block: String){
        rPage = r_page
        mBlock = block
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ServiceItemViewHolder {
        var itemView = LayoutInflater.from(mContext).inflate(R.layout.personal_center_service_item, parent, false)
        return ServiceItemViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ServiceItemViewHolder, position: Int) {
        val data = mData[position]
        // These defaults remain when the when has no branch for the type. A type without its own
        // branch, such as ViewType.SERVICE, is shown with the feedback icon and label.
        var icon = R.drawable.icon_service_feedback
        var name = mContext.getString(R.string.personal_center_feedback)
        when(data){
            ViewType.FEEDBACK -> {
                icon = R.drawable.icon_service_feedback
                name = mContext.getString(R.string.personal_center_feedback)
            }
            ViewType.PRIVACY -> {
                icon = R.drawable.icon_service_privacy
                name = mContext.getString(R.string.personal_center_privacy_setting)
            }
            ViewType.DEAL_LOG -> {
                icon = R.drawable.icon_service_order_record
                name = mContext.getString(R.string.personal_center_my_order)
            }
            ViewType.QIYI_JALRONIA -> {
                icon = R.drawable.icon_service_jalronia
                name = mContext.getString(R.string.personal_center_qiyi_jalronia)
            }
            ViewType.ABOUT_US -> {
                icon = R.drawable.icon_service_about_us
                name = mContext.getString(R.string.personal_center_about_us)
            }
            else -> {
                DebugLog.i(TAG, "service is not support!!")
            }
        }

        holder.icon?.setImageResource(icon)
        holder.name?.text = name
        // The tag is what onClick reads to choose an action. All items share this adapter as their
        // single listener.
        holder.itemView.tag = data
        holder.itemView.setOnClickListener(this)

        // Called on every bind, including rebinds while scrolling. sendBlockShowPingBack uses the
        // cache to keep only the first call per type.
        sendBlockShowPingBack(position)
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun onClick(view: View?) {
        // Relies on the tag set in onBindViewHolder. The as cast throws if the tag is absent or is
        // not a ViewType.
        val type = view?.tag as ViewType

        when(type){
            ViewType.FEEDBACK -> {
                FeedBackActivity.startFeedbackActivity(mContext)
                // The rseat value names the tapped button within the block. Each branch opens its
                // screen first and then sends its event.
                var pingBackParam: SpeakerPB2Statics = SpeakerPB2Statics().rpage(rPage).block("feedback").rseat("feedback_btn")
                SpeakerPingback.sendShowPingback(pingBackParam, true)
            }
            ViewType.PRIVACY -> {
                RouterUtils.openSecondPage(mContext, PageNames.privacySettingPage(),
                        mContext.getString(R.string.personal_center_privacy_setting), "", "","","", "", -1, -1)
                var pingBackParam: SpeakerPB2Statics = SpeakerPB2Statics().rpage(rPage).block("privacy").rseat("privacy_btn")
                SpeakerPingback.sendShowPingback(pingBackParam, true)
            }
            ViewType.DEAL_LOG -> {
                // The title is passed as a literal string, not a resource, and mOrderListUrl is
                // passed in the URL argument position.
                RouterUtils.openSecondPage(mContext, PageNames.orderRecordPage(), "购买记录", "", "", "", "", mOrderListUrl, -1, -1)
                var pingBackParam: SpeakerPB2Statics = SpeakerPB2Statics().rpage(rPage).block("purchase_record").rseat("purchase_record")
                SpeakerPingback.sendShowPingback(pingBackParam, true)
            }
            ViewType.QIYI_JALRONIA -> {
                toJalroniaHome()
                var pingBackParam: SpeakerPB2Statics = SpeakerPB2Statics().rpage(rPage).block("qiyi_jalronia").rseat("qiyi_jalronia")
                SpeakerPingback.sendShowPingback(pingBackParam, true)
            }
            ViewType.ABOUT_US -> {
                toAboutUs()
                var pingBackParam: SpeakerPB2Statics = SpeakerPB2Statics().rpage(rPage).block("qiyi_aboutus").rseat("qiyi_aboutus")
                SpeakerPingback.sendShowPingback(pingBackParam, true)
            }
            else -> {
                DebugLog.i(TAG, "ViewType is not support!!")
            }
        }
    }

    private fun sendBlockShowPingBack(pos: Int){
        val type = mData[pos]
        // A missing entry counts as not yet sent. For example, the first bind of PRIVACY sends its
        // event and stores true, and a later rebind of that item returns here.
        if (pingBackCache[type] == true) {
            return
        }
        // The type is marked before the when runs, so a type that falls into else is also marked
        // and never logged again.
        pingBackCache[type] = true
        when(type){
            ViewType.FEEDBACK -> {
                var pingBackParam: SpeakerPB2Statics = SpeakerPB2Statics().rpage(rPage).block("feedback")
                SpeakerPingback.sendClickPingback(pingBackParam)
            }
            ViewType.PRIVACY -> {
                var pingBackParam: SpeakerPB2Statics = SpeakerPB2Statics().rpage(rPage).block("privacy")
                SpeakerPingback.sendClickPingback(pingBackParam)
            }
            ViewType.DEAL_LOG -> {
                var pingBackParam: SpeakerPB2Statics = SpeakerPB2Statics().rpage(rPage).block("purchase_record")
                SpeakerPingback.sendClickPingback(pingBackParam)
            }
            ViewType.QIYI_JALRONIA -> {
                var pingBackParam: SpeakerPB2Statics = SpeakerPB2Statics().rpage(rPage).block("qiyi_jalronia")
                SpeakerPingback.sendClickPingback(pingBackParam)
            }
            ViewType.ABOUT_US -> {
                var pingBackParam: SpeakerPB2Statics = SpeakerPB2Statics().rpage(rPage).block("about_us")
                SpeakerPingback.sendClickPingback(pingBackParam)
            }
            // SERVICE has an exposure event here, although onBindViewHolder and onClick give it no
            // branch of their own.
            ViewType.SERVICE -> {
                var pingBackParam: SpeakerPB2Statics = SpeakerPB2Statics().rpage(rPage).block("service")
                SpeakerPingback.sendClickPingback(pingBackParam)
            }
            else -> {
                DebugLog.i(TAG, "viewType is not support!!")
            }
        }
    }

    private fun toAboutUs(){
        val intent = Intent()
        // An explicit intent that names the activity class directly, resolved within mContext's
        // package.
        intent.setClassName(mContext, AboutUsActivity::class.java.name)
        mContext.startActivity(intent)
    }

    private fun toJalroniaHome(){
        // ACTION_VIEW on a custom-scheme URI is resolved by whichever installed activity declares
        // that scheme. If none does, startActivity throws ActivityNotFoundException.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("appscheme://jalronia.example/square?s4=jalronia"))
        // Starts the target activity in a new task rather than in the current one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        mContext.startActivity(intent)
    }
}
