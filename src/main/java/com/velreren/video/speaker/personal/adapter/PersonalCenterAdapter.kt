/*
 * Builds the personal-center screen as one vertical RecyclerView whose rows come from ViewType
 * values. initItemData fills mItemList from child-mode, login and preference state.
 * getItemViewType hands each entry's ordinal to RecyclerView, and onCreateViewHolder maps that
 * ordinal back to a layout and holder. The history, collection, subscription and purchase rows
 * each host a horizontal child list fed by one of four PersonalCenterVideoAdapter instances, and
 * the other-services row hosts a PersonalCenterServicesAdapter fed by mServiceItems. The set*
 * methods only store references, so rows change only after refreshItem, notifyRefreshItem or
 * another notify call.
 */
package com.velreren.video.speaker.personal.adapter

import android.app.Activity
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velreren.video.speaker.R
import com.velreren.video.speaker.galroto.GalroToUtil
import com.velreren.video.speaker.galroto.card.HMUserInfoCardViewHolder
import com.velreren.video.speaker.personal.bean.KnowledgeItem
import com.velreren.video.speaker.subscribe.SubscribedItem
import app.browser.RouterUtils
import app.ott.OttLoginController
import passport.module.PassportModuleHelper
import app.childmode.ChildModeController
import app.throttle.CouponsManager
import app.vipinfo.BannerConfig
import app.vip.VipConfig
import app.history.PlayRecord
import app.pingback2.SpeakerPingback
import player.module.AppInfoHolder
import player.module.PageNames
import org.velreren.basecore.dbcache.BaseData
import org.velreren.basecore.utils.SharedPreferencesFactory
import org.velreren.context.QyContext
import org.velreren.android.corejar.debug.DebugLog
import org.velreren.speaker.util.pingback.constant.SpeakerPB2Statics
import org.velreren.speaker.util.ScreenUtils2
import org.velreren.video.module.collection.exbean.QidanInfor
import decoration.SpaceItemDecoration as ItemSpacingDecoration

/**
 * The footer row reuses the mFooterView instance passed in here rather than inflating one.
 * recyclerView is used only to post deferred item notifications in notifyRefreshItem.
 */
class PersonalCenterAdapter(
    private val mActivity: Activity,
    private val mFooterView: View,
    private val recyclerView: RecyclerView
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(),View.OnClickListener {

    private val TAG = "PersonalCenterAdapter"

    /**
     * Each child adapter is created once in init and reused by every bind of its row type, so a
     * rebound holder gets the same adapter instance with fresh data.
     */
    private val mCollectionAdapter: PersonalCenterVideoAdapter
    private val mHistoryAdapter: PersonalCenterVideoAdapter
    private val mPurchasedAdapter: PersonalCenterVideoAdapter
    private val mMySubscribeAdapter: PersonalCenterVideoAdapter
    private val mServicesAdapter: PersonalCenterServicesAdapter
    /**
     * Passed as the page URL when the purchased row's more button opens its second page, together
     * with 70 and 7, the same two numbers mPurchasedAdapter receives in setPingBackData.
     */
    private var mPurchasedUrl: String = "https://openapi.m.video.example/audio_views_category/3.0/knowledge_subscribe?card_v=3.0"

    /**
     * Filled only through the set* methods below. Null or empty makes the matching row show its
     * no-content text instead of a list.
     */
    private var mHistoryData: List<PlayRecord>? = null
    private var mKnowledgeData: ArrayList<KnowledgeItem>? = null
    private var mCollectionData: ArrayList<QidanInfor>? = null
    private var mSubscribeData: ArrayList<SubscribedItem>? = null

    /**
     * Assigned on the first line of initItemData, which init calls before anything reads it. It is
     * rebuilt from scratch on every refreshItem.
     */
    private lateinit var mItemList: ArrayList<ViewType>
    private val R_PAGE = "myqiyi"
    // 埋点缓存，避免一个item中多次绑定重复发送埋点
    private val pingBackSentCache = HashMap<ViewType, Boolean>()
    /**
     * This initializer must stay above the init block: Kotlin runs property initializers and init
     * blocks in source order, and initItemData calls mServiceItems.clear() on this list.
     */
    private val mServiceItems = ArrayList<ViewType>()
    /**
     * Handed to the user info card holder on every bind. Setting it has no visible effect until
     * that row is rebound.
     */
    private var mVipHeadInfo: BannerConfig? = null

    private var isLogin: Boolean = false

    init {
        // Runs before the child adapters exist. It only touches mItemList and mServiceItems, so
        // the order is safe.
        initItemData()
        //登录状态
        isLogin = PassportModuleHelper.isAdultVerified()
        //历史记录
        mHistoryAdapter = PersonalCenterVideoAdapter(mActivity, PersonalCenterVideoAdapter.VideoType.HISTORY)
        // Each video adapter gets the shared page name, its own block name and two numbers that
        // differ per adapter. The numbers are passed through as given.
        mHistoryAdapter.setPingBackData(R_PAGE, "my_history", 70, 2)
        //已购课程
        mPurchasedAdapter = PersonalCenterVideoAdapter(mActivity, PersonalCenterVideoAdapter.VideoType.PURCHASED)
        mPurchasedAdapter.setPingBackData(R_PAGE, "my_purchased", 70, 7)
        //我的收藏
        mCollectionAdapter = PersonalCenterVideoAdapter(mActivity, PersonalCenterVideoAdapter.VideoType.COLLECTION)
        mCollectionAdapter.setPingBackData(R_PAGE, "my_collection", 8, 0)
        //我的订阅
        mMySubscribeAdapter = PersonalCenterVideoAdapter(mActivity, PersonalCenterVideoAdapter.VideoType.SUBSCRIBE)
        mMySubscribeAdapter.setPingBackData(R_PAGE, "my_subscribe", 80, 10)


        mServicesAdapter = PersonalCenterServicesAdapter(mActivity, pingBackSentCache)
        mServicesAdapter.setPingBackData(R_PAGE, "my_service")
    }

    enum class ViewType {
        USER_INFO_CARD,
        HISTORY,
        COLLECTION,
        PURCHASED,
        MY_SUBSCRIBE,
        FEEDBACK,
        PRIVACY,
        SERVICE,
        FOOTER,
        LOGOUT,
        DEAL_LOG,
        OTHER_SERVICES,
        QIYI_JALRONIA,
        ABOUT_US,
        DEFAULT
    }

    //注意ordinal顺序
    private fun initItemData() {
        // Example: with child mode off, a verified login and no OTT login, the list becomes
        // USER_INFO_CARD, HISTORY, COLLECTION, MY_SUBSCRIBE, PURCHASED, OTHER_SERVICES, LOGOUT,
        // FOOTER, which is eight rows. In child mode the same login gives USER_INFO_CARD,
        // FEEDBACK, LOGOUT, FOOTER.
        mItemList = ArrayList()
        mItemList.add(ViewType.USER_INFO_CARD)

        val childMode = ChildModeController.isChildMode()
        if (childMode) {
            mItemList.add(ViewType.FEEDBACK)
        } else {
            mItemList.addAll(
                listOf(
                    ViewType.HISTORY,
                    ViewType.COLLECTION,
                    ViewType.MY_SUBSCRIBE,
                    ViewType.PURCHASED,
                    ViewType.OTHER_SERVICES
                )
            )
        }
        // Cleared first because refreshItem calls this method again; without the clear, the
        // service entries would pile up on each refresh.
        mServiceItems.clear()
        // A verified login adds DEAL_LOG, so the services row has three to five entries depending
        // on login and the preference below.
        if (PassportModuleHelper.isAdultVerified()) {
            mServiceItems.addAll(
                listOf(
                    ViewType.FEEDBACK,
                    ViewType.PRIVACY,
                    ViewType.DEAL_LOG
                )
            )
        } else {
            mServiceItems.addAll(listOf(ViewType.FEEDBACK, ViewType.PRIVACY))
        }

        val jalronia = SharedPreferencesFactory.get(
            QyContext.getAppContext(),
            "iqiyi_jalronia_enable",
            0
        )
        // Only a stored value of exactly 1 adds the entry. The default of 0 and any other value
        // leave it out.
        if (jalronia == 1) {
            mServiceItems.add(ViewType.QIYI_JALRONIA)
        }
        // Always the last service entry, after the optional JALRONIA entry.
        mServiceItems.add(ViewType.ABOUT_US)

        //登录账号即显示登出
        if (PassportModuleHelper.isAdultVerified() && !OttLoginController.isOttLoggedIn()) {
            mItemList.add(ViewType.LOGOUT)
        }
        // FOOTER is always appended last, so exactly one row is backed by the shared mFooterView.
        mItemList.add(ViewType.FOOTER)
    }

    class ItemWithRecyclerViewHolder(itemView: View, activity: Activity) :
        RecyclerView.ViewHolder(itemView) {
        var textView: TextView? = itemView.findViewById(R.id.text_content)
        var itemClickableLayout: View? = itemView.findViewById(R.id.item_layout)
        var recyclerView: RecyclerView? = itemView.findViewById(R.id.recycler_view)
        var noContentTextView: TextView? = itemView.findViewById(R.id.no_content)
        var mMoreButton: View? = itemView.findViewById(R.id.more_button)
        var mMoreTextView: TextView? = itemView.findViewById(R.id.id_more)

        /**
         * The setup runs once per created holder, so the large-screen check is evaluated when the
         * view is inflated and is not repeated on rebinds.
         */
        init {
            recyclerView?.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
            recyclerView?.addItemDecoration(
                ItemSpacingDecoration(
                    13,
                    0,
                    0,
                    0
                )
            )
            recyclerView?.setHasFixedSize(true)
            if (ScreenUtils2.isLargeScreen()) {
                textView?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22f)
                noContentTextView?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22f)
                mMoreTextView?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22f)

                // The dp values are converted to pixels through GalroToUtil.dp2px before being
                // applied as left, top, right and bottom padding.
                recyclerView?.setPadding(
                    GalroToUtil.dp2px(13),
                    GalroToUtil.dp2px(5),
                    GalroToUtil.dp2px(13),
                    GalroToUtil.dp2px(15)
                )
                // The more button, the title and the no-content text all get the same fixed height
                // from size_32dp, but only on large screens.
                val layoutParams = mMoreButton?.layoutParams
                layoutParams?.run {
                    this.height = itemView.resources.getDimensionPixelSize(R.dimen.size_32dp)
                }
                (textView?.layoutParams)?.run {
                    this.height = itemView.resources.getDimensionPixelSize(R.dimen.size_32dp)
                }
                (noContentTextView?.layoutParams)?.run {
                    this.height = itemView.resources.getDimensionPixelSize(R.dimen.size_32dp)
                }
            }
        }
    }

    class ItemVipInfoCardViewHolder(itemView: View, activity: Activity) : RecyclerView.ViewHolder(itemView){
        var promotionTip: LinearLayout = itemView.findViewById(R.id.promotion_root)
    }

    class ItemNonVipCardViewHolder(itemView: View, activity: Activity) : RecyclerView.ViewHolder(itemView){
        var promotionTip: LinearLayout = itemView.findViewById(R.id.promotion_root)
        var payButton: TextView = itemView.findViewById(R.id.pay_vip_button)
    }

    class NormalItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var textView: TextView? = itemView.findViewById(R.id.text_content)
        var itemClickableLayout: View? = itemView.findViewById(R.id.item_layout)

        init {
            if (ScreenUtils2.isLargeScreen()) {
                textView?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22f)
            }
        }
    }

    class ItemOtherServicesViewHolder(itemView: View, activity: Activity) :
        RecyclerView.ViewHolder(itemView) {
        var textView: TextView? = itemView.findViewById(R.id.text_content)
        var recyclerView: RecyclerView? = itemView.findViewById(R.id.recycler_view)

        init {
            recyclerView?.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
            // The services row uses a different decoration from the video rows and only enlarges
            // its title on large screens.
            recyclerView?.addItemDecoration(ItemSpacingDecoration(0, 0, 12, 0))
            recyclerView?.setHasFixedSize(true)
            if (ScreenUtils2.isLargeScreen()) {
                textView?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22f)
            }
        }
    }

    class ItemUnloginCardViewHolder(itemView: View, activity: Activity) : RecyclerView.ViewHolder(itemView) {
        var loginButton: TextView = itemView.findViewById(R.id.login_button)
        var promotionTip: LinearLayout = itemView.findViewById(R.id.promotion_root)
        var payButton: TextView = itemView.findViewById(R.id.pay_vip_button)
    }

    class FooterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    class LogoutViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun getItemCount(): Int {
        return mItemList.size
    }

    fun getRpage(): String {
        return R_PAGE
    }

    override fun getItemViewType(position: Int): Int {
        // The ordinal becomes the view type, so reordering ViewType shifts every type id. Example:
        // MY_SUBSCRIBE has ordinal 4, and at position 3 of the eight-row example list this returns
        // 4.
        return mItemList[position].ordinal
    }

    /**
     * Only rows that show a title get text here. All other ordinals map to an empty string.
     */
    private fun getItemTitle(typeOrdinal: Int): String = when (typeOrdinal) {
        ViewType.HISTORY.ordinal -> mActivity.getString(R.string.personal_center_history)
        ViewType.PURCHASED.ordinal -> mActivity.getString(R.string.personal_center_purchased)
        ViewType.COLLECTION.ordinal -> mActivity.getString(R.string.personal_center_collection)
        ViewType.OTHER_SERVICES.ordinal -> mActivity.getString(R.string.personal_center_other_services)
        ViewType.MY_SUBSCRIBE.ordinal -> mActivity.getString(R.string.personal_center_subscribe)
        else -> ""
    }

    /**
     * 布局
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            // All four video rows share one layout and holder class, and bindRecyclerViewHolder
            // tells them apart by ordinal.
            ViewType.HISTORY.ordinal, ViewType.COLLECTION.ordinal,
            ViewType.PURCHASED.ordinal, ViewType.MY_SUBSCRIBE.ordinal -> {
                val view = LayoutInflater.from(mActivity)
                    .inflate(R.layout.personal_center_item_with_recyclerview, parent, false)
                ItemWithRecyclerViewHolder(view, mActivity)
            }

            ViewType.FOOTER.ordinal -> FooterViewHolder(mFooterView)
            ViewType.LOGOUT.ordinal -> LogoutViewHolder(
                LayoutInflater.from(mActivity).inflate(
                    R.layout.personal_center_item_logout,
                    parent,
                    false
                )
            )
            ViewType.OTHER_SERVICES.ordinal -> {
                val view = LayoutInflater.from(mActivity)
                    .inflate(R.layout.personal_center_item_other_services, parent, false)
                ItemOtherServicesViewHolder(view,mActivity)
            }

            ViewType.USER_INFO_CARD.ordinal -> {
                val view = LayoutInflater.from(mActivity)
                    .inflate(R.layout.hm_card_vip_user_info, parent, false)
                HMUserInfoCardViewHolder(VipConfig.PageType.Personal_Center, view)
            }

            else -> {
                val view = LayoutInflater.from(mActivity)
                    .inflate(R.layout.personal_center_item_normal, parent, false)
                NormalItemHolder(view)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // NormalItemHolder and FooterViewHolder get no binding here, but they still reach the
        // block pingback below.
        when (holder) {
            is ItemWithRecyclerViewHolder -> bindRecyclerViewHolder(holder, position)
            is LogoutViewHolder -> bindLogoutViewHolder(holder)
            is ItemOtherServicesViewHolder -> bindOtherServicesViewHolder(holder, position)
            is HMUserInfoCardViewHolder ->{
                holder.setVipHeadInfo(mVipHeadInfo)
                GalroToUtil.bindViewHolder(holder,null,null,null)
            }
        }
        // Runs on every bind, including rebinds after scrolling. sendBlockShowPingBack keeps this
        // to one pingback per row type.
        sendBlockShowPingBack(position)
    }

    /**
     * 渲染数据
     */
    private fun bindRecyclerViewHolder(holder: ItemWithRecyclerViewHolder, position: Int) {
        // The type is captured by the click listener below. A new listener replaces the old one on
        // each bind, so a recycled holder always acts on its current row.
        val type = getItemViewType(position)
        //title
        holder.textView?.text = getItemTitle(type)
        //更多按钮
        holder.mMoreButton?.setOnClickListener {
            if (type == ViewType.HISTORY.ordinal) {
                RouterUtils.openPlayerRecord(mActivity, 0, "0")
                val pingbackPrams = SpeakerPB2Statics().rpage(R_PAGE).block("my_history").rseat("history")
                SpeakerPingback.sendShowPingback(pingbackPrams, true)
            } else if (type == ViewType.PURCHASED.ordinal) {
                // Opens the purchased page with a fixed title, empty values for the four middle
                // arguments and mPurchasedUrl.
                RouterUtils.openSecondPage(
                    mActivity,
                    PageNames.getSecondPageName(),
                    "已购课程",
                    "",
                    "",
                    "",
                    "",
                    mPurchasedUrl,
                    70,
                    7
                )
                val pingbackPrams = SpeakerPB2Statics().rpage(R_PAGE).block("my_purchased").rseat("purchased")
                SpeakerPingback.sendShowPingback(pingbackPrams, true)
            } else if (type == ViewType.COLLECTION.ordinal) {
                RouterUtils.openCollection(mActivity)
                val pingbackPrams = SpeakerPB2Statics().rpage(R_PAGE).block("my_collection").rseat("collection")
                SpeakerPingback.sendShowPingback(pingbackPrams, true)
            } else if (type == ViewType.MY_SUBSCRIBE.ordinal) {
                RouterUtils.openMySubscribed(mActivity)
                val pingbackPrams = SpeakerPB2Statics().rpage(R_PAGE).block("my_subscribed").rseat("subscribed")
                SpeakerPingback.sendShowPingback(pingbackPrams, true)
            }
        }
        // Each branch pairs one data field with its own adapter and empty-state string, so a new
        // video row needs a branch here as well as in onCreateViewHolder.
        when (type) {
            ViewType.HISTORY.ordinal -> {
                renderRecyclerViewItem(
                    holder,
                    mHistoryAdapter,
                    mHistoryData,
                    mActivity.getString(R.string.personal_center_history_null_data)
                )
            }

            ViewType.PURCHASED.ordinal -> {
                renderRecyclerViewItem(
                    holder,
                    mPurchasedAdapter,
                    mKnowledgeData,
                    mActivity.getString(R.string.personal_center_purchased_null_data)
                )
            }

            ViewType.COLLECTION.ordinal -> {
                renderRecyclerViewItem(
                    holder,
                    mCollectionAdapter,
                    mCollectionData,
                    mActivity.getString(R.string.personal_center_collection_null_data)
                )
            }

            ViewType.MY_SUBSCRIBE.ordinal -> {
                renderRecyclerViewItem(
                    holder,
                    mMySubscribeAdapter,
                    mSubscribeData,
                    mActivity.getString(R.string.personal_center_subscribe_null_data)
                )
            }
        }
    }

    private fun bindOtherServicesViewHolder(
        holder: ItemOtherServicesViewHolder,
        position: Int
    ) {
        DebugLog.i(TAG, "bindOtherServicesViewHolder")
        val type = getItemViewType(position)
        //title
        holder.textView?.text = getItemTitle(type)
        // The same mServiceItems list is pushed again and a full refresh is forced on every bind,
        // so changes from refreshItem reach the services adapter.
        holder.recyclerView?.visibility = View.VISIBLE
        holder.recyclerView?.adapter = mServicesAdapter
        mServicesAdapter.setData(mServiceItems)
        mServicesAdapter.notifyDataSetChanged()
    }

    private fun bindLogoutViewHolder(
        holder: LogoutViewHolder
    ) {
        // Only the whole row is clickable. The logout itself is left to the dialog that
        // RouterUtils.showDialog opens.
        holder.itemView.setOnClickListener {
            RouterUtils.showDialog(mActivity)
            val pingbackPrams = SpeakerPB2Statics().rpage(R_PAGE).block("exitconfirm")
            SpeakerPingback.sendClickPingback(pingbackPrams)
        }
    }

    /**
     * 渲染RecyclerView类型列表
     */
    private fun renderRecyclerViewItem(
        holder: ItemWithRecyclerViewHolder,
        adapter: PersonalCenterVideoAdapter?,
        data: List<BaseData>?,
        noContentText: String
    ) {
        // A null list and an empty list take the same path: the child list is hidden, the
        // no-content text is shown and the more button is removed.
        if (data?.isNotEmpty() == true) {
            holder.recyclerView?.visibility = View.VISIBLE
            // INVISIBLE rather than GONE keeps the no-content view's space in the layout while the
            // list is visible.
            holder.noContentTextView?.visibility = View.INVISIBLE
            holder.recyclerView?.adapter = adapter
            // The compiler accepts these element types as BaseData, and the list is cast to
            // MutableList before it is handed to the adapter.
            adapter?.setData(data as MutableList<BaseData>)
            adapter?.setRecycleView(holder.recyclerView)
            adapter?.notifyDataSetChanged()
            holder.mMoreButton?.visibility = View.VISIBLE
        } else {
            holder.recyclerView?.visibility = View.GONE
            holder.noContentTextView?.visibility = View.VISIBLE
            holder.noContentTextView?.text = noContentText
            holder.mMoreButton?.visibility = View.GONE
        }
    }

    fun notifyRefreshItem(viewType: ViewType) {
        // The index is looked up when this is called, not when the posted block runs. A type
        // missing from mItemList yields -1.
        val index = mItemList.indexOf(viewType)
        // Posting moves the notification to a later message loop turn on recyclerView's thread
        // instead of running it during the current call.
        recyclerView.post {
            notifyItemChanged(index)
        }
    }

    private fun sendBlockShowPingBack(position: Int) {
        DebugLog.i(TAG, "sendBlockShowPingBack position: $position")
        val type = mItemList[position]
        // Every type is marked as sent, even those that send nothing. Example: binding HISTORY
        // twice sends one pingback until clearPingBackFlag runs.
        if (pingBackSentCache[type] != true) {
            pingBackSentCache[type] = true
            // Only HISTORY, PURCHASED and COLLECTION send a block pingback here. MY_SUBSCRIBE and
            // the other rows are marked but stay silent.
            when (type) {
                ViewType.HISTORY -> SpeakerPB2Statics().rpage(R_PAGE).block("my_history")
                    .run { SpeakerPingback.sendClickPingback(this) }

                ViewType.PURCHASED -> SpeakerPB2Statics().rpage(R_PAGE).block("my_purchased")
                    .run { SpeakerPingback.sendClickPingback(this) }

                ViewType.COLLECTION -> SpeakerPB2Statics().rpage(R_PAGE).block("my_collection")
                    .run { SpeakerPingback.sendClickPingback(this) }

                else -> {
                    // DO NOTHING
                }
            }
        }
    }

    fun clearPingBackFlag() {
        pingBackSentCache.clear()
    }

    /**
     * 通知子Adapter
     */
    fun onConfigurationChanged() {
        // Only the four video adapters are forwarded the change. mServicesAdapter is not.
        mHistoryAdapter.onConfigurationChanged()
        mCollectionAdapter.onConfigurationChanged()
        mPurchasedAdapter.onConfigurationChanged()
        mMySubscribeAdapter.onConfigurationChanged()
    }

    /**
     * 刷新自身所有、包括子item
     */
    fun refreshItem() {
        // Rebuilds the row and service lists from the current child-mode, login and preference
        // state. The stored data fields are kept, and the full notify rebinds every row with them.
        initItemData()
        notifyDataSetChanged()
    }

    override fun onClick(v: View?) {
        // This adapter reacts to clicks only where it has been registered as a listener. Only the
        // pay and login button ids are handled, and any other id is ignored.
        when(v?.id) {
            R.id.pay_vip_button ->{
                val data = CouponsManager.fetchCouponsData(AppInfoHolder.getAppInfo())
                RouterUtils.openItem(data,mActivity, getRpage())
                // Example of how the event name is chosen: with no verified login it stays
                // vip_pay_nologin. With a verified login it becomes vip_pay_renew if real-name
                // verified, and vip_pay if not.
                var eventName = "vip_pay_nologin"
                if (PassportModuleHelper.isAdultVerified()) {
                    val isRealNameVerified: Boolean = PassportModuleHelper.isRealNameVerified()
                    eventName = if (isRealNameVerified) {
                        "vip_pay_renew"
                    } else {
                        "vip_pay"
                    }
                }
                val pingbackPrams =
                    SpeakerPB2Statics().rpage(getRpage()).block(eventName).rseat(eventName)
                SpeakerPingback.sendShowPingback(pingbackPrams, true)
            }

            R.id.login_button ->{
                RouterUtils.openLogin(mActivity)
                val pingbackPrams = SpeakerPB2Statics().rpage(getRpage()).block("personal").rseat("login")
                SpeakerPingback.sendShowPingback(pingbackPrams, true)
            }
        }
    }
    /**
     * Each setter only stores the reference and triggers no redraw. Callers must follow it with
     * refreshItem or notifyRefreshItem for the row to change.
     */
    fun setHistoryData(mHistoryData: List<PlayRecord>?) {
        this.mHistoryData = mHistoryData
    }

    fun setSubscribedData(subscribedList: ArrayList<SubscribedItem>) {
        this.mSubscribeData = subscribedList
    }

    fun setKnowledgeData(knowledgeData: ArrayList<KnowledgeItem>) {
        this.mKnowledgeData = knowledgeData
    }

    fun setCollectionData(mCollectionData: ArrayList<QidanInfor>?) {
        this.mCollectionData = mCollectionData
    }

    /**
     * Read on the next bind of the user info card row, so
     * notifyRefreshItem(ViewType.USER_INFO_CARD) is needed to show it at once.
     */
    fun setVipHeadInfo(mVipHeadInfo: BannerConfig?){
        this.mVipHeadInfo = mVipHeadInfo
    }
}
