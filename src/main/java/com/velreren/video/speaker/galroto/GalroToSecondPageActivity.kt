/*
 * Hosts one card fragment for a secondary page in a single screen with a title, a back button and,
 * for category pages, a search button. callStart checks its arguments, sends ranking URLs to
 * RouterUtils, and otherwise passes URL, name and category flag as intent extras. onCreate reads
 * these extras back, and createPage uses the flag and URL substrings to pick the fragment. The
 * chosen fragment is kept in mFragment so that click pingbacks can report its rpage. The lifecycle
 * overrides register the page with PingbackCollector and send start and stop counts.
 */
package com.velreren.video.speaker.galroto

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.velreren.video.speaker.R
import com.velreren.video.speaker.activity.SearchActivity
import com.velreren.video.speaker.galroto.base.HMBaseCardFragment
import com.velreren.video.speaker.galroto.category.HMCategoryFragment
import com.velreren.video.speaker.galroto.second.HMSecondPageFragment
import com.velreren.video.speaker.subscribe.HMSubscribeFragment
import com.velreren.video.speaker.vipcenter.VipCenterFragment

import app.browser.RouterUtils
import app.pingback2.SpeakerPingback
import app.stats2.PingbackCollector
import app.voice.CurrentPageData

import java.util.ArrayList

import org.velreren.speaker.activity.VoiceBaseActivity
import org.velreren.speaker.util.pingback.constant.SpeakerPB2Statics

class GalroToSecondPageActivity : VoiceBaseActivity() {
    private var mPageUrl: String? = null
    private var mPageName: String? = null
    private var mIsCategory = false
    private var mPageNameView: TextView? = null
    private var mSearch: View? = null
    /**
     * Set only by createPage; the click handlers use it to read rpage for pingbacks.
     */
    private var mFragment: HMBaseCardFragment? = null

    /**
     * The category flag is checked first, so a category page gets HMCategoryFragment even when its
     * URL has one of the substrings below.
     */
    private fun createPage(): Fragment {
        val fragment: HMBaseCardFragment = if ((mIsCategory)) {
            HMCategoryFragment.newInstance(mPageUrl)
        } else if ((mPageUrl != null && (mPageUrl!!.contains("page_st=preheating")))) {
            HMSubscribeFragment.newInstance(mPageUrl)
        } else if((mPageUrl != null && (mPageUrl!!.contains("views_category/3.0/vip_home")))){
            VipCenterFragment.newInstance(mPageUrl)
        }else{
            HMSecondPageFragment.newInstance(mPageUrl)
        }
        mFragment = fragment
        return fragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_card_second_page)
        mPageUrl = this.intent?.getStringExtra(PARAMS_URL)
        mPageName = this.intent?.getStringExtra(PARAMS_NAME)
        // Without an intent or the extra, the page is treated as not a category.
        mIsCategory = this.intent?.getBooleanExtra(PARAMS_IS_CATEGORY, false) ?: false
        mPageNameView = findViewById<TextView>(R.id.id_title)
        mSearch = findViewById<View>(R.id.id_cate_search)

        // With no name extra, the title view keeps whatever the layout gives it.
        if (mPageName != null) {
            mPageNameView?.setText(mPageName)
        }
        findViewById<View>(R.id.id_back).setOnClickListener {
            // Only category pages send a "close" pingback before the activity finishes.
            if ((mIsCategory)) {
                SpeakerPingback.sendShowPingback(
                    SpeakerPB2Statics()
                        .rpage(mFragment?.rpage)
                        .block("top")
                        .rseat("close"), true
                )
            }
            this@GalroToSecondPageActivity.finish()
        }
        // The search button gets a visibility change and a listener only on category pages.
        if ((mIsCategory)) {
            mSearch?.setVisibility(View.VISIBLE)
            mSearch?.setOnClickListener {
                SpeakerPingback.sendShowPingback(
                    SpeakerPB2Statics()
                        .rpage(mFragment?.rpage)
                        .block("top")
                        .rseat("search"), true
                )
                SearchActivity.callStart(this@GalroToSecondPageActivity, 0)
            }
        }

        // The fragment is attached with replace on every onCreate, including one with a saved
        // state.
        supportFragmentManager.beginTransaction()
            .replace(R.id.id_content, createPage()).commit()
    }

    override fun onPause() {
        super.onPause()
        // Pairs with the registration in onResume, so "CommonPage" is registered only while this
        // activity is resumed.
        PingbackCollector.clearPage("CommonPage")
    }

    override fun onResume() {
        super.onResume()
        PingbackCollector.setPageId("CommonPage")
        collectAppCmds()
        PingbackCollector.registerPage("CommonPage")
    }

    override fun onStart() {
        super.onStart()
        // onStop sends the same first argument with 2, so each start is followed by a matching
        // stop count.
        PingbackCollector.sendCounts(8, 1)
    }

    override fun onStop() {
        super.onStop()
        PingbackCollector.sendCounts(8, 2)
    }

    /**
     * These overrides return null, so the base activity gets no current page data or alert data
     * from this screen.
     */
    override fun getCurrentData(): ArrayList<CurrentPageData>? {
        return null
    }

    override fun getAleartData(name: String): Array<String>? {
        return null
    }

    override fun isSupportSensorOrientation(): Boolean {
        return true
    }

    companion object {
        private const val PARAMS_URL = "params_url"
        private const val PARAMS_NAME = "params_name"
        private const val PARAMS_IS_CATEGORY = "params_is_category"


        /**
         * A null URL or context does nothing. A pageName may be null, and then no title extra is
         * sent.
         */
        fun callStart(context: Context?, pageName: String?, pageUrl: String?, isCategory: Boolean) {
            if (pageUrl == null || context == null) {
                return
            }
            // Ranking URLs containing "com_rank_list_tab" open through RouterUtils.openRankingPage
            // and never start this activity.
            if ((pageUrl.contains("com_rank_list_tab"))) {
                RouterUtils.openRankingPage(context, pageUrl)
                return
            }
            val intent = Intent(
                context, GalroToSecondPageActivity::class.java
            )
            // Android needs FLAG_ACTIVITY_NEW_TASK when an activity is started from a Context that
            // is not an Activity, such as the application context.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.putExtra(PARAMS_URL, pageUrl)
            if (pageName != null) {
                intent.putExtra(PARAMS_NAME, pageName)
            }
            intent.putExtra(PARAMS_IS_CATEGORY, isCategory)
            context.startActivity(intent)
        }
    }
}
