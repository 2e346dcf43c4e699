/*
 * Builds and drives a portrait video overlay. The calls need this order: createView inflates
 * rootView and ties soundController to the lifecycle owner, then bindViews looks up children and
 * reads videoInfo, addToParent inserts the player view and fitCover resizes it. The mute state
 * goes through soundController, whose observer redraws the sound icon. A bitmap and a scale held
 * in the ThreadPool singleton can replace the cover download and the computed cover scale.
 * Countdown ticks update a title in which "X" becomes the remaining seconds.
 */
package video.portrait

import android.animation.Animator
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.MutableLiveData
import app.resid.DrawableIds
import app.resid.LayoutIds
import app.resid.ViewIds
import org.velreren.basecore.imageloader.ImageLoader
import kotlin.math.max

/**
 * Portrait video UI with a cover image, a sound toggle and a countdown title.
 */
class VideoPortraitUi(private val soundController: MutableLiveData<Boolean>, private val videoInfo: SpVideoInfo?) {

    /** Whether the cover still has to be loaded from its URL. */
    private var needLoadCover: Boolean = true

    /** Whether sound is muted; setting it also passes the value to [soundController]. */
    var isMuted: Boolean = true
        set(value) {
            // LiveData setValue must run on the main thread; active observers, including
            // soundObserver, get the new value at once.
            soundController.setValue(value)
            field = value
        }

    /**
     * Registered in createView, so any change pushed to soundController redraws the icon, not only
     * changes made through isMuted.
     */
    private val soundObserver: Observer<Boolean> = Observer { muted -> updateSoundicon(muted) }

    private var container: FrameLayout? = null
    private var iconView: ImageView? = null
    private var soundView: ImageView? = null
    private var titleView: TextView? = null
    private var imageView: ImageView? = null
    private var coverView: ImageView? = null
    private var skipView: ImageView? = null
    private var closeView: View? = null
    private var overlayView: View? = null
    private var clickListener: View.OnClickListener? = null

    private var itemView: View? = null
    private var rootView: View? = null
    private var titleText: String? = null
    /**
     * Stays -1 until bindViews runs, which sets either the parsed show time or Int.MAX_VALUE.
     */
    private var maxShowTime: Int = -1

    private val tag = "SpPortraitVideoUi"

    private fun updateSoundicon(muted: Boolean) {
        if (muted) soundView?.setImageResource(DrawableIds.videoitem_sound_off)
        else soundView?.setImageResource(DrawableIds.videoitem_sound_on)
    }

    /**
     * Each click reaches both listeners in this order; either one may be null.
     */
    private fun dispatchClick(v: View) {
        clickListener?.onClick(v)
        videoInfo?.getClickListener()?.onClick(v)
    }

    private fun hideTitle() {
        titleView?.visibility = View.INVISIBLE
    }

    private fun updateTitle(second: Int) {
        titleView?.visibility = View.VISIBLE
        // "X" in the title is replaced by the remaining seconds
        if (titleText != null && titleText!!.contains("Xs")) {
            // This replaces every uppercase "X" in the text, not only the one before "s"; for
            // example "Skip Xs" at second 3 becomes "Skip 3s".
            titleView?.text = titleText?.replace("X", "$second", false)
        } else {
            titleView?.text = titleText
        }
    }

    /**
     * Needs createView first; fitCover later resizes the view stored here. If rootView is not a
     * ViewGroup, nothing is added.
     */
    fun addToParent(parent: View) {
        itemView = parent
        // Index 0 puts the added view beneath the existing children.
        val lp = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        (rootView as? android.view.ViewGroup)?.addView(parent, 0, lp)
    }

    fun getImageView(): ImageView? = imageView

    fun getLayoutId(): Int = LayoutIds.layout_sp_choice_c

    /**
     * Must follow createView; when rootView is null the lookups and listeners are skipped.
     */
    fun bindViews() {
        rootView?.let { root ->
            container = root.findViewById(ViewIds.iv_cover)
            iconView = root.findViewById(ViewIds.iv_icon)
            imageView = root.findViewById(ViewIds.iv_close)
            coverView = root.findViewById(ViewIds.tv_title)
            soundView = root.findViewById(ViewIds.iv_jump)
            titleView = root.findViewById(ViewIds.ll_focus)

            val listener = View.OnClickListener { dispatchClick(it) }
            iconView?.setOnClickListener(listener)
            coverView?.setOnClickListener(listener)
            soundView?.setOnClickListener(listener)
            skipView?.setOnClickListener(listener)
            overlayView?.setOnClickListener(listener)
            rootView?.setOnClickListener(listener)
        }

        // In CLICK mode the root's listener is replaced with videoInfo's listener, so root clicks
        // no longer reach the one from setClickListener.
        if (videoInfo?.getGestureType() == GestureType.CLICK) {
            val button = rootView?.findViewById<TextView>(ViewIds.sp_video_button)
            if (!TextUtils.isEmpty(videoInfo?.getVideoButtonTitle())) {
                button?.visibility = View.VISIBLE
                val title = videoInfo?.getVideoButtonTitle()
                // A 12-character title keeps its first 10 characters and gains "..."; a title of
                // 10 characters or fewer is shown unchanged.
                val buttonTitle = if (title != null && title.length > 10) "${title.substring(0, 10)}..." else title
                button?.text = buttonTitle
            }
            rootView?.setOnClickListener(videoInfo?.getClickListener())
        }

        // A bitmap waiting in ThreadPool becomes the cover and makes loadCover skip the download.
        // It is cleared right after, so it is used only once.
        if (ThreadPool.getInstance().getBitmap() != null) {
            needLoadCover = false
            imageView?.setImageBitmap(ThreadPool.getInstance().getBitmap())
        }
        ThreadPool.getInstance().setBitmap(null)

        if (!TextUtils.isEmpty(videoInfo?.getPortraitVideoTitle())) {
            titleText = videoInfo?.getPortraitVideoTitle()
        }

        // Blank, missing or non-numeric text means no limit; for example "15" gives 15.
        maxShowTime = try { if (!TextUtils.isEmpty(videoInfo?.getPortraitVideoTitleShowTime())) videoInfo!!.getPortraitVideoTitleShowTime()!!.toInt() else Int.MAX_VALUE } catch (_: Exception) { Int.MAX_VALUE }
        // Zero is treated as no limit too.
        if (maxShowTime == 0) maxShowTime = Int.MAX_VALUE
    }

    fun loadCover() {
        // Resets to muted even when the cover load is skipped.
        isMuted = true
        if (!needLoadCover) return
        // The cover URL is set in the view's tag just before loadImage, which is given only the
        // view.
        imageView?.let { imageView!!.tag = videoInfo?.getPortraitCoverUrl() }
        ImageLoader.loadImage(imageView)
    }

    fun createView(): View {
        videoInfo?.run { soundController.observe(getLifecycleOwner(), soundObserver) }
        return LayoutInflater.from(videoInfo?.getContext()).inflate(getLayoutId(), null).also { rootView = it }
    }

    fun setAnimatorListener(listener: Animator.AnimatorListener?) {}

    fun removeCover() {
        // getImageView returns null after this.
        imageView?.let { (rootView as? android.view.ViewGroup)?.removeView(it) }
        imageView = null
    }

    fun fitCover(coverWidth: Int, coverHeight: Int) {
        rootView?.let { root ->
            val screenWidth = root.resources.displayMetrics.widthPixels
            val screenHeight = root.resources.displayMetrics.heightPixels
            // Fill scale, for example a 1000x1000 cover on a 1080x1920 screen gives max(1.08,
            // 1.92) = 1.92. A nonzero ThreadPool scale overrides it.
            var scale = max(screenWidth * 1.0 / coverWidth, screenHeight * 1.0 / coverHeight)
            if (ThreadPool.getInstance().getScale() != 0.0) scale = ThreadPool.getInstance().getScale()
            val params = itemView?.layoutParams as? FrameLayout.LayoutParams
            if (params != null) {
                // Adding 0.5 rounds to nearest, so the size is 1920x1920, centred and wider than
                // the screen.
                params.width = (coverWidth * scale + 0.5).toInt()
                params.height = (coverHeight * scale + 0.5).toInt()
                params.gravity = Gravity.CENTER
                itemView?.layoutParams = params
            }
        }
    }

    fun setClickListener(listener: View.OnClickListener?) {
        clickListener = listener
    }

    fun setCloseVisible(visibility: Int) {
        closeView?.visibility = visibility
    }

    fun onTick(second: Int) {
        // Reaching zero acts as a click on skipView, sent only to the listener from
        // setClickListener.
        if (second == 0 && clickListener != null) clickListener!!.onClick(skipView)
    }

    fun setBlackBackground() {
        rootView?.setBackgroundColor(Color.BLACK)
    }

    fun setSoundVisibility(visibility: Int) {
        soundView?.visibility = visibility
    }

    fun toggleMuted() {
        // Goes through the setter, so soundController and the icon update as well.
        isMuted = !isMuted
    }

    fun updateCountdown(second: Int) {
        // With maxShowTime 5, ticks 8 to 6 are ignored and 5 to 0 are shown.
        if (second > maxShowTime || TextUtils.isEmpty(titleText)) return
        // post runs the update on the view's UI thread, so this may be called from another thread.
        titleView?.post { updateTitle(second) }
        // The final "0s" title stays visible for 600 ms before it is hidden.
        if (second == 0) titleView?.postDelayed({ hideTitle() }, 600L)
    }
}
