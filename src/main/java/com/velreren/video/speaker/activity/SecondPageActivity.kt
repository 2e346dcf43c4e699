/*
 * Hosts one full-screen fragment, chosen by the page name carried in the intent. bindData copies
 * the intent extras into a PageInfo and requires both a name and a url; if either is missing, it
 * shows a toast and finishes. bindFragment matches the name against five PageNames values and
 * installs the matching fragment with the PageInfo as its argument; an unknown name finishes the
 * activity. The chosen fragment is kept in a field so that dispatchTouchEvent can pass every touch
 * to it before normal dispatch.
 */
package com.velreren.video.speaker.activity

import android.os.Bundle
import android.view.MotionEvent
import androidx.fragment.app.FragmentTransaction
import com.velreren.baselib.utils.StringUtils
import com.velreren.video.speaker.R
import com.velreren.video.speaker.fragment.KnowledgeSubscribeFragment
import com.velreren.video.speaker.fragment.OrderRecordFragment
import com.velreren.video.speaker.fragment.PrivacyPageFragment
import com.velreren.video.speaker.rank.RankFragment
import com.velreren.video.speaker.subscribe.MySubscribedFragment
import org.velreren.android.corejar.debug.DebugLog
import org.velreren.speaker.activity.VoiceBaseActivity
import org.velreren.speaker.base.PageFragment
import org.velreren.speaker.base.PageInfo
import app.dialog2.ToastHelper
import app.stats2.PingbackCollector
import player.module.PageNames

class SecondPageActivity : VoiceBaseActivity() {

    /**
     * Non-null only after bindFragment has matched a known page name; touches are forwarded to it.
     */
    var fragment: PageFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_second_page)
        bindData()
    }

    private fun bindData() {
        val intent = getIntent()
        val pageInfo = PageInfo()
        // Extra keys do not follow the setter names: for example, "page_name" fills the url and
        // "page_url" fills the description. Both int extras default to -1 when absent.
        pageInfo.setName(intent.getStringExtra(PageNames.extraKey()))
        pageInfo.setUrl(intent.getStringExtra("page_name"))
        pageInfo.setImageUrl(intent.getStringExtra("page_t"))
        pageInfo.setSubtitle(intent.getStringExtra("page_st"))
        pageInfo.setExtra(intent.getStringExtra("r_seat"))
        pageInfo.setTag(intent.getStringExtra("r_src"))
        pageInfo.setDesc(intent.getStringExtra("page_url"))
        pageInfo.setWidth(intent.getIntExtra("from_type", -1))
        pageInfo.setHeight(intent.getIntExtra("from_sub_type", -1))
        // Both name and url must be non-empty before any fragment is created.
        if (StringUtils.isEmpty(pageInfo.getName()) || StringUtils.isEmpty(pageInfo.getUrl())) {
            ToastHelper.showResToastFor(this, R.string.second_page_params_is_illegal, 1)
            finish()
        } else {
            bindFragment(pageInfo)
        }
    }

    private fun bindFragment(pageInfo: PageInfo) {
        val pageName = pageInfo.getName()
        // The name is compared by string equality, and this point is reached only with a non-empty
        // name.
        if (pageName == PageNames.knowledgeSubscribe()) {
            fragment = KnowledgeSubscribeFragment()
        } else if (pageName == PageNames.orderRecord()) {
            fragment = OrderRecordFragment()
        } else if (pageName == PageNames.privacy()) {
            fragment = PrivacyPageFragment()
        } else if (pageName == PageNames.rank()) {
            fragment = RankFragment()
        } else if (pageName == PageNames.mySubscribed()) {
            fragment = MySubscribedFragment()
        }
        if (fragment != null) {
            val bundle = Bundle()
            // Every fragment receives the same PageInfo, serialized under the key "pageData".
            bundle.putSerializable("pageData", pageInfo)
            fragment?.arguments = bundle
            val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
            transaction.replace(R.id.mainContainer, fragment!!)
            // commitAllowingStateLoss lets the commit go through even after the activity's state
            // has been saved, at the cost that this transaction may be missing after a restore.
            transaction.commitAllowingStateLoss()
            return
        }
        // Reached only when the name matched none of the five pages.
        finish()
    }

    override fun onResume() {
        super.onResume()
        PingbackCollector.setPageId("CommonPage")
        collectAppCmds()
        PingbackCollector.registerPage("CommonPage")
    }

    override fun onPause() {
        super.onPause()
        PingbackCollector.clearPage("CommonPage")
    }

    override fun enableZentaFen(): Boolean {
        return true
    }

    /**
     * 是否支持横竖屏自动切换
     */
    override fun isSupportSensorOrientation(): Boolean {
        return true
    }

    /**
     * 获取语区基础页面标识
     *
     * @return 语区页面标识
     */
    override fun getVoicePageTag(): String {
        return "SecondPage"
    }

    /**
     * The fragment sees each non-null event before normal dispatch, whose result is then returned.
     * In debug builds exceptions are rethrown; otherwise the stack trace is printed and the event
     * is reported as not handled.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        try {
            if (ev != null) {
                fragment?.dispatchTouchEvent(ev)
            }
            return super.dispatchTouchEvent(ev)
        } catch (e: Exception) {
            if (DebugLog.isDebug()) {
                throw e
            }
            e.printStackTrace()
        }
        return false
    }
}
