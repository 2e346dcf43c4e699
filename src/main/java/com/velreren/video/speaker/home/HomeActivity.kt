/*
 * Home screen that shows a tab strip over a ViewPager of card pages, one per top-menu item, and
 * takes voice commands. onCreate binds the views, builds the pages from the cached top menu and
 * registers a receiver for the wake-up broadcast. mCurrentPage follows the selected tab, and
 * touches, paging, refresh and play-by-number are all forwarded to that page. onResume makes this
 * activity the VoiceController target and registers the voice commands; onPause unregisters them.
 * A category from a new intent or from voice selects the tab whose MenuItem id equals that
 * category.
 */
package com.velreren.video.speaker.home

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

import com.facebook.drawee.view.SimpleDraweeView
import com.iqiyi.passportclient.utils.RouterUtils
import com.iqiyi.pay.qrcode.utils.PlayerUtil
import com.iqiyi.pay.qrcode.utils.UserLoginInfoUtils
import io.DensityUtils as Utils
import com.velreren.baselib.cutout.SystemUiUtils
import com.velreren.baselib.utils.ui.UIUtils
import com.velreren.video.speaker.R
import com.velreren.video.speaker.activitiy.BaseContentActivity
import com.velreren.video.speaker.home.TopMenu.MenuItem
import com.velreren.video.speaker.home.topmenu.HomePagerSlidingTabStrip
import com.velreren.video.speaker.home.card.VoiceBaseV3PageNew
import com.velreren.video.speaker.util.RadioStationIDUtils
import com.velreren.video.speaker.voice.VoiceController

import org.velreren.android.corejar.debug.DebugLog
import org.velreren.basecore.widget.QYTips
import org.velreren.card.newpage.config.BasePageConfig
import org.velreren.card.page.PageFragment
import org.velreren.speaker.net.ICallback
import org.velreren.speaker.util.StringUtils
import org.velreren.speaker.voice.CurrentPageData
import org.velreren.video.IVoiceMessage

class HomeActivity : BaseContentActivity(), IVoiceMessage {
    private var mSlidingTabLayout: HomePagerSlidingTabStrip? = null
    private var mViewPager: ViewPager? = null

    private var mPagerAdapter: PagerAdapter? = null
    private var mHomePresenter: HomePresenter? = null
    private var mMenuItems: List<MenuItem>? = null
    private var mRadioStationButton: View? = null
    private var mRadioStationText: View? = null
    private var mLoginTxt: TextView? = null
    private var mAvatar: SimpleDraweeView? = null
    /**
     * Page of the selected tab. It stays null until generatePages runs, so every call forwarded to
     * it does nothing before then.
     */
    private var mCurrentPage: VoiceBaseV3PageNew? = null
    /**
     * Category taken from the last new intent; -1 means none has arrived yet.
     */
    private var mStartCategory: Int = -1
    private lateinit var mBaiduReceiver: BaiduReceiver

    /**
     * initViews must run before initData, because generatePages attaches the adapter to mViewPager
     * and the tab strip found there.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        initViews()
        initData()
        registerReceiver()
    }

    /**
     * Paired with unregisterReceiver in onDestroy, so the receiver lives for the whole activity
     * lifetime.
     */
    private fun registerReceiver() {
        mBaiduReceiver = BaiduReceiver()
        val intentFilter = IntentFilter()
        intentFilter.addAction("com.baidu.launcher.ACTION_WAKEUPSUCC")
        registerReceiver(mBaiduReceiver, intentFilter)
    }

    private fun unregisterReceiver() {
        unregisterReceiver(mBaiduReceiver)
    }

    /**
     * Only intents delivered to an existing instance are checked; onCreate does not read the
     * category extra.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        checkCategoryIntent(intent)

    }

    private fun checkCategoryIntent(intent: Intent?) {
        intent?.run {
            var type = getStringExtra("category")
            type?.let {
                // A non-numeric extra makes toInt throw NumberFormatException.
                mStartCategory = it.toInt()
                changeCategory(mStartCategory)
            }

        }
    }

    /**
     * Any touch stops the current page's scrolling before the event is dispatched as usual.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        mCurrentPage?.stopScroll()
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Gives each menu item a PageFragment wrapping a VoiceBaseV3PageNew that loads from the item's
     * pageUrl. The items are then handed to the pager and the tab strip.
     */
    private fun generatePages(items: List<MenuItem>) {
        mMenuItems = items;
        for (item in items) {
            val pageFragment = PageFragment();
            var args = Bundle();
            args.putString("key_refresh_url", item.pageUrl);
            var basePageConfig = BasePageConfig(args)

            var voiceBaseV3PageNew = VoiceBaseV3PageNew(null, basePageConfig);
            pageFragment.page = voiceBaseV3PageNew;
            item.fragment = pageFragment
        }
        //默认加载第一个
        mCurrentPage = (items[0].fragment?.page as VoiceBaseV3PageNew?)
        mPagerAdapter = PagerAdapter(supportFragmentManager, items)
        mViewPager?.let {
            it.adapter = mPagerAdapter
        }
        mSlidingTabLayout?.setViewPager(mViewPager)
        mViewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Keeps voice commands aimed at the page the user can see.
            override fun onPageSelected(position: Int) {
                mCurrentPage = (items[position].fragment?.page as VoiceBaseV3PageNew?)
            }
        })
    }

    /**
     * moveTaskToBack(false) moves the task only when this activity is its root, so back sends the
     * app to the background instead of finishing it.
     */
    private fun handleBackKey() {
        moveTaskToBack(false)
    }

    override fun onBackPressed() {
        handleBackKey()
    }

    private fun initData() {
        // Pages come only from the cached menu, and only when it holds at least one item.
        HomeCacheCenter.INSTANCE.getTopMenu()?.let {
            if (it.items.size > 0) generatePages(it.items)
        }
        mHomePresenter = HomePresenter()
        mHomePresenter?.requestHomeTopMenu(object : ICallback<List<MenuItem>> {
            override fun onDataCallbackError(error: String?) {
            }

            override fun onDataCallback(data: List<MenuItem>?) {
            }
        })
    }

    private fun initViews() {
        mSlidingTabLayout = findViewById(R.id.id_home_top_sliding)
        mViewPager = findViewById(R.id.id_home_viewpager)
        mRadioStationButton = findViewById(R.id.radio_station_button)
        mRadioStationText = findViewById(R.id.id_radio_txt)
        mLoginTxt = findViewById(R.id.id_login_txt)
        mAvatar = findViewById(R.id.id_avatar)
        findViewById<View>(R.id.id_qiyi_log).setOnClickListener {
        }

        RadioStationIDUtils.getRadioStationIdFromServer(this)
        mRadioStationButton?.setOnClickListener {
            onRadioStationButtonClick()
        }
        mRadioStationText?.setOnClickListener {
            onRadioStationButtonClick()
        }
        mAvatar?.setOnClickListener {
            onLoginClicked()
        }

        // The focused tab text is 26dp against 20dp for the others; an indicator height of 0 hides
        // the indicator.
        mSlidingTabLayout?.setTextSize(Utils.dp2px(this, 20f))
        mSlidingTabLayout?.setFocusTextSize(Utils.dp2px(this, 26f))
        mSlidingTabLayout?.setTextColorResource(R.color.home_index_tab_color)
        mSlidingTabLayout?.setIndicatorBottomPadding(UIUtils.dip2px(4f))
        mSlidingTabLayout?.setIndicatorHeight(0)

    }

    private fun onLoginClicked() {
        RouterUtils.onClickLogin()

    }

    /**
     * Takes over voice control each time the activity returns to the foreground, and refreshes the
     * user info and command set.
     */
    override fun onResume() {
        super.onResume()
        VoiceController.getInstance().setController(this)
        UserLoginInfoUtils.setUserInfo(mAvatar, mLoginTxt, null)
        SystemUiUtils.hiddenNavigationBar(this)
        updateUtterances()
    }

    fun updateUtterances() {
        // Built from the current page's data and the menu items; either can be null if no pages
        // were generated.
        mHomePresenter?.registerBaiduCommand(mCurrentPage?.currentData, mMenuItems)
    }

    /**
     * Commands stay registered only while the activity is resumed.
     */
    override fun onPause() {
        super.onPause()
        mHomePresenter?.unregisterBaiduCommand()
    }

    fun onRadioStationButtonClick() {
        val id = RadioStationIDUtils.getVideoStationPlayID(this)
        // Plays only when StringUtils.isEmpty rejects the stored ID as empty.
        if (!StringUtils.isEmpty(id)) {
            PlayerUtil.doPlayRadioStation(this, id)

        }
    }

    override fun refreshAwakeName(name: String?) {
        if (DebugLog.isDebug()) {
            TODO("not implemented")
        }
        QYTips.showToast(this, "暂不支持")

    }

    override fun pageNext() {
        mCurrentPage?.nextPage()

    }

    override fun refresh() {
        mCurrentPage?.refresh()
    }

    override fun pageLast() {
        mCurrentPage?.lastPage()
    }

    override fun clearSearchHis() {
        if (DebugLog.isDebug()) {
            TODO("not implemented")
        }
        QYTips.showToast(this, "暂不支持")
    }

    override fun stopScroll() {
        mCurrentPage?.stopScroll()
    }

    /**
     * when(0) has only an else branch, so this always returns the same five hint strings with name
     * inserted into each.
     */
    override fun getAleartData(name: String): Array<String> {
        return when (0) {
            else -> arrayOf(
                    "您可以说$name,第1个",
                    "您可以说$name,我想看刘德华的电影",
                    "您可以说$name,动漫频道",
                    "您可以说$name,下一页",
                    "您可以说$name,搜索变形金刚"
            )
        }
    }

    override fun getVoicePageTag(): String {
        return "HomePage"
    }

    override fun voiceBack() {
        handleBackKey()
    }

    override fun changeCategory(category: Int) {
        // Posted to the main looper so the tab and pager changes run on the UI thread whichever
        // thread calls this.
        Handler(Looper.getMainLooper()).post(object : Runnable {
            override fun run() {
                // Negative categories, such as the -1 default, are ignored.
                if (category < 0) return
                mMenuItems?.run {
                    // The loop stops at the first id equal to category. If none matches, index
                    // ends at size - 1, so the check below tests that last id again. For example,
                    // ids 10, 20, 30 with category 20 give index 1; category 40 gives index 2,
                    // whose id 30 fails the check and nothing changes.
                    var index = -1
                    for (item in this) {
                        ++index
                        if (null != item.id && item.id == category) {
                            break
                        }
                    }
                    // An empty list leaves index at -1, which this rejects.
                    if (index > -1 && index < this.size && this[index].id == category) {
                        mSlidingTabLayout?.scrollToChild(index, 0)
                        mViewPager?.setCurrentItem(index)
                    } else return
                }
            }

        })


    }

    override fun voicePlayNum(num: Int) {
        mCurrentPage?.voicePlayNum(num)
    }

    override fun getCurrentData(): ArrayList<CurrentPageData>? {
        return mCurrentPage?.currentData
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver()
    }

    /**
     * Copies the item list at construction. getItem returns the fragment stored on each MenuItem,
     * so when FragmentStatePagerAdapter asks for a page again it gets the same instance.
     */
    class PagerAdapter(fm: FragmentManager, items: List<MenuItem>) : FragmentStatePagerAdapter(fm) {

        private val pages = ArrayList<MenuItem>()

        init {
            pages.clear()
            pages.addAll(items);
        }

        override fun getCount(): Int {
            return pages.size;
        }

        override fun getItem(i: Int): Fragment {
            return pages.get(i).fragment
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return pages.get(position).title
        }

        /**
         * A null list is ignored; otherwise the pages are replaced and the pager refreshes.
         */
        fun setPages(pageItems: List<MenuItem>?) {
            pageItems?.let {
                pages.clear()
                pages.addAll(it)
                notifyDataSetChanged()
            }

        }
    }

    companion object {
        /**
         * Same action string as the filter in registerReceiver, so only that broadcast triggers
         * stopScroll.
         */
        private const val BAIDU_WAKE_UP_ACTION = "com.baidu.launcher.ACTION_WAKEUPSUCC"
    }

    /**
     * Inner class so onReceive can call the activity's stopScroll when the wake-up broadcast
     * arrives.
     */
    inner class BaiduReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            intent?.run {
                val action = this.action
                action?.let {
                    if (it == BAIDU_WAKE_UP_ACTION) {
                        stopScroll()
                    }
                }
            }
        }

    }
}
