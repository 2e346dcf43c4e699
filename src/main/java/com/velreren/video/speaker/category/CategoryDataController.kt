/*
 * Keeps one process-wide cache of paged video lists for category codes 0 to 4 and loads them
 * through CategoryDetailPresenterImpl. Each request records its page number in mCurrentPage and
 * mCategoryPages. It then builds a presenter whose callback either replaces the category's
 * CategoryDetail or appends the new videos to the cached list. HomeDataInit loads category 0 for
 * the caller's view and prefetches the rest without a view, while doClickCategory serves cached
 * lists directly. getCategoryList and voiceGetBeanByID read the list for mCurrentCategory, and
 * release returns everything to the starting state.
 */
package com.velreren.video.speaker.category

import org.velreren.speaker.LogUtils
import org.velreren.speaker.net.IRequestView
import org.velreren.speaker.net.VideoBean
import org.velreren.speaker.net.category.detail.CategoryDetailPresenterImpl
import org.velreren.speaker.net.category.detail.ICategoryDetailView
import org.velreren.speaker.net.category.detail.bean.CategoryDetail
import org.velreren.speaker.util.StringUtils

class CategoryDataController private constructor() {
    private val TAG: String = "Category controller"
    var movieData: CategoryDetail? = null
    var teleplayData: CategoryDetail? = null
    var varietyData: CategoryDetail? = null
    var comicData: CategoryDetail? = null
    var childData: CategoryDetail? = null
    /**
     * Holds only the presenter from the most recent doRequest call; each call replaces it.
     */
    internal var mIPresenter: CategoryDetailPresenterImpl? = null
    var mCurrentCategory = 0
    var mCurrentPage = 1
    /**
     * Last requested page number per category, used to restore mCurrentPage when a cached category
     * is shown again.
     */
    private val mCategoryPages = HashMap<Int, Int>()

    private object Holder {
        val INSTANCE = CategoryDataController()
    }

    companion object {
        /**
         * Lazily hands out the single Holder instance; the private constructor stops other code
         * from creating more.
         */
        val instance: CategoryDataController by lazy {
            Holder.INSTANCE
        }

        /** The call form of [instance] that the Kotlin callers use (the JVM name keeps it apart from the property's getter). */
        @JvmName("callInstance")
        fun getInstance(): CategoryDataController = instance
    }

    // 服务端数据初始化：加载电影分类，并预取尚未加载的其它分类
    fun HomeDataInit(requestView: IRequestView) {
        mCurrentCategory = 0
        doRequest(0, requestView, 1,false)
        // The other categories are requested with a null view, so their results only fill the
        // cache. Categories already cached are skipped.
        if (teleplayData == null) {
            doRequest(1, null, 1,false)
        }
        if (varietyData == null) {

            doRequest(2, null, 1,false)
        }
        if (comicData == null) {

            doRequest(3, null, 1,false)
        }
        if (childData == null) {

            doRequest(4, null, 1,false)
        }
    }

    /**
     * Only changes which cached list the readers use; no request is made.
     */
    fun changeCategory(category: Int) {
        mCurrentCategory = category
    }

    fun doClickCategory(category: Int, requestView: IRequestView) {
        // A category with no cached list is fetched as page 1 for requestView. Otherwise the list
        // and stored page for mCurrentCategory are used at once, with the page defaulting to 1.
        mCurrentPage = 1
        if (getCategoryList(category) == null) {
            doRequest(category, requestView, 1,false)
        } else {
            mCurrentPage = mCategoryPages[mCurrentCategory] ?: 1
            requestView!!.onDataRefresh(getCategoryList(mCurrentCategory))
        }
    }


    /**
     * Returns the video_list object held inside the cached CategoryDetail, the same list that
     * next-page responses append into. Returns null for an unknown code, an unloaded category or a
     * detail without data.
     */
    fun getCategoryList(category: Int): MutableList<VideoBean>? {
        var videoList: MutableList<VideoBean>? = null

        var detailData: CategoryDetail? = null
        when (category) {
            0 -> {
                detailData = movieData
            }
            1 -> {
                detailData = teleplayData
            }
            2 -> {
                detailData = varietyData
            }
            3 -> {
                detailData = comicData
            }
            4 -> {
                detailData = childData
            }
        }
        if (detailData != null && detailData!!.data != null) {
            videoList = detailData!!.data.video_list
        }
        return videoList
    }

    fun getLastData(requestView: IRequestView) {
        doClickCategory(mCurrentCategory, requestView)
    }

    /**
     * Called from the pager near the end of the loaded pages. isGetNextPage is true, so results
     * are appended to the current category's list.
     */
    fun getLastPage(iRequestView: IRequestView) {
        mCurrentPage++
        doRequest(mCurrentCategory, iRequestView, mCurrentPage++, true)
    }


    /**
     * @param category    大分类
     * @param requestView 传入null不显示界面
     */
    private fun doRequest(category: Int, requestView: IRequestView?, pageSize: Int, isGetNextPage: Boolean) {
        // The pageSize value is stored as the page number, both globally and for this category,
        // before any request. This happens even for an unknown category code, which then returns
        // without a request.
        mCurrentPage = pageSize
        mCategoryPages[category] = pageSize
        var currentCategory = ""
        when (category) {
            0 -> {
                currentCategory = "电影"
                // Each branch captures isGetNextPage. True appends the response's videos to the
                // category's cached list and drops them if nothing is cached yet, while false
                // replaces the cached detail, even with null.
                mIPresenter = CategoryDetailPresenterImpl(object : ICategoryDetailView {
                    override fun onDataChanged(detailData: CategoryDetail?) {
                        if (isGetNextPage) {
                            LogUtils.i(TAG, "add movieData")
                            if (movieData == null) return
                            movieData?.data?.video_list?.addAll(detailData!!.data.video_list)
                        } else {
                            movieData = detailData
                        }
                    }
                }, requestView)
            }
            1 -> {
                currentCategory = "电视剧"
                mIPresenter = CategoryDetailPresenterImpl(object : ICategoryDetailView {
                    override fun onDataChanged(detailData: CategoryDetail?) {
                        if (isGetNextPage) {
                            LogUtils.i(TAG, "add movieData")
                            if (teleplayData == null) return
                            teleplayData?.data?.video_list!!.addAll(detailData!!.data.video_list)
                        } else {
                            teleplayData = detailData
                        }
                    }
                }, requestView)
            }
            2 -> {
                currentCategory = "综艺"
                mIPresenter = CategoryDetailPresenterImpl(object : ICategoryDetailView {
                    override fun onDataChanged(detailData: CategoryDetail?) {
                        if (isGetNextPage) {
                            LogUtils.i(TAG, "add movieData")
                            if (varietyData == null) return
                            varietyData?.data?.video_list!!.addAll(detailData!!.data.video_list)
                        } else {
                            varietyData = detailData
                        }
                    }
                }, requestView)
            }
            3 -> {
                currentCategory = "动漫"
                mIPresenter = CategoryDetailPresenterImpl(object : ICategoryDetailView {
                    override fun onDataChanged(detailData: CategoryDetail?) {
                        if (isGetNextPage) {
                            LogUtils.i(TAG, "add movieData")
                            if (comicData == null) return
                            comicData?.data?.video_list!!.addAll(detailData!!.data.video_list)
                        } else {
                            comicData = detailData
                        }
                    }
                }, requestView)
            }
            4 -> {
                currentCategory = "少儿"
                mIPresenter = CategoryDetailPresenterImpl(object : ICategoryDetailView {
                    override fun onDataChanged(detailData: CategoryDetail?) {
                        if (isGetNextPage) {
                            LogUtils.i(TAG, "add movieData")
                            if (childData == null) return
                            childData?.data?.video_list!!.addAll(detailData!!.data.video_list)
                        } else {
                            childData = detailData
                        }
                    }
                }, requestView)
            }
            else -> return
        }
        // Sends the category label, an empty second argument, the page number and true to the
        // presenter just built.
        mIPresenter?.getPageData(currentCategory, "", pageSize, true)
    }

    /**
     * Restores the state of a fresh instance: empty caches, page 1, category 0 and no presenter.
     */
    fun release() {
        movieData = null
        teleplayData = null
        varietyData = null
        comicData = null
        childData = null

        mCurrentPage = 1
        mCategoryPages.clear()
        mCurrentCategory = 0
        mIPresenter = null
    }


    /**
     * 根据语音UI界面的索引返回语音视频列表中的VideoBean
     * @param id voice icon showed on the video icon
     * @return default null
     */
    fun voiceGetBeanByID(id: Int): VideoBean? {
        // id is the index shown on the voice UI and maps directly to a position in the current
        // category's list.
        val originVideoList = getCategoryList(mCurrentCategory)
        // Returns null when the current list is null or empty, or when id is outside it.
        if (!StringUtils.isEmptyList(originVideoList))
            if (id >= 0 && id < originVideoList!!.size) {
                return originVideoList[id]
            }
        return null
    }
}
