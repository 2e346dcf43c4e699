/*
 * Builds and drives the square page: a vertical container inside a scroll view that holds an
 * optional recommend bar followed by one SquareAlbumBar per album. addFullView creates the shared
 * callbacks and adds the bars, and addAlbumViews appends later pages. buildGradients prepares one
 * background gradient per recommendation, and onPositionChanged swaps it in as the recommend
 * carousel moves. Global-layout and scroll-state events run reportVisibleBars, which asks each
 * on-screen album bar to send exposure pingbacks until every album is counted. A scroll-state
 * change to 0 also checks whether the bottom was reached so more can be requested.
 */
package app.square

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.util.Log
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import app.audio.SquareAudioManager
import app.theme3.ThemeUtils
import jalronia.helper.ColorHelper
import jalronia.helper.NpcNavigator
import com.velreren.jalronia.model.SquareAlbumData
import com.velreren.jalronia.model.SquareData
import com.velreren.jalronia.model.SquareRecommendData
import com.velreren.jalronia.model.SquareRecommendVoiceData
import com.velreren.jalronia.ui.view.ObservableScrollView

class SquarePageController(
    private val scrollView: ObservableScrollView,
    private val linearLayout: LinearLayout,
    private val ipBackGroundView: ImageView,
    private val context: Context,
    private val listener: ReachBottomListener,
) {
    private val tag = "jalronia#ScrollViewCtl"

    /**
     * Index of the gradient now shown behind the page; -1 means none yet, so the first valid
     * position is applied.
     */
    private var currentPosition: Int = -1
    /**
     * One gradient per recommendation, in buildGradients order, indexed by carousel position.
     */
    private val gradientDrawables = ArrayList<GradientDrawable>()
    /**
     * Set when a recommend bar is added; that bar is then child 0 and is left out when children
     * are compared with reported albums.
     */
    private var hasRecommend = false

    // 所有的bar pingback 上报完成
    private var pingbackFinished = false
    /**
     * Set from outside through setBarsReady; the completion check runs only while this is true, so
     * a container that is still being filled cannot end reporting early.
     */
    private var barsReady = false
    private lateinit var squareCallbacks: SquareCallbacks

    private var recommendBar: SquareRecommendBar? = null

    private var voicePlayer: SquareAudioManager? = SquareAudioManager()
    private val isDarkMode: Boolean = ThemeUtils.isAppNightMode(context)


    init {
        // Clearing the singleton's seen-maps makes each new controller report albums, roles and
        // recommends afresh.
        SquarePingback.reset()
        observeLayout(scrollView, linearLayout)

        Log.i(tag, "constructor")
    }


    /**
     * squareCallbacks is lateinit and assigned only here, so addAlbumViews must not run before
     * addFullView has received non-null data.
     */
    private fun createCallbacks() {
        squareCallbacks = object : SquareCallbacks {

            override fun onPlayVoice(
                voiceInfo: SquareRecommendVoiceData,
                isPlaying: Boolean
            ) {
                voicePlayer?.onPlayVoiceClick(voiceInfo.audioUrl,
                    voiceInfo.md5,
                    isPlaying,
                    object : SquareAudioManager.PlayCallback {
                        override fun onComplete() {
                            recommendBar?.notifyStopVoice()
                        }
                    })
            }

            // Example: with 3 gradients, position 2 shows the third gradient; position 3, a
            // negative value, or the current position changes nothing.
            override fun onPositionChanged(position: Int) {
                if (position < 0) {
                    return
                }
                if (currentPosition == position) {
                    return
                }
                if (gradientDrawables.isEmpty() || gradientDrawables.size <= position) {
                    return
                }
                ipBackGroundView.background = gradientDrawables[position]
                currentPosition = position
            }

            override fun onRoleSelected(
                npcId: String
            ) {
                NpcNavigator.openChatWithLogin(context, 3, npcId)
            }
        }
    }


    interface ReachBottomListener {
        fun onReachBottom()
    }

    private fun checkReachBottom(scrollView: ScrollView) {
        // The bottom counts as reached when scrollY plus viewport height meets the content height,
        // e.g. 1200 + 800 >= 2000. The height > 0 check keeps empty or unmeasured content from
        // triggering a load.
        val shouldLoadNextPage =
            scrollView.scrollY + scrollView.height >= scrollView.getChildAt(0).height
        if (shouldLoadNextPage && scrollView.getChildAt(0).height > 0) {
            Log.i(tag, "reach bottom!!")
            listener.onReachBottom()
        }
    }

    private fun reportVisibleBars(scrollView: ScrollView, container: LinearLayout) {
        if (pingbackFinished) {
            return
        }
        val scrollViewRect = Rect()
        scrollView.getGlobalVisibleRect(scrollViewRect)
        // Example: with a recommend bar and 5 children, 4 albums must have been reported for
        // reporting to finish.
        var offset = if (hasRecommend) 1 else 0
        // Once finished, later layouts and scrolls skip all pingback work for this controller.
        if (barsReady && container.childCount - offset == SquarePingback.getAlbumCount() && SquarePingback.getAlbumCount() > 0) {
            pingbackFinished = true
            Log.i(tag, "nice!! has finish all bar show pingback")
            return
        }

        for (i in 0 until container.childCount) {
            val childView = container.getChildAt(i)
            val itemRect = Rect()
            childView.getGlobalVisibleRect(itemRect)
            // 判断区域是否相交，并检查类型
            if (itemRect.intersect(scrollViewRect) && childView is SquareAlbumBar) {
                childView.reportAlbumVisible()
            }
        }
    }

    private fun observeLayout(scrollView: ScrollView, container: LinearLayout) {
        // Reporting on each layout pass counts bars that appear after data is added, without
        // waiting for the user to scroll.
        scrollView.viewTreeObserver.addOnGlobalLayoutListener {
            Log.i(tag, "scrollView onGlobalLayout")
            reportVisibleBars(scrollView, container)
        }
    }

    fun setScrollListener() {

        scrollView.setOnScrollListener(object : ObservableScrollView.ScrollListener {
            override fun onScrolled(
                scrollView: ObservableScrollView,
                isTouch: Boolean,
                scrollX: Int,
                scrollY: Int,
                oldScrollX: Int,
                oldScrollY: Int
            ) {
            }

            override fun onScrollStateChanged(scrollView: ObservableScrollView, scrollState: Int) {
                Log.i(tag, "onScrollStateChanged $scrollState ")
                // Work runs only when the state becomes 0; the per-frame onScrolled above does
                // nothing.
                if (scrollState == 0) {
                    reportVisibleBars(this@SquarePageController.scrollView, linearLayout)
                    checkReachBottom(this@SquarePageController.scrollView)
                }
            }
        })
    }



    fun addFullView(squareData: SquareData?) {
        Log.i(tag, "addFullView start")
        if (squareData != null) {
            createCallbacks()

            // The recommend bar is added before any album so it becomes child 0, which matches the
            // offset used in reportVisibleBars.
            if (!squareData.recommends.isNullOrEmpty()) {
                val barRecommend = SquareRecommendBar(context)
                recommendBar = barRecommend
                barRecommend.bindData(0, squareData.recommends!!, squareCallbacks)
                linearLayout.addView(barRecommend)
                barRecommend.tag = "recommend"
                hasRecommend = true
            }
            if (!squareData.albums.isNullOrEmpty()) {
                addAlbumViews(squareData.albums)
            }
        }
        Log.i(tag, "addFullView done")

    }


    fun addAlbumViews(albums: List<SquareAlbumData>?) {
        // Indexes continue from the current child count, e.g. after a recommend bar and 4 albums
        // the next album gets 5; SquareAlbumBar uses the index only in its logs.
        var baseIndex = linearLayout.childCount
        Log.i(tag, "addAlbumView， origin index: $baseIndex")
        if (albums != null && albums.isNotEmpty()) {
            Log.i(tag, "addAlbumView， size: ${albums.size}")

            for (album in albums) {
                val barAlbum = SquareAlbumBar(context)
                barAlbum.bindData(baseIndex, album, squareCallbacks)
                linearLayout.addView(barAlbum)
                barAlbum.tag = album.albumTitle
                baseIndex += 1
            }
        }

    }

    fun setBarsReady(isReady: Boolean) {
        barsReady = isReady
    }

    /**
     * Does nothing on a null or empty list; otherwise appends one gradient per entry without
     * clearing earlier ones.
     */
    fun buildGradients(recommends: List<SquareRecommendData>?) {
        if (recommends.isNullOrEmpty()) {
            return
        }
        for (recommend in recommends) {
            var headColor = if (isDarkMode) {
                recommend.headColorDark
            } else {
                recommend.headColorLight
            }
            // Uses the theme-specific color and falls back to the generic headColor when that is
            // null or empty.
            if (headColor.isNullOrEmpty()) {
                headColor = recommend.headColor
            }
            val gradientDrawable = GradientDrawable().apply {
                orientation = GradientDrawable.Orientation.TOP_BOTTOM
                // The gradient fades top to bottom from the color with alpha argument 100 to the
                // same color with alpha argument 0.
                colors = intArrayOf(
                    ColorHelper.parseColorWithAlpha(headColor, 100),
                    ColorHelper.parseColorWithAlpha(headColor, 0)
                )
            }
            gradientDrawables.add(gradientDrawable)
        }
    }

    /**
     * Releases the player that onPlayVoice uses for recommendation voices.
     */
    fun stopVoice() {
        voicePlayer?.release()
    }
}
