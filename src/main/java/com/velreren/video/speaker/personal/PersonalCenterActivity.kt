/*
 * Shows the personal center screen as a RecyclerView of sections (VIP header, history, favorites,
 * subscriptions, knowledge) plus a footer with version and ICP filing info. Each resume and each
 * login or logout re-renders the footer and schedules one background load of all sections through
 * MyCenterDataModelImp; the callback fills PersonalCenterAdapter and refreshes it once. The
 * activity registers itself as a passport callback in onCreate and sends a second bean in
 * onDestroy, and it also serves as the click listener for the back, login and avatar views. Five
 * quick taps on the version text toggle the app's logging switches together.
 */
package com.velreren.video.speaker.personal

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.baidu.duershow.SystemPropertyUtils
import com.iqiyi.passportsdk.model.PassportExBean
import com.velreren.baselib.utils.CollectionUtils
import com.velreren.video.speaker.R
import com.velreren.video.speaker.activity.LargeScreenAdapterActivity
import com.velreren.video.speaker.galroto.GalroToUtil
import com.velreren.video.speaker.galroto.base.HMBaseViewHolder
import com.velreren.video.speaker.personal.adapter.PersonalCenterAdapter
import com.velreren.video.speaker.personal.bean.KnowledgeItem
import com.velreren.video.speaker.personal.data.MyCenterDataModelImp
import com.velreren.video.speaker.personal.data.MyCenterMixerData
import com.velreren.video.speaker.subscribe.SubscribedItem
import com.velreren.video.speaker.voice.VoiceController
import app.passport.LoginListener
import app.passport.LoginListenerHelper
import app.browser.RouterUtils
import app.history.PlayRecord
import app.stats2.PingbackCollector
import app.throttle.CouponData
import app.pingback2.SpeakerPingback
import history.sync.HistoryCloudSync
import passport.module.PassportModuleHelper
import decoration.SpaceItemDecoration
import player.module.DlanModeSender
import player.module.SpeakerLog
import callback2.ResultCallback
import java.lang.ref.WeakReference
import org.velreren.android.corejar.debug.DebugLog
import org.velreren.basecore.jobquequ.JobManagerUtils
import org.velreren.context.QyContext
import org.velreren.net.NetDebugConfig
import org.velreren.speaker.activity.WebViewLauncher
import org.velreren.speaker.ui.ripple.RippleBackButton
import org.velreren.speaker.util.SpeakerConfigUtils
import org.velreren.speaker.util.SpeakerStringUtils
import org.velreren.speaker.util.VersionUtils
import org.velreren.speaker.util.pingback.constant.SpeakerPB2Statics
import org.velreren.video.module.api.playrecord.IPlayRecordApi
import org.velreren.video.module.collection.exbean.QidanInfor
import org.velreren.video.module.v2.ModuleManager

class PersonalCenterActivity : LargeScreenAdapterActivity(), View.OnClickListener, LoginListener {

    private val TAG: String = "PersonalCenterActivity"

    private lateinit var mRootRecyclerView: RecyclerView
    /**
     * Null until initView runs; every later use goes through ?. so a load callback arriving
     * without an adapter does nothing.
     */
    private var mAdapter: PersonalCenterAdapter? = null
    /**
     * Assigned inside initFooterView, so it is only valid after initView; renderFooterView reads
     * it on every load.
     */
    private lateinit var mFooterView: View
    /**
     * Kept for the activity's lifetime so repeated loads reuse one data model.
     */
    private val mMyCenterMixerDataModel: MyCenterDataModelImp = MyCenterDataModelImp()
    private val mHistoryDataSync = HistoryCloudSync()
    /**
     * Replaced by the remote "recordNumUrl" extra whenever a load returns a non-empty value there;
     * an empty or missing value keeps the current one.
     */
    private var mIPCRecordUrl = "https://beian.miit.gov.cn"

    /**
     * Cleared on logout so stale coupon data from the previous account is not kept.
     */
    private var couponsData: CouponData? = null
    /**
     * Reset on both login and logout so the coupon pingback may be sent again for the new account
     * state.
     */
    private var hasSentCouponsPingBack = false
    /**
     * Time of the last counted version tap; starts at 0, so the first tap always counts as a new
     * sequence.
     */
    private var mClickTimestamp: Long = 0L
    private var mClickCount: Int = 0

    override fun isSupportSensorOrientation(): Boolean {
        return true
    }

    override fun enableZentaFen(): Boolean {
        return true
    }

    override fun getVoicePageTag(): String {
        return "PersonalCenter"
    }

    override fun getRpage(): String {
        return "myqiyi"
    }

    override fun getBstp(): String {
        return "0"
    }

    /**
     * Order matters: the RecyclerView must be assigned before initFooterView, which uses it as the
     * inflation parent, and the footer must exist before the adapter is built with it.
     */
    private fun initView() {
        val backButton = findViewById<RippleBackButton>(R.id.btn_back)
        backButton?.setOnClickListener(this)
        mRootRecyclerView = findViewById(R.id.root_recycler_view)
        mRootRecyclerView.layoutManager = LinearLayoutManager(this@PersonalCenterActivity)
        val footView: View = initFooterView()
        mAdapter = PersonalCenterAdapter(this@PersonalCenterActivity, footView, mRootRecyclerView)
        mRootRecyclerView.adapter = mAdapter
        mRootRecyclerView.addItemDecoration(SpaceItemDecoration(0, 0, 0, 13));
    }

    /**
     * Inflates with attachToRoot false so the RecyclerView only supplies layout params; the
     * adapter decides where the footer is placed.
     */
    private fun initFooterView(): View {
        mFooterView =
            LayoutInflater.from(this@PersonalCenterActivity)
                .inflate(
                    R.layout.personal_center_footer,
                    mRootRecyclerView, false
                )
        return mFooterView
    }

    private fun renderView() {
        renderFooterView()
    }

    /**
     * Runs on every load, so its click listeners are replaced each time rather than piling up.
     */
    private fun renderFooterView() {
        val versionTextView = mFooterView.findViewById<TextView>(R.id.version_name)
        // Builds "name（code）" before formatting, e.g. version name 3.1.0 and code 310 give
        // "3.1.0（310）" inside the version string.
        versionTextView?.text = getString(
            R.string.personal_center_version_info,
            VersionUtils.getVersionName(QyContext.getAppContext()) + "（" +
                VersionUtils.getVersionCode(QyContext.getAppContext()) + "）"
        )

        // Taps reach the debug toggle only while SystemPropertyUtils reports debug mode as not
        // disabled.
        versionTextView?.setOnClickListener {
            if (!SystemPropertyUtils.isDebugModeDisabled()) {
                handleVersionClicked()
            }
        }
        val beiAnTextView = mFooterView.findViewById<TextView>(R.id.icp_beian)
        beiAnTextView.setOnClickListener {
            WebViewLauncher.launchSpeakerWebView(this, "https://beian.miit.gov.cn", "", true)
        }
    }

    /**
     * Footer is rendered on the calling thread right away; the section data arrives later through
     * loadData.
     */
    private fun loadDataByUserIno(delayTime: Long) {
        renderView()
        loadData(delayTime)
    }

    /**
     * Delay is 0 on resume and 500 ms after login or logout; the job name labels the posted work.
     */
    private fun loadData(delayTime: Long) {
        JobManagerUtils.postDelayed(
            {
                loadMySubscribedData()
            },
            delayTime, "LoadPersonalData"
        )
    }

    /**
     * Requests all seven section categories in one call; the remaining arguments are passed
     * unchanged to the data model.
     */
    private fun loadMySubscribedData() {
        val catetories: MutableList<String> = ArrayList()
        val categoriesStr = arrayOf(
            "vipHead",
            "mySubscribe",
            "lrcd",
            "collect",
            "knowledge",
            "vipIcon",
            "statics")
        catetories.addAll(listOf(*categoriesStr))
        mMyCenterMixerDataModel.loadMyCenterMixerData(
            catetories, 1,
            6, 2,
            object : ResultCallback<MyCenterMixerData> {
                @SuppressLint("NotifyDataSetChanged")
                override fun onSuccess(myCenterMixerData: MyCenterMixerData?) {
                    DebugLog.i(TAG, "loadMySubscribedData success: ${Thread.currentThread()}")
                    myCenterMixerData?.let {
                        mAdapter?.run {
                            setVipHeadInfo(myCenterMixerData.mVipHeadInfo)
                            val historyItems = arrayListOf<PlayRecord>()

                            // Verified users get deduplicated remote records; everyone else gets
                            // local history, whose images are fetched separately.
                            if (PassportModuleHelper.isAdultVerified()) {

                                val needShowRemoteHistoryList: List<PlayRecord> =
                                    getNeedShowPlayerRecordData(myCenterMixerData.mPlayerRecordData)
                                // Caps remote history at 6: 9 filtered records keep only the first
                                // 6, while 4 keep all 4.
                                if (needShowRemoteHistoryList.size <= 6) {
                                    historyItems.addAll(needShowRemoteHistoryList)
                                } else {
                                    historyItems.addAll(needShowRemoteHistoryList.subList(0, 6))
                                }

                            } else {
                                // A null local list becomes empty, which also skips the image
                                // fetch below.
                                historyItems.addAll(getLocalHistory() ?: emptyList())
                                if (historyItems.isNotEmpty()) {
                                    // When images arrive, the history row is refreshed after 800
                                    // ms, but only if the activity is still alive, so a finished
                                    // activity is not touched.
                                    mHistoryDataSync.fetchImagesWhenLoggedOut(historyItems) {
                                        if (isActivityAlive()) {
                                            mRootRecyclerView.postDelayed({
                                                notifyRefreshItem(PersonalCenterAdapter.ViewType.HISTORY)
                                            }, 800L)
                                        }
                                    }
                                }
                            }
                            setHistoryData(historyItems)

                            // A null or empty collect list leaves the section with an empty list
                            // rather than null.
                            val favoriteData: ArrayList<QidanInfor> = ArrayList()
                            myCenterMixerData.mCollectData?.let {
                                if (CollectionUtils.isNotEmpty(it)) {
                                    favoriteData.addAll(it)
                                }
                            }
                            setCollectionData(favoriteData)
                            // Online subscriptions come first, then the others, so the adapter
                            // receives them in that order.
                            val subscribeData = arrayListOf<SubscribedItem>()
                            val subscribedBean = myCenterMixerData.mSubscribeData
                            if (!subscribedBean?.mSubscribeOnlineList.isNullOrEmpty()) {
                                subscribeData.addAll(subscribedBean?.mSubscribeOnlineList!!)
                            }
                            if (!subscribedBean?.mSubscribeUnlineList.isNullOrEmpty()) {
                                subscribeData.addAll(subscribedBean?.mSubscribeUnlineList!!)
                            }
                            setSubscribedData(subscribeData)
                            val knowledgeData = arrayListOf<KnowledgeItem>()
                            // Same null or empty guard as the other sections; the adapter always
                            // receives a list.
                            if ((myCenterMixerData.mKnowledgeData != null) && (myCenterMixerData.mKnowledgeData!!.size > 0)) {
                                knowledgeData.addAll(myCenterMixerData.mKnowledgeData!!)
                            }
                            setKnowledgeData(knowledgeData)

                            notifyDataSetChanged()
                        }
                        // Only a non-empty string under "recordNumUrl" overwrites the stored URL.
                        myCenterMixerData.mExtraData?.let {
                            if (!SpeakerStringUtils.isEmptyString(it["recordNumUrl"] as String?)) {
                                mIPCRecordUrl = it["recordNumUrl"] as String
                                Log.i(TAG, "Remote mIPCRecordUrl = ${it["recordNumUrl"]}")
                            }
                        }
                    }

                }

                // Failure leaves the adapter showing whatever the previous load set.
                override fun onFailed(errorCode: String) {
                    DebugLog.i(TAG, "loadMySubscribedData failed")
                    //不用处理
                }
            })
    }

    /**
     * 处理播放器播放历史数据：只保留type为1的记录，相同ID只保留第一条
     */
    private fun getNeedShowPlayerRecordData(player: List<PlayRecord>?): List<PlayRecord> {
        //有序map，保持原顺序并按ID去重
        val destList: MutableMap<String?, PlayRecord> = LinkedHashMap()
        // Keeps type 1 records and the first record per ID in original order: A(type 1), B(type
        // 2), A(type 1), C(type 1) yields [A, C]. A null input yields an empty list.
        player?.let {
            for (playRecord in player) {
                val historyId = playRecord.getID()
                if (playRecord.type == 1 && !destList.containsKey(historyId)) {
                    destList[historyId] = playRecord
                }
            }
        }
        return ArrayList(destList.values)
    }

    /**
     * Asks the playrecord module for at most 6 entries, matching the cap applied to remote
     * history.
     */
    private fun getLocalHistory(): List<PlayRecord>? {
        return ModuleManager.getModule(
            "playrecord", IPlayRecordApi::class.java
        ).getHistoryListByFilterNumber(QyContext.getAppContext(), 6)
    }

    /**
     * Builds the views before registering this activity as the passport callback, so login events
     * can reach an existing adapter.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_personal_center)
        initView()
        val communication = org.velreren.video.module.icommunication.ModuleManager.getInstance().passportModule
        val exBean: PassportExBean = PassportExBean.obtain(10009)
        exBean.passportCallback = this
        communication.sendDataToModule(exBean)
    }

    /**
     * Sends a bean with a different code but the same callback, after the superclass teardown.
     */
    override fun onDestroy() {
        super.onDestroy()
        val communication = org.velreren.video.module.icommunication.ModuleManager.getInstance().passportModule
        val exBean: PassportExBean = PassportExBean.obtain(10010)
        exBean.passportCallback = this
        communication.sendDataToModule(exBean)
    }

    override fun onSwitchAccount() {
        LoginListenerHelper.addLoginListener(this)
    }

    /**
     * Paired with onStop, which sends the same first argument with 2 instead of 1.
     */
    override fun onStart() {
        super.onStart()
        PingbackCollector.sendCounts(7, 1)
    }

    /**
     * Clears the adapter's pingback flag so show pingbacks fire again, then reloads all data on
     * every resume, including returns from the login page.
     */
    override fun onResume() {
        super.onResume()
        mAdapter?.clearPingBackFlag()
        loadDataByUserIno(0)
        // A WeakReference lets the voice controller reach this page without keeping a finished
        // activity alive.
        VoiceController.getInstance().controller = WeakReference(this@PersonalCenterActivity)
        PingbackCollector.setPageId("CommonPage")
        collectAppCmds()
        // Page registration happens after the commands are collected; onPause clears the same page
        // name.
        PingbackCollector.registerPage("CommonPage")

        // The VIP entrance pingback is sent only for users PassportModuleHelper reports as
        // verified.
        if (PassportModuleHelper.isAdultVerified()) {
            val statics = SpeakerPB2Statics()
                .rpage(getRpage())
                .block("vip_entra")
            SpeakerPingback.sendClickPingback(statics)
        }
    }

    override fun onPause() {
        super.onPause()
        PingbackCollector.clearPage("CommonPage")
    }

    override fun onStop() {
        super.onStop()
        PingbackCollector.sendCounts(7, 2)
    }

    /**
     * Also receives clicks for login_button and avatar, which do not exist until the adapter sets
     * this activity as their listener.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_back -> {
                finish()
            }
            R.id.login_button -> {
                RouterUtils.openLogin(this)
                val statics = SpeakerPB2Statics()
                    .rpage(getRpage())
                    .block("personal")
                    .rseat("login")
                SpeakerPingback.sendShowPingback(statics, true)
            }
            // A tap on the avatar by a verified user does nothing; otherwise it behaves like the
            // login button.
            R.id.avatar -> {
                if (!PassportModuleHelper.isAdultVerified()) {
                    RouterUtils.openLogin(this)
                    val statics = SpeakerPB2Statics()
                        .rpage(getRpage())
                        .block("personal")
                        .rseat("login")
                    SpeakerPingback.sendShowPingback(statics, true)
                }
            }
        }
    }

    /**
     * Refreshes the adapter at once, then reloads after 500 ms instead of immediately.
     */
    override fun onLogin() {
        DebugLog.i(TAG, "onLogin")
        hasSentCouponsPingBack = false
        mAdapter?.refreshItem()
        loadDataByUserIno(500)
    }

    /**
     * Same as onLogin but also drops coupon data, so nothing from the logged-out account remains.
     */
    override fun onLogout() {
        DebugLog.i(TAG, "onLogout")
        couponsData = null
        hasSentCouponsPingBack = false
        mAdapter?.refreshItem()
        loadDataByUserIno(500)
    }

    override fun onLoginUserInfoChanged() {
        DebugLog.i(TAG, "onLoginUserInfoChanged")
    }

    /**
     * Passes the new configuration only to visible holders that are HMBaseViewHolder.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val layoutManager = mRootRecyclerView.layoutManager as LinearLayoutManager
        var startIndex = GalroToUtil.getFirstVisibleItemPosition(layoutManager)
        val endIndex = GalroToUtil.getLastVisibleItemPosition(layoutManager)
        // Returns when nothing is visible (-1), the range passes the item count, or it is
        // inverted; a null adapter counts as 0 items, so any visible position returns.
        if (startIndex < 0 || endIndex >= (mAdapter?.itemCount ?: 0) || startIndex > endIndex) {
            return
        }
        // Walks the inclusive range, e.g. positions 2 to 4 visit 2, 3 and 4; a holder that is not
        // an HMBaseViewHolder is skipped.
        while (true) {
            val holder = mRootRecyclerView.findViewHolderForAdapterPosition(startIndex)
            if (holder is HMBaseViewHolder) {
                holder.onConfigurationChanged(newConfig)
            }
            if (startIndex == endIndex) {
                break
            }
            startIndex += 1
        }
    }

    /**
     * Flips all four logging switches to the opposite of DebugLog's current state, so they always
     * move together.
     */
    private fun changeDebugStatus() {
        if (DebugLog.isDebug()) {
            SpeakerConfigUtils.setDebugMode(false)
            DebugLog.setIsDebug(false)
            NetDebugConfig.setDebug(false)
            SpeakerLog.setEnabled(false)
            Toast.makeText(this, "日志已关闭. 渠道信息：" + SpeakerConfigUtils.getChannelInfo(),
                Toast.LENGTH_SHORT).show()
        } else {
            SpeakerConfigUtils.setDebugMode(true)
            DebugLog.setIsDebug(true)
            SpeakerLog.setEnabled(true)
            NetDebugConfig.setDebug(true)
            Toast.makeText(this, "日志已开启. 渠道信息：" + SpeakerConfigUtils.getChannelInfo(),
                Toast.LENGTH_SHORT).show()
        }
        // Reads the state after the toggle, so the sender receives the new value.
        DlanModeSender.sendDlanState(DebugLog.isDebug())
    }

    // 每次间隔不超过1秒的连续点击，第5次时切换日志开关
    private fun handleVersionClicked() {
        // Taps from the monkey test tool never count.
        if (ActivityManager.isUserAMonkey()) {
            return
        }

        val now = System.currentTimeMillis()

        // A gap over 1000 ms restarts the count at 1. Taps at 0, 400, 800, 1200 and 1600 ms reach
        // 5 and toggle once; a sixth quick tap gives 6 and does not toggle again until a gap
        // resets the count.
        if (now - mClickTimestamp > 1000L) {
            mClickCount = 1
        } else {
            mClickCount += 1
            if (mClickCount == 5) {
                changeDebugStatus()
            }
        }
        mClickTimestamp = now
    }

}
