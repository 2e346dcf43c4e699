/*
 * Builds a settings page of privacy rows and a recommendation switch, routes row taps to in-app
 * web pages, and saves the switch when the page is destroyed. The host base class is expected to
 * call initView first, which finds every row in mRootView and registers the fragment as their
 * click listener. bindData and adapterLargeScreenUI then read those lateinit fields to fill the
 * labels and size them. The switch state lives in two fields: the value loaded at bind time and
 * the pending value that each tap changes. onDestroy writes the pending value back only if it
 * differs from the loaded one.
 */
package com.velreren.video.speaker.fragment

import android.util.TypedValue
import android.view.View
import android.widget.TextView
import com.velreren.video.speaker.R
import com.velreren.video.speaker.util.MenuStateObserver
import passport.module.PassportModuleHelper
import app.stats2.PingbackCollector
import app.pingback2.SpeakerPingback
import org.velreren.speaker.activity.WebViewLauncher
import org.velreren.speaker.base.PageFragment
import org.velreren.speaker.ui.ripple.RippleBackButton
import org.velreren.speaker.util.SpeakerConfigUtils
import org.velreren.speaker.util.ScreenUtils2
import org.velreren.speaker.util.pingback.constant.SpeakerPB2Statics

/**
 * The fragment itself is the click listener for the back button and the link rows, so onClick
 * tells them apart by view id.
 */
class PrivacyPageFragment : PageFragment() {
    private lateinit var mTitleView: TextView
    private lateinit var mBackButton: RippleBackButton
    private lateinit var mRecommendSwitchItem: View
    private lateinit var mPermissionDescribeItem: View
    private lateinit var mHistoryProtocolItem: View
    private lateinit var mSharedListItem: View
    private lateinit var mDataDeleteItem: View
    private lateinit var mAccountCancelItem: View
    private lateinit var mPrivacyProtocolItem: View
    private lateinit var mPrivacyDocItem: View
    private lateinit var mPersonalInfoCollectItem: View
    /**
     * Holds the stored switch value read in initRecommendSwitchState; 0 shows the switch as
     * selected.
     */
    private var mNoRecommendOriginalState = 0 //初始推荐开关值
    /**
     * The pending value, changed by each tap and compared against the original one in onDestroy.
     */
    private var mNoRecommendNewState = 0 //设置更改后的推荐开关值

    /**
     * Passed as rpage on the pingbacks sent from onClick; it is a public var, so the host can set
     * it before the user taps a row.
     */
    var rPage: String = "myqiyi" //来源

    override fun getContentLayoutId(): Int {
        return R.layout.fragment_privacy_record
    }

    override fun initView() {
        // mRootView!! throws if the root view is not inflated yet, and the later lifecycle methods
        // touch lateinit fields that only this method sets.
        mBackButton = mRootView!!.findViewById(R.id.btn_back)
        mTitleView = mRootView!!.findViewById(R.id.id_title)
        mBackButton.setOnClickListener(this)
        mPrivacyDocItem = mRootView!!.findViewById(R.id.privacy_doc)
        mPrivacyDocItem.setOnClickListener(this)
        mPrivacyProtocolItem = mRootView!!.findViewById(R.id.privacy_protocol)
        mPrivacyProtocolItem.setOnClickListener(this)
        mAccountCancelItem = mRootView!!.findViewById(R.id.account_cancel)
        mAccountCancelItem.setOnClickListener(this)
        mDataDeleteItem = mRootView!!.findViewById(R.id.data_delete)
        mDataDeleteItem.setOnClickListener(this)
        mSharedListItem = mRootView!!.findViewById(R.id.shared_list)
        mSharedListItem.setOnClickListener(this)
        mPersonalInfoCollectItem = mRootView!!.findViewById(R.id.personal_info_collect)
        mPersonalInfoCollectItem.setOnClickListener(this)
        mPermissionDescribeItem = mRootView!!.findViewById(R.id.permission_describe)
        mPermissionDescribeItem.setOnClickListener(this)
        mHistoryProtocolItem = mRootView!!.findViewById(R.id.history_protocol)
        mHistoryProtocolItem.setOnClickListener(this)

        // When the account is not adult verified, the cancel row is hidden, so its branch in
        // onClick cannot be reached.
        if (!PassportModuleHelper.isAdultVerified()) {
            mAccountCancelItem.setVisibility(View.GONE)
        }
        // The recommendation row gets no row-level listener; in bindData only its inner switch
        // handles taps.
        mRecommendSwitchItem = mRootView!!.findViewById(R.id.recommend_switch)
    }

    override fun bindData() {
        // init title
        val pageData = mPageData
        // With no page data, the title keeps whatever text the layout gives it.
        if (pageData != null) {
            mTitleView.text = pageData.url
        }

        (mPrivacyDocItem.findViewById(R.id.text_content) as TextView).setText(getString(R.string.personal_center_privacy))
        (mPrivacyProtocolItem.findViewById(R.id.text_content) as TextView).setText(getString(R.string.personal_center_service))
        (mAccountCancelItem.findViewById(R.id.text_content) as TextView).setText(getString(R.string.personal_center_account_cancel))
        (mDataDeleteItem.findViewById(R.id.text_content) as TextView).setText(getString(R.string.personal_center_data_delete))
        (mSharedListItem.findViewById(R.id.text_content) as TextView).setText(getString(R.string.personal_center_shared_list))
        (mPersonalInfoCollectItem.findViewById(R.id.text_content) as TextView).setText(getString(R.string.personal_center_personal_info_collect))
        (mPermissionDescribeItem.findViewById(R.id.text_content) as TextView).setText(getString(R.string.personal_center_permission_describe))
        (mHistoryProtocolItem.findViewById(R.id.text_content) as TextView).setText(getString(R.string.personal_center_history_protocol))
        (mRecommendSwitchItem.findViewById(R.id.text_content) as TextView).setText(getString(R.string.personal_center_recommend_switch))
        // Every row uses the same item layout, so this row hides the arrow and shows the switch to
        // act as a toggle instead of a link.
        mRecommendSwitchItem.findViewById<View>(R.id.icon_arrow).visibility = View.GONE
        mRecommendSwitchItem.findViewById<View>(R.id.btn_switch).visibility = View.VISIBLE
        mRecommendSwitchItem.findViewById<View>(R.id.btn_switch).setOnClickListener { changeRecommendSwitchState() }
        // Sets the switch's selected state from storage and resets the pending value to match it.
        initRecommendSwitchState()
    }

    override fun adapterLargeScreenUI() {
        super.adapterLargeScreenUI()
        // On large screens every row label, including the switch row, is set to 22sp; otherwise
        // the layout's size is kept.
        if (ScreenUtils2.isLargeScreen()) {
            val textSize = 22f

            (mPrivacyDocItem.findViewById(R.id.text_content) as TextView).setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize.toFloat())
            (mPrivacyProtocolItem.findViewById(R.id.text_content) as TextView).setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize.toFloat())
            (mAccountCancelItem.findViewById(R.id.text_content) as TextView).setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize.toFloat())
            (mDataDeleteItem.findViewById(R.id.text_content) as TextView).setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize.toFloat())
            (mSharedListItem.findViewById(R.id.text_content) as TextView).setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize.toFloat())
            (mPersonalInfoCollectItem.findViewById(R.id.text_content) as TextView).setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize.toFloat())
            (mPermissionDescribeItem.findViewById(R.id.text_content) as TextView).setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize.toFloat())
            (mHistoryProtocolItem.findViewById(R.id.text_content) as TextView).setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize.toFloat())
            (mRecommendSwitchItem.findViewById(R.id.text_content) as TextView).setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize.toFloat())
        }
    }

    override fun onClick(v: View?) {
        // A null view gives a null id, which matches no branch, so the call does nothing.
        val vId: Int? = v?.id

        if (vId == R.id.btn_back) {
            // Back finishes the whole host activity, not just this fragment.
            activity?.finish()

        } else if (vId == R.id.privacy_doc) {
            WebViewLauncher.openSpeakerWebView(activity, "https://www.streaming.example/common/hm/privacy.html", "星影隐私政策")
            // Only the privacy document and service agreement rows send a show pingback, each
            // tagged with its own block and rseat pair.
            val pageStatics: SpeakerPB2Statics = SpeakerPB2Statics().rpage(rPage).block("privacy").rseat("privacy_btn")
            SpeakerPingback.sendShowPingback(pageStatics, true)
        } else if (vId == R.id.privacy_protocol) {
            WebViewLauncher.openSpeakerWebView(activity, "https://www.streaming.example/common/loginProtocol.html?social_platform=link&p1=2_22_335", "星影服务协议")
            val pageStatics: SpeakerPB2Statics = SpeakerPB2Statics().rpage(rPage).block("service").rseat("service_btn")
            SpeakerPingback.sendShowPingback(pageStatics, true)
        } else if (vId == R.id.account_cancel) {
            WebViewLauncher.openSpeakerWebView(activity, "https://m.streaming.example/m/security/cancellation", "账号注销")
        } else if (vId == R.id.data_delete) {
            // Unlike the other rows, this one opens through launchSpeakerWebView and passes an
            // extra true argument.
            WebViewLauncher.launchSpeakerWebView(activity, "https://www.streaming.example/common/hm/PersonalDataManager.html", "个人信息删除", true)
        } else if (vId == R.id.shared_list) {
            WebViewLauncher.openSpeakerWebView(activity, "https://www.streaming.example/common/hm/shared-list.html", "信息共享清单")
        } else if (vId == R.id.personal_info_collect) {
            WebViewLauncher.openSpeakerWebView(activity, "https://www.streaming.example/common/hm/personal-Info.html", "个人信息收集清单")
        } else if (vId == R.id.permission_describe) {
            WebViewLauncher.openSpeakerWebView(activity, "https://www.streaming.example/common/hm/permiss.html", "应用权限说明")
        } else if (vId == R.id.history_protocol) {
            WebViewLauncher.openSpeakerWebView(activity, "https://www.streaming.example/common/hm/history.html", "历史协议")
        }
    }

    /**
     * 推荐开关状态变更
     *
     */
    private fun changeRecommendSwitchState() {
        var button: TextView = mRecommendSwitchItem.findViewById(R.id.btn_switch)
        button.setSelected(!button.isSelected())
        // A selected switch maps to 0 and an unselected one to 1. For example, if the stored value
        // is 1, one tap selects the switch and sets the pending value to 0.
        mNoRecommendNewState = if (button.isSelected()) 0 else 1
    }

    /**
     * 初始化推荐开关状态
     *
     */
    private fun initRecommendSwitchState() {
        // Also called again on every bindData, which discards any pending change that was not yet
        // saved.
        mNoRecommendOriginalState = SpeakerConfigUtils.getRecommendSwitch()
        mNoRecommendNewState = mNoRecommendOriginalState
        var button = mRecommendSwitchItem.findViewById<View>(R.id.btn_switch)
        // The stored value 0 selects the button, the same mapping that changeRecommendSwitchState
        // applies in reverse.
        button.setSelected(mNoRecommendOriginalState == 0)
    }

    override fun onDestroy() {
        super.onDestroy()
        //保存设置
        if (mNoRecommendOriginalState != mNoRecommendNewState) {
            SpeakerConfigUtils.setRecommendSwitch(mNoRecommendNewState)
            // The menu is refreshed only after a new value has actually been stored.
            MenuStateObserver.refreshMenuData()
        }
    }

    override fun onStart() {
        super.onStart()
        // Sends the same count code on start with 1 and on stop with 2, so each visible period is
        // marked by a start and stop pair.
        PingbackCollector.sendCounts(12, 1)
    }

    override fun onStop() {
        super.onStop()
        PingbackCollector.sendCounts(12, 2)
    }
}
