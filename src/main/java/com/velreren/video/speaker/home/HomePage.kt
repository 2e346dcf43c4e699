package com.velreren.video.speaker.home

import android.content.Intent
import android.content.res.Configuration
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager
import app.deadline.DeadLineTipsManager
import app.popup3.PopupShowUtil
import app.stats2.PingbackCollector
import app.theme3.ThemeUtils
import app.throttle.CouponsManager
import app.util4.DataCallback
import app.version.Command
import app.voice.CurrentPageData
import com.facebook.drawee.view.SimpleDraweeView
import com.iqiyi.passportclient.utils.RouterUtils
import com.iqiyi.pay.qrcode.utils.UserLoginInfoUtils
import com.velreren.baselib.utils.ui.UIUtils
import com.velreren.video.speaker.R
import com.velreren.video.speaker.galroto.GalroToGlobal
import com.velreren.video.speaker.galroto.base.HMBaseCardFragment
import com.velreren.video.speaker.home.card.IPingBackReporter
import com.velreren.video.speaker.home.card.IQSRPageReporter
import com.velreren.video.speaker.home.player.HomeAutoPlayerManager
import com.velreren.video.speaker.home.topmenu.HomePagerSlidingTabStrip
import com.velreren.video.speaker.home.topmenu.HomeSearchBar
import com.velreren.video.speaker.home.topmenu.HomeSearchBarPresenter
import com.velreren.video.speaker.home.topmenu.TopMenu
import com.velreren.video.speaker.home.topmenu.TopMenuStrategy
import io.DensityUtils
import org.teldetix.video.mode.PlayerGlobalStatus
import org.teldetix.video.playernetwork.httpmanageradapter.PlayerRequestManager
import org.teldetix.video.playernetwork.httprequest.impl.IfaceCouponsTask
import org.velreren.android.corejar.debug.DebugLog

/**
 * The home page inside the launcher activity: the home views of its layout (the top bar with the
 * logo, the search bar, the login entry; the tab strip of the top menu over a pager of card
 * pages), plus the VIP remind and promotion popups at its bottom. The activity forwards its
 * lifecycle here.
 */
class HomePage(private val activity: FragmentActivity, private val rootView: ViewGroup) : IPingBackReporter, IQSRPageReporter {
    @JvmField
    val TAG = "HomePage"

    private var tabStrip: HomePagerSlidingTabStrip? = null
    private var viewPager: ViewPager? = null
    private var loginText: TextView? = null
    private var avatar: SimpleDraweeView? = null
    private var searchBarPresenter: HomeSearchBarPresenter? = null
    private var adapter: HomePageAdapter? = null
    private val presenter = HomePresenter()
    private var menuItems: List<TopMenu.MenuItem> = ArrayList()
    private var currentFragment: HMBaseCardFragment? = null
    private var firstTimeOpen = true
    private var resumed = false
    private var promotionRequested = false

    fun onActivityCreate() {
        tabStrip = rootView.findViewById(R.id.id_home_top_sliding)
        viewPager = rootView.findViewById(R.id.id_home_viewpager)
        loginText = rootView.findViewById(R.id.id_login_txt)
        avatar = rootView.findViewById(R.id.id_avatar)
        avatar?.setOnClickListener { RouterUtils.onClickLogin() }
        loginText?.setOnClickListener { RouterUtils.onClickLogin() }

        tabStrip?.setTextSize(DensityUtils.dp2px(activity, 20f))
        tabStrip?.setFocusTextSize(DensityUtils.dp2px(activity, 26f))
        tabStrip?.setTextColorResource(R.color.home_index_tab_color)
        tabStrip?.setIndicatorBottomPadding(UIUtils.dip2px(4f))
        tabStrip?.setIndicatorHeight(0)

        // The search bar sits in the top bar after the logo; it shows the default keyword of the
        // tab shown.
        val searchBar = HomeSearchBar(activity)
        val logo = rootView.findViewById<View>(R.id.id_qiyi_log)
        val topBar = logo.parent as ViewGroup
        topBar.addView(searchBar, topBar.indexOfChild(logo) + 1,
            LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        searchBarPresenter = HomeSearchBarPresenter(searchBar)
        viewPager?.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                menuItems.getOrNull(position)?.let { searchBarPresenter?.switchTab(it.id ?: 0, true) }
            }
        })

        // The cached menu shows at once; the requested one replaces it when it arrives.
        GalroToGlobal.cacheMenuData?.items?.let { if (it.isNotEmpty()) setPages(it) }
        requestTopMenu()
    }

    private fun requestTopMenu() {
        presenter.requestHomeTopMenu(object : DataCallback<MutableList<TopMenu.MenuItem>> {
            override fun onDataCallback(data: MutableList<TopMenu.MenuItem>?) {
                if (data != null && data.isNotEmpty()) {
                    activity.runOnUiThread { setPages(data) }
                }
            }

            override fun onDataCallbackError(error: String?) {
                DebugLog.e(TAG, "requestHomeTopMenu failed: $error")
                // Without the server the cached menu stays (read in the background, it may come
                // after the page was created).
                if (adapter == null) {
                    GalroToGlobal.cacheMenuData?.items?.let { if (it.isNotEmpty()) activity.runOnUiThread { setPages(it) } }
                }
            }
        })
    }

    private fun setPages(items: List<TopMenu.MenuItem>) {
        if (activity.isFinishing) {
            return
        }
        val first = adapter == null
        menuItems = ArrayList(items)
        if (first) {
            adapter = HomePageAdapter(activity, this, this, activity.supportFragmentManager, menuItems)
            viewPager?.adapter = adapter
            tabStrip?.setViewPager(viewPager)
        } else {
            adapter?.setPages(menuItems)
            tabStrip?.notifyDataSetChanged()
        }
        if (first) {
            // The item marked default opens first.
            val index = menuItems.indexOfFirst { it.isDefault == 1 }
            if (index > 0) {
                viewPager?.currentItem = index
            }
        }
        menuItems.getOrNull(viewPager?.currentItem ?: 0)?.let { searchBarPresenter?.switchTab(it.id ?: 0, false) }
    }

    fun changeCategory(categoryId: Long?) {
        if (categoryId == null) {
            return
        }
        val index = menuItems.indexOfFirst { it.id == categoryId }
        if (index >= 0) {
            viewPager?.currentItem = index
        }
    }

    fun backToPageTop(isSoft: Boolean) {
        currentFragment?.backToPageTop(isSoft)
    }

    /** The card page shown: the home page's voice commands (refresh, paging, the n-th card) act on it. */
    fun currentPage(): HMBaseCardFragment? = currentFragment

    fun checkContentChange() {
        currentFragment?.checkContentChanged()
        if (TopMenuStrategy.needUpdate()) {
            requestTopMenu()
        }
    }

    /**
     * A touch stops the current page's auto scrolling; the event itself goes on as usual.
     */
    fun dispatchTouchEvent(ev: MotionEvent?) {
        if (ev?.action == MotionEvent.ACTION_DOWN) {
            currentFragment?.stopScroll()
        }
    }

    fun notifyAdDataChanged() {
        currentFragment?.mAdapter?.notifyDataSetChanged()
    }

    fun hasDialogShow(): Boolean {
        return false
    }

    fun onConfigurationChanged(newConfig: Configuration) {
        PopupShowUtil.onConfigurationChanged(newConfig)
        tabStrip?.notifyDataSetChanged()
    }

    fun onNewIntent(intent: Intent?) {
        // A "category" extra opens that channel's tab.
        intent?.getStringExtra("category")?.toLongOrNull()?.let { changeCategory(it) }
    }

    fun onActivityStart() {
    }

    fun onActivityResume() {
        resumed = true
        // The home page's voice commands: the tab titles now, the visible cards as the page reports them.
        PingbackCollector.setPageId(TAG)
        collectMenuData()
        UserLoginInfoUtils.setUserInfo(avatar, loginText, null)
        searchBarPresenter?.onResume()
        HomeAutoPlayerManager.checkAndStartAutoPlay(TAG)
    }

    fun onActivityPause() {
        resumed = false
        PingbackCollector.clearPage(TAG)
        searchBarPresenter?.onPause()
        HomeAutoPlayerManager.stopAutoPlay(TAG)
    }

    fun onActivityStop() {
        currentFragment?.stopScroll()
    }

    fun onActivityDestroy() {
        searchBarPresenter?.release()
        PopupShowUtil.dismissPopup()
        CouponsManager.removeCallback(PROMOTION_CODE)
    }

    fun onWindowFocusChanged(hasFocus: Boolean) {
        if (!hasFocus) {
            currentFragment?.stopScroll()
        }
    }

    /**
     * No agreement update is pending in this build, so this goes straight on to the home popups.
     */
    fun showAgreementUpdatePop() {
        showHomePageFloatView()
    }

    fun showHomePageFloatView() {
        requestTopPromotion()
        refreshPromotionView(0)
    }

    private fun requestTopPromotion() {
        if (promotionRequested) {
            return
        }
        promotionRequested = true
        PlayerRequestManager.sendRequestCallbackInWorkThread(
            PlayerGlobalStatus.playerGlobalContext, IfaceCouponsTask(),
            HomePageTopPromotionCallback(PROMOTION_CODE, this), PROMOTION_CODE
        )
    }

    /**
     * After delayMs, shows the VIP expiry reminder when one is due, else the promotion when its
     * data is loaded.
     */
    fun refreshPromotionView(delayMs: Int) {
        rootView.postDelayed({
            if (!activity.isFinishing && rootView.visibility == View.VISIBLE) {
                val darkMode = ThemeUtils.isAppNightMode(activity)
                val days = DeadLineTipsManager.instance.consumeDeadlineTip()
                if (days > 0) {
                    PopupShowUtil.showVipRemind(rootView, activity, days, darkMode)
                } else if (CouponsManager.couponsCache.containsKey(PROMOTION_CODE)) {
                    PopupShowUtil.showHomeBottomPromotion(rootView, activity, darkMode)
                }
            }
        }, delayMs.toLong())
    }

    override fun sendCategoryButtonShowPingBack(categoryType: String?) {
        DebugLog.i(TAG, "category button show: $categoryType")
    }

    override fun onUserVis(visible: Boolean) {
    }

    override fun setCurrentPage(fragment: HMBaseCardFragment?) {
        // The pager resumes the pages beside the shown one too: only the shown page (visible hint) is the target.
        if (fragment?.userVisibleHint != false) {
            currentFragment = fragment
        }
    }

    /**
     * The visible cards become the home page's "play the n-th" commands (the card's order is the
     * parameter), sent with the tab titles.
     */
    override fun updateUtterances(utterances: MutableList<Any>?) {
        val commands = ArrayList<Command?>()
        utterances?.toList()?.filterIsInstance<CurrentPageData>()?.forEach {
            val command = Command()
            command.title = it.name
            command.url = it.aid
            command.extra = it.tvId
            command.subtitle = it.order.toString()
            command.code = it.order
            command.message = "select"
            command.type = "home_play_num"
            commands.add(command)
        }
        PingbackCollector.updateItems(TAG, commands)
        collectMenuData()
    }

    override fun isFirstTimeOpen(): Boolean {
        return firstTimeOpen
    }

    override fun setFirstTimeOpen(firstTimeOpen: Boolean) {
        this.firstTimeOpen = firstTimeOpen
    }

    override fun onPageScroll(dy: Int) {
    }

    override fun onFirstPageDataShowed() {
        if (resumed) {
            refreshPromotionView(0)
        }
    }

    /**
     * The tab titles become voice commands of the home page (home_category with the tab's id).
     */
    override fun collectMenuData() {
        val tabs = HashMap<String, String>()
        menuItems.forEach { item -> item.title?.let { title -> item.id?.let { tabs[title] = it.toString() } } }
        PingbackCollector.collectItem(TAG, "home_category", tabs)
        PingbackCollector.registerPage(TAG)
    }

    companion object {
        // Coupon interface code of the home bottom promotion (HomePromotionPopup reads it).
        private const val PROMOTION_CODE = "802fbf5f113ed7f5"
    }
}
