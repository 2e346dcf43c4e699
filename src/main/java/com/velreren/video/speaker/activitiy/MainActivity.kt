/*
 * Hosts the home screen. It inflates a landscape or portrait layout, binds the login, search and
 * five category radio buttons, and shows one fragment per category inside main_content_frame. A
 * category choice can come from a radio check, an intent extra or a voice command, and each path
 * ends in changeFragment, which swaps the visible fragment and passes the new index to
 * CategoryDataController. Once onResume registers it as the VoiceController target, voice requests
 * for paging, refresh and play-by-number go to the current fragment or to the category data. A
 * static weak reference exposes the live instance, and a font size change recreates every activity
 * the application tracks.
 */
package com.velreren.video.speaker.activitiy

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView

import com.facebook.drawee.view.SimpleDraweeView
import com.iqiyi.passportclient.utils.RouterUtils
import com.iqiyi.pay.qrcode.utils.PlayerUtil
import com.iqiyi.pay.qrcode.utils.UserLoginInfoUtils
import com.velreren.video.speaker.R
import com.velreren.video.speaker.SpeakerApplication
import com.velreren.video.speaker.category.CategoryDataController
import com.velreren.video.speaker.fragment.BaseFragment
import com.velreren.video.speaker.fragment.FragmentFactory
import com.velreren.video.speaker.search.VoiceSearch
import com.velreren.video.speaker.update.UpdataRequest
import com.velreren.video.speaker.voice.VoiceController

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.concurrent.TimeUnit

import org.velreren.android.plugin.core.PluginController
import org.velreren.android.plugin.core.PluginStartHelper
import org.velreren.basecore.widget.CustomDialog
import org.velreren.pluginlibrary.utils.PluginDebugLog
import org.velreren.speaker.LogUtils
import org.velreren.speaker.SpeakerSharedPreferencesFactory
import org.velreren.speaker.VerticalTextView
import org.velreren.speaker.util.BuildConfigUtils
import org.velreren.speaker.util.HomeCacheUtil
import org.velreren.speaker.util.ScreenUtils
import org.velreren.speaker.voice.CurrentPageData
import org.velreren.video.IVoiceMessage

class MainActivity : BaseContentActivity(),IVoiceMessage {

    companion object {

        private val TAG = "MainActivity"
        private val HOME_FRAGMENT_KEY = "homeFragment"
        /**
         * Held weakly so the static field does not keep a destroyed activity alive; it is set at
         * the end of onCreate and cleared in onDestroy.
         */
        private var sMainActivity: WeakReference<MainActivity>? = null

        /**
         * Returns null if onCreate has not yet run, after onDestroy has cleared the reference, or
         * once the activity has been garbage collected.
         */
        fun getMainActivity(): MainActivity? {
            return if (sMainActivity != null) sMainActivity!!.get() else null
        }

    }

    var avatar: SimpleDraweeView? = null
    var username: TextView? = null
    var vip_rank_icon: ImageView? = null
    var icon: ImageView? = null

    var category_movie: RadioButton? = null
    var category_teleplay: RadioButton? = null
    var category_variety: RadioButton? = null
    var category_comic: RadioButton? = null
    var category_child: RadioButton? = null
    var category_radiobutton: RadioGroup? = null
    var search_et: TextView? = null

    var login_layout: LinearLayout? = null
    var search_layout: RelativeLayout? = null
    var search_icon: ImageView? = null
    var home_back: ImageView? = null

    /**
     * The fragment now shown in main_content_frame; changeFragment hides it before showing or
     * adding the next one.
     */
    private var mCurrentFragment: BaseFragment? = null
    /**
     * Category index 0 to 4 that was last passed to changeFragment; onConfigurationChanged uses it
     * to restore the selection after the layout is rebuilt.
     */
    var currentId: Int = 0

    /**
     * One listener shared by the login area, the search bar and the search icon, told apart by
     * view id.
     */
    private val onClickListener = View.OnClickListener { v ->
        when (v.id) {
            R.id.login_layout -> RouterUtils.onClickLogin()
            R.id.search_icon, R.id.search_layout -> {
                val applicationContext = applicationContext
                val text: String =
                        when (v.id) {
                            R.id.search_icon -> {
                                // Only the search icon in portrait mode seeds the search with the
                                // cached hot term; landscape mode and the search bar pass an empty
                                // string.
                                if (ScreenUtils.isLandMode) {
                                    ""
                                } else {
                                    HomeCacheUtil.getSearchHotCache()
                                }
                            }
                            R.id.search_layout -> {
                                ""
                            }
                            else -> ""
                        }
                VoiceSearch.doSearch(applicationContext, text)
            }
        }
    }


    /**
     * Returns the visible fragment's local data, so mCurrentFragment must already be set when
     * voice code asks for it.
     */
    override fun getCurrentData(): ArrayList<CurrentPageData> {
        return mCurrentFragment?.getLocalData()!!
    }

    override fun changeCategory(category: Int) {
        // Looks up the radio id by index, so the list order built in init must match the
        // categories; for example changeCategory(2) checks the variety button, and its change
        // listener then calls changeFragment(2).
        category_radiobutton!!.check(radioButtonIdList[category])
    }

    override fun getVoicePageTag(): String = "HomePage"

    override fun getAleartData(name: String): Array<String> {
        // Five spoken-hint prompts, each built around the current wake name.
        return arrayOf("您可以说${name},第1个",
                "您可以说${name},我想看刘德华的电影",
                "您可以说${name},动漫频道",
                "您可以说${name},下一页",
                "您可以说${name},搜索变形金刚")
    }

    /**
     * A rotation rebuilds the screen in place. The fragment cache is released, the layout for the
     * new orientation is inflated, listeners are rebound, and the saved category is re-checked.
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        LogUtils.i("homelog","onConfigurationChanged")
        FragmentFactory.release()
        findview()
        init()
        // init has just checked the movie button without its listener attached, so this check
        // restores the category that was showing before the change.
        radioClick(currentId)
        // Posting defers the fragment swap until the current message finishes, so it runs after
        // the new views and super.onConfigurationChanged are in place.
        Handler().post {
            changeFragment(currentId)
        }

        UserLoginInfoUtils.setUserInfo(avatar, username, vip_rank_icon)
        super.onConfigurationChanged(newConfig)
    }

    /**
     * Radio button ids in category order (movie, teleplay, variety, comic, child), filled by init
     * and indexed by changeCategory.
     */
    var radioButtonIdList: MutableList<Int> = mutableListOf<Int>()
    override fun onCreate(savedInstanceState: Bundle?) {
        LogUtils.i("homelog","onCreate")
        findview()
        UpdataRequest.request(this)
        init()
        // Runs after the content view is set and is given null, so saved state is not passed to
        // the base class.
        super.onCreate(null)
        org.teldetix.video.utils.ScreenUtils.init(this)
        var intent:Intent = getIntent()
        // Routes the launching intent through the same category handling as later intents, which
        // selects the starting fragment.
        onNewIntent(intent)

        sMainActivity = WeakReference(this)
    }

    private fun findview() {
        // checkScreen runs before ScreenUtils.isLandMode is read, because that flag chooses which
        // layout is inflated.
        checkScreen()
        setContentView(if (ScreenUtils.isLandMode) R.layout.activity_main else R.layout.activity_main_vertical)
        avatar = findViewById(R.id.avatar)
        username = findViewById(R.id.username)
        vip_rank_icon = findViewById(R.id.vip_rank_icon)
        setAleart(findViewById<VerticalTextView>(R.id.aleart))
        icon = findViewById<ImageView>(R.id.icon)
        home_back = findViewById<ImageView>(R.id.home_back)

        category_movie = findViewById<RadioButton>(R.id.category_movie)
        category_teleplay = findViewById<RadioButton>(R.id.category_teleplay)
        category_variety = findViewById<RadioButton>(R.id.category_variety)
        category_comic = findViewById<RadioButton>(R.id.category_comic)
        category_child = findViewById<RadioButton>(R.id.category_child)
        category_radiobutton = findViewById<RadioGroup>(R.id.category_radiobutton)


        login_layout = findViewById<LinearLayout>(R.id.login_layout)
        search_layout = findViewById<RelativeLayout>(R.id.search_layout)
        search_et = findViewById<TextView>(R.id.search_et)
        search_icon = findViewById<ImageView>(R.id.search_icon)
    }

    private fun init() {
        // Copies the stored search recommendation into the hot search cache before the search box
        // shows it.
        HomeCacheUtil.setSearchHotCache(SpeakerSharedPreferencesFactory.getKeySearchRecommend(applicationContext).toString())

        search_et?.text = HomeCacheUtil.getSearchHotCache()

        icon?.setOnClickListener {
        }

        // The back arrow is shown and finishes the activity only when BuildConfigUtils.isYunmi()
        // is true; otherwise it is removed from the layout.
        if (BuildConfigUtils.isYunmi()) {
            home_back?.setOnClickListener { finish() }
            home_back?.visibility = View.VISIBLE
        } else {
            home_back?.visibility = View.GONE
        }

        login_layout?.setOnClickListener(onClickListener)
        search_layout?.setOnClickListener(onClickListener) //点击搜索条
        search_icon?.setOnClickListener(onClickListener) //从搜索条语音进搜索页

        // This default check happens before the change listener is attached, so it does not
        // trigger changeFragment.
        category_radiobutton?.check(category_movie!!.id)

        // Maps each radio id to a category index 0 to 4; every user or programmatic check of a
        // different button goes through here.
        category_radiobutton?.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.category_movie -> changeFragment(0)
                R.id.category_teleplay -> changeFragment(1)
                R.id.category_variety -> changeFragment(2)
                R.id.category_comic -> changeFragment(3)
                R.id.category_child -> changeFragment(4)
            }
        }

        // Appended in the same order as the indices used by the listener above, so index i in
        // radioButtonIdList is the id for category i.
        category_movie?.let { radioButtonIdList.add(it.id)}
        category_teleplay?.let { radioButtonIdList.add(it.id)}
        category_variety?.let { radioButtonIdList.add(it.id)}
        category_comic?.let { radioButtonIdList.add(it.id)}
        category_child?.let { radioButtonIdList.add(it.id)}
    }

    private fun onChangeFontSizeClick() {
        val scale = SpeakerSharedPreferencesFactory.getFontSize(application)
        CustomDialog.Builder(this)
                .setPositiveButton("增大") { p0, p1 -> setAppFontSize(scale + 0.5f) }.setNegativeButton("减小") { p0, p1 -> setAppFontSize(scale - 0.5f) }
                .create().show()
    }


    override fun voiceBack() {

    }

    override fun refresh() {
        mCurrentFragment?.refresh()
    }

    override fun pageLast() {
        mCurrentFragment?.pageLast()
    }

    override fun pageNext() {
        mCurrentFragment?.pageNext()
    }

    /**
     * num is 1-based. In landscape, numbers above the page count are ignored and the item is read
     * from the current fragment, so num 3 plays entry 2 and a num of 0 or past the list end
     * returns without playing.
     */
    override fun voicePlayNum(num: Int) {

        if (ScreenUtils.isLandMode) {
            if (num> ScreenUtils.getPageCount()){
                return
            }
            mCurrentFragment?.getLocalData()?.let {
                val data = it.getOrNull(num - 1) ?: return
                PlayerUtil.doPlay(applicationContext, data.aid, data.tvid)
            }
        } else {
            // Portrait mode looks up the item by the 0-based index num - 1 in
            // CategoryDataController; the ids are passed on even if no bean is found.
            val bean = CategoryDataController.getInstance().voiceGetBeanByID(num - 1)
            PlayerUtil.doPlay(applicationContext, bean?.a_id, bean?.tv_id)
        }
    }

    override fun clearSearchHis() {
    }
    override fun refreshAwakeName(name: String?) {
        // A null wake name leaves the hint text unchanged.
        name?.let {
            refreshAleart(it)
        }
    }

    private fun checkCategoryInent(intent: Intent?) {
        // 检查category
        intent!!.apply {
            // The extra is read as any type and parsed from its string form, so both the int 3 and
            // the string "3" select category 3.
            val any = this.extras?.get("category")
            if (any != null) {
                try {
                    val categoryId = any.toString().toInt()
                    changeFragment(categoryId)
                    radioClick(categoryId)
                } catch (e: NumberFormatException) {
                    // A value that does not parse falls back to the movie fragment, but the radio
                    // selection is left as it was.
                    changeFragment(0)
                }
            } else {
                changeFragment(0)
                radioClick(0)
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        // Category handling runs before the base class sees the intent; it covers both the first
        // launch, through onCreate, and later deliveries.
        checkCategoryInent(intent)
        super.onNewIntent(intent)
    }

    private fun initPlugin() {
        Observable.just(0).delay(300, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe {
            if (!PluginStartHelper.isAllPluginDisabled()) {
                if (!PluginController.getInstance().hasInitialized()) {
                    PluginController.getInstance().init(this@MainActivity)
                }
                PluginController.getInstance().fetchPluginList()
                PluginDebugLog.setIsDebug(true)
            }

        }
    }

    override fun onDestroy() {
        LogUtils.i("homelog","onDestroy")
        // Releases the shared category data and the fragment cache so that a later instance starts
        // fresh.
        CategoryDataController.getInstance().release()
        FragmentFactory.release()
        mCurrentFragment = null
        sMainActivity?.clear()
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            moveTaskToBack(true)
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        super.onResume()

        LogUtils.i("homelog","onResume")
        // Registered again on every resume so voice commands reach this activity after another
        // screen has held the controller.
        VoiceController.getInstance().setController(this)

        UserLoginInfoUtils.setUserInfo(avatar, username, vip_rank_icon)
        LogUtils.i("configtest", "BuildConfigUtils.getKey() = ${BuildConfigUtils.getKey()}")
        LogUtils.i("configtest", "BuildConfigUtils.getOrientation() = ${BuildConfigUtils.getOrientation()}")
    }

    private inline fun FragmentManager.inTransaction(func: FragmentTransaction.() -> FragmentTransaction) {
        beginTransaction().func().commitAllowingStateLoss()
    }

    /**
     * Checking a button fires the group listener, which calls changeFragment when the checked id
     * changes; indices outside 0 to 4 are ignored.
     */
    fun radioClick(category: Int) {
        when (category) {
            0 -> category_movie?.isChecked = true
            1 -> category_teleplay?.isChecked = true
            2 -> category_variety?.isChecked = true
            3 -> category_comic?.isChecked = true
            4 -> category_child?.isChecked = true
            else -> {
            }
        }
    }
    /**
     * Records the index first, so currentId changes even when the fragment shown stays the same.
     */
    fun changeFragment(id: Int) {
        currentId = id
        var supportFragmentManager = getSupportFragmentManager()
        supportFragmentManager.beginTransaction()?.apply {
            // The hide is only queued; it takes effect only if the transaction is committed below.
            mCurrentFragment?.let {
                hide(it)
            }
            var fragment = FragmentFactory.getFragment(id)
            // Selecting the fragment already shown returns from changeFragment itself. The
            // transaction, along with its hide, is dropped and CategoryDataController is not told.
            if (fragment === mCurrentFragment) {
                return
            }
            mCurrentFragment = fragment
            mCurrentFragment!!.apply {
                if (isAdded()) {
                    show(this)
                } else {
                    // A fragment is added to the container the first time it is shown; after that
                    // it is only hidden and shown, which keeps its state.
                    add(R.id.main_content_frame, this)
                }
            }
            // Allowing state loss lets the swap go through even after the activity state has been
            // saved.
            commitAllowingStateLoss()

        }
        // Tells the data layer the new category index, which voicePlayNum's portrait lookup relies
        // on.
        CategoryDataController.getInstance().changeCategory(id)
    }

    /**
     * Applies the scale to every activity the application tracks. Each live one has its
     * configuration fontScale set, then is recreated so its views re-inflate with the new size.
     */
    fun setAppFontSize(fontScale: Float) {
        var items = SpeakerApplication.getInstance().mActivityList
        if (items != null) {
            for (i in 0 until items.size()) {
                // Entries are weak references, so activities that have already been collected are
                // skipped.
                val activity: Activity? = items.valueAt(i)?.get()
                activity?.resources?.apply {
                    val localeconfig = configuration
                    localeconfig.fontScale = fontScale
                    updateConfiguration(localeconfig,displayMetrics)
                    activity.recreate()

                    // The new scale is saved to the application and to preferences only when it
                    // differs, so the first live activity stores it and later ones in the loop
                    // skip the write.
                    if (fontScale != SpeakerApplication.getInstance().fontScale){
                        SpeakerApplication.getInstance().fontScale = fontScale
                        SpeakerSharedPreferencesFactory.setFontSize(application,fontScale)
                    }
                }
            }
        }
    }

}
