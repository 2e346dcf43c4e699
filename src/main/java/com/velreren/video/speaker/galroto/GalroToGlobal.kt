/*
 * Keeps process-wide home page state: the top menu, the parsed cached home Page and the screen
 * size in pixels. Menu and page are loaded on background jobs from .txt files under the
 * app/speaker/cache/ directory, and fall back to bundled asset JSON when a file is empty or cannot
 * be parsed. The save methods rewrite those files and drop the matching SharedPreferences key.
 * loadCachePage reports completion only through a weakly held callback posted to the main thread,
 * so setCacheCallback must run before the load finishes for that notification to arrive. Screen
 * sizes are read once and refreshed only by configChangeWAndH.
 */
package com.velreren.video.speaker.galroto

import android.content.SharedPreferences
import android.preference.PreferenceManager
import android.text.TextUtils

import fileio.IoUtils

import com.velreren.video.speaker.galroto.bean.Page
import com.velreren.video.speaker.home.topmenu.TopMenu

import java.io.File
import java.lang.ref.WeakReference

import k20.AppDirectory

import org.velreren.android.corejar.debug.DebugLog
import org.velreren.basecore.jobquequ.JobManagerUtils
import org.velreren.basecore.utils.ExceptionUtils
import org.velreren.basecore.utils.SharedPreferencesFactory
import org.velreren.context.QyContext
import org.velreren.speaker.util.AssetsUtil
import org.velreren.speaker.util.GsonUtils
import org.velreren.speaker.util.HandlerUtils
import org.velreren.speaker.util.ScreenUtils2

import player.module.TestConfig
import player.module.TimerUtil2

import app.response.GsonResponseConvert
import app.util4.DataCallback

object GalroToGlobal {

    /**
     * Null until the first getter call or configChangeWAndH; after that the stored value is
     * returned without reading the display again.
     */
    private var gScreenWidth: Int? = null
    private var gScreenHeight: Int? = null

    /**
     * Set on a worker thread by loadCachePage, with isCache already set to true, after
     * GalroToUtil.processResult has run on it.
     */
    var mCachePage: Page? = null
    private var mTopMenu: TopMenu? = null
    /**
     * Held weakly, so registering a callback does not keep its owner alive; once it has been
     * collected, loadCachePage skips the notification.
     */
    private var mWeakCacheCallback: WeakReference<DataCallback<Int>>? = null

    const val HOME_PAGE_CARD_URL_FILTER = "qy_home"
    const val HOME_PAGE_CARD_URL_FILTER_OUT = "prev_card_index"
    private const val SP_KEY_HOMEPAGE_DATA = "sp_key_homepage_data"
    private const val SP_KEY_HOMEPAGE_DATA_LARGE_UI =
        "sp_key_homepage_data_for_large_ui"
    private const val SP_KEY_VOICE_TOP_MENU = "sp_key_voice_top_menu"

    /**
     * Large screens use their own key, which selects both their own cache file and their own
     * fallback asset.
     */
    private fun getHomeCacheDataKey(): String {
        return if (ScreenUtils2.isLargeScreen()) SP_KEY_HOMEPAGE_DATA_LARGE_UI else SP_KEY_HOMEPAGE_DATA
    }

    @JvmStatic
    fun initCacheDataForHomePage() {
        loadMenuData()
    }

    val cacheMenuData: TopMenu?
        get() = mTopMenu
    private val TAG = "GalroToGlobal"

    /**
     * Runs on a JobManagerUtils job, so mTopMenu stays null until the job finishes, and
     * cacheMenuData returns null before then.
     */
    private fun loadMenuData() {
        JobManagerUtils.postRunnable(Runnable {
            try {
                val t1 = System.currentTimeMillis()
                val topMenuString: String? = IoUtils.readFile(
                    getCachePageFileName(
                        SP_KEY_VOICE_TOP_MENU
                    )
                )
                // A missing or empty file, as on first run, gives the bundled
                // cache_menu_data.json.
                if (!TextUtils.isEmpty(topMenuString)) {
                    val topMenuData =
                        GsonUtils.getGson().fromJson(topMenuString, TopMenu::class.java)
                    mTopMenu = topMenuData
                } else {
                    val assetString = AssetsUtil.readAssetFile("cache_menu_data.json")
                    mTopMenu =
                        GsonUtils.getGson().fromJson(assetString, TopMenu::class.java)
                }
                val t2 = System.currentTimeMillis()
                DebugLog.i(TAG, "Parser Menu cost time: " + (t2 - t1) + "  Thread: " + Thread.currentThread())
                TimerUtil2.logLap("$TAG loadMenuData callback")
            } catch (e: Exception) {
                // Any failure, including bad JSON in the saved file, still leaves mTopMenu parsed
                // from the asset; the exception is then rethrown only in debug builds.
                mTopMenu =
                    GsonUtils.getGson()
                        .fromJson(AssetsUtil.readAssetFile("cache_menu_data.json"), TopMenu::class.java)

                e.printStackTrace()
                if (DebugLog.isDebug()) {
                    throw e
                }
            }
        }, "LoadMenuData")
    }

    /**
     * The lazy getters never re-read the display on their own, so after a size change this is what
     * updates them.
     */
    fun configChangeWAndH() {
        gScreenWidth = QyContext.getAppContext().resources.displayMetrics.widthPixels
        gScreenHeight = QyContext.getAppContext().resources.displayMetrics.heightPixels
    }

    /**
     * For example, child "sp_key_voice_top_menu" gives "<cache dir>/sp_key_voice_top_menu.txt".
     */
    fun getCachePageFileName(child: String): String {
        val absolutePath =
            (AppDirectory.getDirectory(QyContext.getAppContext(), "app/speaker/cache/").absolutePath
                .toString() + "/" + child + ".txt")
        DebugLog.i(TAG, absolutePath)
        return absolutePath
    }

    /**
     * Both an empty json and a parse exception fall back to an asset picked by key: the large-UI
     * key picks cache_home_data_for_large_ui.json, any other key picks cache_home_data.json.
     * Exceptions from parsing the asset itself are not caught here.
     */
    fun getPage(json: String, key: String): Page? {
        if (TextUtils.isEmpty(json)) {
            val cacheResId: String =
                if ((SP_KEY_HOMEPAGE_DATA_LARGE_UI == key)) "cache_home_data_for_large_ui.json" else "cache_home_data.json"
            return GsonResponseConvert<Page>(Page::class.java).convert(
                AssetsUtil.readAssetFile(cacheResId)
            ) as Page?
        }
        var mPage: Page? = null
        try {
            mPage = GsonResponseConvert<Page>(Page::class.java).convert(json) as Page?
        } catch (e: Exception) {
            ExceptionUtils.printStackTrace(e)
            val cacheResId: String =
                if ((SP_KEY_HOMEPAGE_DATA_LARGE_UI == key)) "cache_home_data_for_large_ui.json" else "cache_home_data.json"
            mPage = GsonResponseConvert<Page>(Page::class.java).convert(
                AssetsUtil.readAssetFile(cacheResId)
            ) as Page?
        }
        return mPage
    }

    fun getScreenHeight(): Int {
        if (gScreenHeight != null) {
            return gScreenHeight!!
        } else {
            gScreenHeight = QyContext.getAppContext().resources.displayMetrics.heightPixels
            return gScreenHeight!!
        }
    }

    /** The same values for callers that read them as properties. */
    val screenWidth: Int
        /**
         * The JvmName stops this getter from clashing on the JVM with the explicit
         * getScreenWidth() method, which has the same signature.
         */
        @JvmName("screenWidthValue") get() = getScreenWidth()

    val screenHeight: Int
        @JvmName("screenHeightValue") get() = getScreenHeight()

    fun getScreenWidth(): Int {
        if (gScreenWidth != null) {
            return gScreenWidth!!
        } else {
            gScreenWidth = QyContext.getAppContext().resources.displayMetrics.widthPixels
            return gScreenWidth!!
        }
    }

    /**
     * The file is read and parsed on a background job; callers learn of the result through the
     * callback from setCacheCallback or by reading mCachePage.
     */
    fun loadCachePage() {
        DebugLog.w(TestConfig.testTag, "GalroToGlobal loadCachePage")
        JobManagerUtils.postRunnable(Runnable {
            val timer = TimerUtil2
            timer.logLap("$TAG loadCachePage begin")
            DebugLog.w(TestConfig.testTag, "GalroToGlobal loadCachePage begin")
            val homeCacheDataKey = getHomeCacheDataKey()
            val pageData: String? = IoUtils.readFile(getCachePageFileName(homeCacheDataKey))
            DebugLog.w(TestConfig.testTag, "GalroToGlobal loadCachePage key = $homeCacheDataKey")
            DebugLog.w(TestConfig.testTag, "GalroToGlobal loadCachePage pageData = $pageData")
            timer.logLap("$TAG read cache end:$pageData")
            try {
                val t1 = System.currentTimeMillis()
                // An empty file string goes to getPage's asset fallback; a null read ends in the
                // catch below.
                val mPage = getPage(pageData!!, homeCacheDataKey)
                if (mPage != null) {
                    mPage.isCache = true
                }
                // processResult runs before mCachePage is assigned, so readers and the callback
                // only see the processed page.
                GalroToUtil.processResult(mPage)
                val t2 = System.currentTimeMillis()
                DebugLog.i(TAG, "Parser Cache Page cost time: " + (t2 - t1) + "  Thread: " + Thread.currentThread())
                mCachePage = mPage
                if (mWeakCacheCallback != null) {
                    val callback = mWeakCacheCallback!!.get()
                    if (callback != null) {
                        // The callback is posted to the main handler with 0, after mCachePage is
                        // set, so it can read the page from there.
                        HandlerUtils.getMainHandler().post(Runnable { callback.onDataCallback(0) })
                    }
                }
                timer.logLap("$TAG read cache parse end")
                DebugLog.w(TestConfig.testTag, "GalroToGlobal loadCachePage end mCachePage: $mCachePage")
            } catch (e: Exception) {
                // In release builds the exception is dropped, so neither mCachePage nor the
                // callback is updated.
                if (DebugLog.isDebug()) {
                    throw e
                }
            }
        }, "LoadCachePage")
    }

    fun saveCachePage(pageData: String?) {
        JobManagerUtils.postRunnable(Runnable {
            // A null pageData is ignored and the existing cache file stays as it is.
            val pageData = pageData
            if ((pageData != null)) {
                val homeCacheDataKey = getHomeCacheDataKey()
                val cacheFile = File(getCachePageFileName(homeCacheDataKey))
                // The old file is deleted before the new content is written to the same path.
                if ((cacheFile.exists())) {
                    cacheFile.delete()
                }
                IoUtils.writeFile(pageData, getCachePageFileName(homeCacheDataKey))

                //从xml缓存改到文件缓存，老版本的老数据需要移除
                val preferences: SharedPreferences =
                    PreferenceManager.getDefaultSharedPreferences(QyContext.getAppContext())
                // The key removal runs only after the file has been written, on the same job.
                if (preferences.contains(homeCacheDataKey)) {
                    preferences.edit().remove(homeCacheDataKey).apply()
                }
            }
        }, "saveHomeCache")
    }

    fun saveMenuData(topMenuData: TopMenu?) {
        DebugLog.i("TopMenuTag", "saveMenuData ===== " )
        // A null menu or a menu with no items is ignored, so the previous menu stays both in
        // memory and on disk.
        if (topMenuData != null && !topMenuData.items.isEmpty()) {
            // mTopMenu is updated at once on the calling thread; only the file write is deferred
            // to a job.
            mTopMenu = topMenuData
            val topMenuData = topMenuData
            JobManagerUtils.postRunnable(Runnable {
                try {
                    val json: String = GsonUtils.getGson().toJson(topMenuData)
                    val filePath =
                        getCachePageFileName(SP_KEY_VOICE_TOP_MENU)
                    val cacheFile = File(filePath)
                    if (cacheFile.exists()) {
                        cacheFile.delete()
                    }
                    IoUtils.writeFile(json, filePath)
                    // The same key name is also cleared from SharedPreferencesFactory, so only the
                    // file holds the menu.
                    if (SharedPreferencesFactory.hasKey(
                            QyContext.getAppContext(),
                            SP_KEY_VOICE_TOP_MENU
                        )
                    ) {
                        SharedPreferencesFactory.remove(
                            QyContext.getAppContext(),
                            SP_KEY_VOICE_TOP_MENU
                        )
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }, "SaveTopMenuToCache")
        }
    }

    fun setCacheCallback(callback: DataCallback<Int>) {
        mWeakCacheCallback = WeakReference(callback)
    }
}
