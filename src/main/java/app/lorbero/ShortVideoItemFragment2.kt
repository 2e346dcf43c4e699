/*
 * Shows one short video in a feed page. It reads a FeedVideo from its arguments, sizes and loads a
 * cover image, and fills the title views. It reacts to player callbacks such as progress,
 * buffering, pause, end and error, which callers pass in through its public on... methods. Seeking
 * works two ways: dragging the SeekBar, or repeated startPlaying calls that build up a
 * pendingPosition, which stopPlayback then applies. Both paths show a lazily created arrow overlay
 * over the player container and seek the player taken from PlayerHolder, using the duration and
 * progress cached by updateProgress.
 */
package app.lorbero

import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.imagepipeline.image.ImageInfo
import com.iqiyi.videoview.model.FeedVideo
import com.velreren.baselib.utils.StringUtils2

import player.core.WaterMarkController
import player.module.ResLayoutIds
import player.module.ResViewIds
import player.module.SpeakerLog
import player.panel.ArrowProgressView
import player.panel.OverlayView
import player.state2.PlayerHolder

import app.dialog2.ToastHelper
import app.pingback2.PlayerPingbackController
import app.pingback2.SpeakerPingback
import app.speaker.playback.PlayerLauncher

import io.ScreenUtils2

import org.teldetix.video.data.PlayerError
import org.velreren.android.corejar.debug.DebugLog
import org.velreren.basecore.utils.ExceptionUtils
import org.velreren.basecore.widget.CircleLoadingView
import org.velreren.basecore.widget.QiyiDraweeView
import org.velreren.context.QyContext
import org.velreren.speaker.base.BaseFragment
import org.velreren.speaker.shortvideo.view.TouchEventCatchView
import org.velreren.speaker.util.pingback.constant.SpeakerPB2Statics

/**
 * 短视频 Fragment
 */
class ShortVideoItemFragment2 : BaseFragment(), View.OnClickListener, WaterMarkController {
    private val TAG = "ShortVideoItemFragment"
    private var touchCatchView: TouchEventCatchView? = null
    private var titleView: TextView? = null
    /**
     * Starts as an empty FeedVideo and is replaced in initArguments when the arguments carry one;
     * bindData, cover loading and the parent-film launch all read it.
     */
    private var feedVideo: FeedVideo = FeedVideo()
    private var coverView: QiyiDraweeView? = null
    private var coverImage: ImageView? = null
    /**
     * Set once a cover image finishes loading, from either the first request or the retry;
     * loadVideoCover skips reloading while it is true.
     */
    private var imageLoaded = false

    /**
     * Non-null only when the parent fragment implements PlayerProvider; adjustCoverLayout and
     * onPlaybackPaused do nothing without it.
     */
    private var playerProvider: PlayerProvider? = null
    private var controlsView: View? = null
    private var currentTimeView: TextView? = null
    private var seekBar: SeekBar? = null
    private var playerContainer: ViewGroup? = null
    private var durationView: TextView? = null
    private var endPanel: ViewGroup? = null
    private var loadingView: CircleLoadingView? = null
    /**
     * duration and progress hold the values last passed to updateProgress, in the seek bar's
     * units; both stay 0 until the first update.
     */
    private var duration: Int = 0
    private var progress: Int = 0
    private var longTitleContainer: ViewGroup? = null
    private var longTitleView: TextView? = null
    private var gradientTextView: TextView? = null

    /**
     * Every message, whatever its what value, hides the end panel. The what-0 message is posted
     * with a 1 s delay after a drag resumes playback. hideCoverAndEndPanel, the paused branch of
     * onPlaybackPaused and onDestroyView cancel it.
     */
    private var uiHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            endPanel?.visibility = View.INVISIBLE
            super.handleMessage(msg)
        }
    }

    /** 记录上次快进停止的位置, <0表示无事件或者完成 */
    private var pendingPosition = -1

    private var playerController: OverlayView? = null
    /**
     * seekTarget is set to the bar position when a drag begins and is the reference for the arrow
     * direction for the rest of that drag.
     */
    private var seekTarget = 0
    private var startProgress = 0

    /** 进度条变化控制 */
    private val seekBarListener = object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, value: Int, fromUser: Boolean) {
            // Only user drags move the overlay; progress set by updateProgress arrives here with
            // fromUser false and is ignored.
            if (fromUser) {
                playerController = ensurePlayerController()

                // The overlay's range is set from the cached duration only when it is first shown,
                // so a duration change while it stays visible is not picked up.
                if (playerController?.isVisible() == false) {
                    playerController?.setValue(duration)
                    playerController?.show()
                }

                // Direction is measured against where the drag began, not the previous value:
                // starting at 30000, going to 50000 and back to 40000 still gives true.
                val direction = value > seekTarget

                playerController?.setValueAndArrow(value, direction)

                currentTimeView?.text = StringUtils2.formatTime(value.toLong())
            }
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {
            try {
                startProgress = seekBar.progress
                seekBar.secondaryProgress = 0
                seekTarget = startProgress
            } catch (e: Exception) {
                // Debug builds rethrow so the failure surfaces; other builds only print the stack
                // trace.
                if (DebugLog.isDebug()) throw e
                e.printStackTrace()
            }
        }

        override fun onStopTrackingTouch(seekBar: SeekBar) {
            try {
                seekBar.secondaryProgress = 0
                val player = PlayerHolder.getPlayer()

                if (player != null) {
                    // Seeks to the bar's final progress, which is in the same units as the max set
                    // by updateProgress.
                    player.seekPosition(seekBar.progress.toLong())
                    // Resuming from pause also hides the cover image at once and schedules the end
                    // panel to hide 1000 ms later through uiHandler.
                    if (player.isPaused()) {
                        player.resumePlay()
                        coverImage?.visibility = View.GONE
                        uiHandler.sendEmptyMessageDelayed(0, 1000L)
                    }
                }

                // The overlay is hidden even when PlayerHolder has no player.
                stopPlayerController()

                // 发送进度拖动的 pingback
                val statData = SpeakerPB2Statics()
                        .rpage("feed_play_rec")
                        .block("blankarea")
                        .rseat("drag_control")
                SpeakerPingback.sendShowPingback(statData, false)
            } catch (e: Exception) {
                if (DebugLog.isDebug()) throw e
                e.printStackTrace()
            }
        }
    }

    /**
     * 停止播放滑动控制器
     */
    fun stopPlayerController() {
        // Copied into a local so that the null check and the calls act on one reference.
        val controller = playerController
        if (controller != null) {
            if (controller.isVisible()) {
                controller.hide()
            }
        }
    }

    fun setPlayerClickListener(playerClickProvider: TouchEventCatchView.PlayerClickListener?) {
        touchCatchView?.setOnPlayerClickListener(playerClickProvider)
    }

    fun setControlsVisibility(visibility: Int) {
        controlsView?.visibility = visibility
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // If the parent does not implement PlayerProvider, the field stays null, and cover sizing
        // and onPlaybackPaused become no-ops.
        if (parentFragment is PlayerProvider) {
            playerProvider = parentFragment as PlayerProvider
        }

        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Passes null so the touch view drops the listener it was given.
        setPlayerClickListener(null)
    }

    override fun bindData() {
        titleView?.text = feedVideo.feedTitle
        //父集视频
        if (StringUtils2.isEmpty(feedVideo.longFeedTitle) == false) {
            longTitleContainer?.visibility = View.VISIBLE
            longTitleView?.text = feedVideo.longFeedTitle
            longTitleContainer?.setOnClickListener { onFatherFilmClick(it) }
        }
    }

    /**
     * 父集视频点击
     */
    private fun onFatherFilmClick(view: View) {
        val statData = SpeakerPB2Statics()
                .rpage("feed_play_rec")
                .block("father_film")
                .rseat("to_father_film")
        // The pingback is sent immediately, and a second stat set is built to travel with the play
        // request.
        SpeakerPingback.sendShowPingback(statData, true)
        val statsData = PlayerPingbackController.createStatData("feed_play_rec",
                "father_film", "to_father_film", "0")
        // Album and feed ids are passed as strings (the + "" adds nothing), with an empty string
        // as the third argument.
        PlayerLauncher.playWithType(QyContext.getAppContext(), feedVideo.longAlbumId.toString() + "", feedVideo.longFeedId.toString() + "", "", statsData)
    }

    override fun onClick(v: View?) {
    }

    /**
     * 计算播放进度
     *
     * @param direction 方向
     */
    private fun calculateProgress(direction: Int): Int {
        // The base is the last reported position, or pendingPosition when an earlier startPlaying
        // call left one, so repeated calls add up.
        var position = progress
        val duration = duration

        if (pendingPosition != -1) {
            position = pendingPosition
        }

        // 容器的整个宽度对应总时长的1/4
        val step = duration / 4
        // Without a container the base position is returned unchanged; a zero width gives no
        // movement.
        val container = playerContainer ?: return position
        val width = container.width
        val totalStep = if (width > 0) direction * step / width else 0

        // Clamped to 0..duration: position 5000 with a move of -15000 gives 0.
        return minOf(maxOf(0, position + totalStep), duration)
    }

    fun getDuration(): Int {
        return duration
    }

    fun getUiHandler(): Handler {
        return uiHandler
    }

    /**
     * 跳转到记录的位置并隐藏进度预览
     */
    fun stopPlayback() {
        // Seeks to the accumulated pendingPosition, resumes a paused player and hides the cover
        // and end panel. It then resets pendingPosition to -1, so the next startPlaying starts
        // again from the reported progress.
        val player = PlayerHolder.getPlayer()

        if (player != null) {
            player.seekPosition(pendingPosition.toLong())
            if (player.isPaused()) {
                player.resumePlay()
                hideCoverAndEndPanel()
            }
        }

        stopPlayerController()
        pendingPosition = -1
    }

    override fun getContentLayoutId(): Int {
        return ResLayoutIds.shortVideoItemFragment
    }

    override fun initArguments() {
        super.initArguments()

        arguments?.run {
            // Takes the serialized video that newInstance stores under VIDEO_DATA_KEY.
            feedVideo = getSerializable(VIDEO_DATA_KEY) as FeedVideo
        }
    }

    /**
     * These WaterMarkController members supply no icons, and the watermark is always reported as
     * hidden.
     */
    override fun getHighlightIcons(): Array<Drawable> {
        return emptyArray()
    }

    override fun getDefaultIcons(): Array<Drawable> {
        return emptyArray()
    }

    override fun isWaterMarkVisible(): Boolean {
        return false
    }

    override fun getWaterMarkPosition(): Int {
        return 2
    }

    override fun initView() {
        // The casts use nullable types, so a missing view leaves its field null; seekBar is the
        // exception, since it is dereferenced with !! below.
        touchCatchView = mRootView.findViewById<View>(ResViewIds.touchCatchView) as TouchEventCatchView?
        seekBar = mRootView.findViewById<View>(ResViewIds.seekBar) as SeekBar?
        longTitleContainer = mRootView.findViewById<View>(ResViewIds.longTitleLayout) as ViewGroup?
        longTitleView = mRootView.findViewById<View>(ResViewIds.longTitleText) as TextView?
        gradientTextView = mRootView.findViewById<View>(ResViewIds.gradientText) as TextView?
        endPanel = mRootView.findViewById<View>(ResViewIds.endPanel) as ViewGroup?
        playerContainer = mRootView.findViewById<View>(ResViewIds.playerContainer) as ViewGroup?
        currentTimeView = mRootView.findViewById<View>(ResViewIds.currentTime) as TextView?
        durationView = mRootView.findViewById<View>(ResViewIds.durationText) as TextView?
        coverImage = mRootView.findViewById<View>(ResViewIds.coverImage) as ImageView?
        coverView = mRootView.findViewById<View>(ResViewIds.coverView) as QiyiDraweeView?
        loadingView = mRootView.findViewById(ResViewIds.loadingView)
        controlsView = mRootView.findViewById(ResViewIds.controlsView)
        titleView = mRootView.findViewById<View>(ResViewIds.titleText) as TextView?
        longTitleContainer = mRootView.findViewById<View>(ResViewIds.longTitleLayout) as ViewGroup?

        adjustCoverLayout()
        loadVideoCover()

        seekBar!!.setOnSeekBarChangeListener(seekBarListener)

        applyGradientText(gradientTextView)
    }

    private fun applyGradientText(textView: TextView?) {
        val textSize = textView?.paint?.run {
            textSize
        }
        // The gradient's end point is text size times character count, a rough width: 14 px text
        // with 10 characters ends at 140 px. CLAMP repeats the end colour past that point.
        val endX = textSize!! * textView!!.text.length
        val shader = LinearGradient(0f, 0f, endX, 0f,
                Color.parseColor("#2FCDF2"), Color.parseColor("#00E138"),
                Shader.TileMode.CLAMP)
        //设置画笔Shader,线性渐变
        textView?.paint?.shader = shader
        textView?.invalidate()
    }

    /**
     * 调节封面image和高
     */
    private fun adjustCoverLayout() {
        // The cast assumes the cover view sits in a RelativeLayout.
        val lp = coverView!!.layoutParams as RelativeLayout.LayoutParams
        if (playerProvider != null) {
            // The height comes from the provider's player view, falling back to the screen height
            // while that view is still unmeasured (0).
            var height = playerProvider?.getPlayer()?.measuredHeight ?: 0
            if (height == 0) {
                height = ScreenUtils2.getScreenHeight(QyContext.getAppContext())
            }

            try {
                val screenSize = feedVideo.screenSize
                // screenSize is read as width_height, and width = w / h × height, so "720_1280"
                // with height 1920 gives 1080. A missing or malformed value throws and is logged;
                // the width then stays as it was while the height is still set.
                val screenWidth = screenSize?.split("_")?.get(0)?.toFloat()
                val screenHeight = screenSize?.split("_")?.get(1)?.toFloat()
                lp.width = (screenWidth!! / screenHeight!! * height).toInt()
            } catch (e: Exception) {
                ExceptionUtils.printStackTrace(e)
            }

            lp.height = height
        }
        // Reassigning the params makes the view apply the changed width and height.
        coverView!!.layoutParams = lp
    }


    private fun loadVideoCover() {
        // The first-frame image wins whenever it is non-empty; if both are empty, no request is
        // made.
        var cover = feedVideo.videoImg ?: ""
        if (StringUtils2.isNotEmpty(feedVideo.firsFrameImg)) {
            cover = feedVideo.firsFrameImg ?: ""
        }
        if (StringUtils2.isNotEmpty(cover) && !imageLoaded) {
            if (coverView != null) {
                coverView?.setImageURI(Uri.parse(cover), null, object : BaseControllerListener<ImageInfo>() {
                    override fun onFailure(id: String?, throwable: Throwable?) {
                        super.onFailure(id, throwable)
                        // On failure the load is retried once with videoImg; when firsFrameImg was
                        // empty, this repeats the same URL.
                        retryCoverLoad(feedVideo.videoImg)
                    }

                    override fun onFinalImageSet(id: String, imageInfo: ImageInfo?, animatable: Animatable?) {
                        if (imageInfo != null) {
                            val height = imageInfo.height
                            val width = imageInfo.width

                            // Landscape or square images are fitted inside the view, and portrait
                            // ones are cropped to fill it: a 720×1280 image gets CENTER_CROP.
                            coverView!!.scaleType = if (height <= width) ImageView.ScaleType.FIT_CENTER else ImageView.ScaleType.CENTER_CROP
                            imageLoaded = true
                        }
                    }
                }, false)
            }
        }
    }

    /**
     * Uses the same scale rule and imageLoaded flag as the first load, but a second failure is not
     * retried.
     */
    private fun retryCoverLoad(cover: String?) {
        if (!StringUtils2.isEmpty(cover)) {
            if (coverView != null) {
                coverView!!.setImageURI(Uri.parse(cover), null, object : BaseControllerListener<ImageInfo>() {
                    override fun onFailure(id: String?, throwable: Throwable?) {
                        super.onFailure(id, throwable)
                    }

                    override fun onFinalImageSet(id: String, imageInfo: ImageInfo?, animatable: Animatable?) {
                        if (imageInfo != null) {
                            val height = imageInfo.height
                            val width = imageInfo.width
                            coverView!!.scaleType = if (height <= width) ImageView.ScaleType.FIT_CENTER else ImageView.ScaleType.CENTER_CROP
                            imageLoaded = true
                        }
                    }
                }, false)
            }
        }
    }

    private fun showLoadingView() {
        DebugLog.d("loadingview", "showLoadingView")
        if (loadingView != null) {
            // The visibility change is posted to the view's queue so it runs on the UI thread
            // after work already queued; the cover image is hidden right away, not posted.
            loadingView!!.post { showLoadingViewInternal() }
        }
        coverImage?.visibility = View.GONE
    }

    private fun showLoadingViewInternal() {
        if (loadingView != null) {
            loadingView!!.visibility = View.VISIBLE
        }
    }

    private fun hideLoadingView() {
        DebugLog.d("loadingview", "hideLoadingView")
        if (loadingView != null) {
            // Posted the same way as showLoadingView, so show and hide calls take effect in the
            // order they were made.
            loadingView!!.post { hideLoadingViewInternal() }
        }
    }

    private fun hideLoadingViewInternal() {
        if (loadingView != null) {
            loadingView!!.visibility = View.GONE
        }
    }

    /**
     * Created on first use over playerContainer and reused for later drags and startPlaying calls.
     */
    private fun ensurePlayerController(): OverlayView? {
        if (playerController == null) {
            playerController = ArrowProgressView(playerContainer)
        }
        return playerController
    }

    /**
     * 更新快进/快退的进度预览
     */
    fun startPlaying(action: Int, progress: Int) {
        // Each call moves pendingPosition by calculateProgress(progress). The overlay's arrow flag
        // is true only when action equals 21.
        playerController = ensurePlayerController()
        if (playerController != null &&
                playerController?.isVisible() == false) {
            playerController?.setValue(duration)
            playerController?.show()
        }

        pendingPosition = calculateProgress(progress)
        val arrow = action == 21

        // The !! relies on ensurePlayerController having returned an overlay.
        playerController!!.setValueAndArrow(pendingPosition, arrow)

        currentTimeView?.text = StringUtils2.formatTime(pendingPosition.toLong())
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Drops any pending end-panel hide so the handler no longer touches the views after they
        // are destroyed.
        uiHandler.removeCallbacksAndMessages(null)
    }

    fun onPlaybackPaused() {
        if (playerProvider != null) {
            val player = playerProvider?.getPlayer()
            // Works on the current state: a player that is not playing gets the cover and end
            // panel shown, and a playing one gets them hidden.
            val isPlaying = player?.isPlaying()!!
            val playerPaused = !isPlaying

            if (playerPaused) {
                // 发送空白区域点击 pingback
                val statData = SpeakerPB2Statics()
                        .rpage("feed_play_rec")
                        .block("blankarea")
                SpeakerPingback.sendClickPingback(statData)


                coverImage?.visibility = View.VISIBLE
                endPanel?.visibility = View.VISIBLE
                // Cancels a delayed hide left from a drag resume, so the end panel stays visible
                // while paused.
                uiHandler.removeMessages(0)
            } else {
                hideCoverAndEndPanel()
            }
        }
    }

    fun onPlaybackEnded() {
        hideCoverAndEndPanel()
        // The father_film pingback is sent only when bindData made the parent-film entry visible.
        if (longTitleContainer?.visibility == View.VISIBLE) {
            val statData = SpeakerPB2Statics()
                    .rpage("feed_play_rec")
                    .block("father_film")
            SpeakerPingback.sendClickPingback(statData)
        }
        setControlsVisibility(View.VISIBLE)
    }


    fun onBufferingStart() {
        showLoadingView()
    }

    /**
     * 加载结束，隐藏loading图
     */
    fun onLoadingEnded() {
        hideLoadingView()
    }

    /**
     * 更新当前时间、总时长与进度条
     *
     * @param position 已播放的时间
     * @param max      总时间
     */
    fun updateProgress(position: Long, max: Long) {
        SpeakerLog.info(TAG, "Player onProgressChanged:: " + position + " , " + max)
        try {
            // Duration and progress are cached as Int for calculateProgress and the seek-bar
            // listener. The bar's max and progress use the same units, so drags map straight to
            // player positions.
            currentTimeView!!.text = StringUtils2.formatTime(position.toLong())
            durationView!!.text = StringUtils2.formatDuration(max)
            duration = max.toInt()
            progress = position.toInt()
            if (seekBar != null) {
                seekBar?.max = max.toInt()
                seekBar?.progress = position.toInt()
            }
        } catch (e: Exception) {
            if (DebugLog.isDebug()) throw e
            e.printStackTrace()
        }
    }


    fun getCurrentVideo(): FeedVideo {
        return feedVideo
    }

    fun onPlayerError(e: PlayerError?) {
        hideLoadingView()
        // After the loading view is hidden, onPlaybackPaused shows the cover and end panel if the
        // player has stopped. The toast appears only when the error carries a description.
        onPlaybackPaused()
        e?.desc?.run {
            ToastHelper.showTextToast(QyContext.getAppContext(), this)
        }
    }

    fun hideControls() {
        setControlsVisibility(View.INVISIBLE)
    }

    /**
     * 隐藏封面与结束面板
     */
    fun hideCoverAndEndPanel() {
        coverImage?.visibility = View.GONE
        endPanel?.visibility = View.INVISIBLE
        // Also cancels the delayed end-panel hide, since the panel is hidden here already.
        uiHandler.removeMessages(0)
    }

    companion object Factory {
        private val VIDEO_DATA_KEY = "video_data"
        private val PLAYER_KEY = "player_key"

        /**
         * The video goes under VIDEO_DATA_KEY, the key initArguments reads back.
         */
        fun newInstance(video: FeedVideo): ShortVideoItemFragment2 {
            val bundle = Bundle()
            bundle.putSerializable(VIDEO_DATA_KEY, video)
            return ShortVideoItemFragment2().apply {
                arguments = bundle
            }
        }
    }
}
