/*
 * Builds a player-side popup panel that either rises from the bottom or slides in from the side,
 * and shrinks the player's parent view to make room for it. The constructor stores the activity,
 * player model and gravity, then calls initView, which inflates the layout, sizes the window
 * through updateSize and wires the close button. After showAtLocation, a posted task measures the
 * shown panel to set heightRatio and animates the player smaller. Dismissing the popup animates
 * the player back to the full display height.
 */
package app.playerdialog

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.iqiyi.videoview.DimenResIds
import com.iqiyi.videoview.IdResIds
import com.iqiyi.videoview.LayoutResIds
import com.iqiyi.videoview.StyleResIds
import com.velreren.video.speaker.galroto.v2.bean._B
import io.ScreenUtils2
import org.velreren.context.QyContext
import player.core.PlayerModel

abstract class BaseVideoPopup(mActivity: Activity, mVideoPlayerModel: PlayerModel,gravity: Int) : PopupWindow(), PopupWindow.OnDismissListener, View.OnClickListener {
    protected var recyclerView: RecyclerView? = null
    private var clickListener: SpeakerCardListener? = null
    private var rootView: ViewGroup? = null
    private var titleView: TextView? = null
    private var closeButton: ImageView? = null
    protected var gravity:Int = 0
    private var heightRatio = 0f
    protected val activity: Activity
    protected var videoPlayerModel: PlayerModel
    /**
     * Declared before the init block, so the list already exists when initView runs from the
     * constructor.
     */
    protected var dataList: MutableList<_B> = mutableListOf<_B>()
    private var dismissListener: PopupWindow.OnDismissListener? = null
    /**
     * With BOTTOM gravity the height is screen height times heightRatio, for example 2400 px times
     * 0.6 gives 1440 px, and the width is the full screen. A ratio of 0 falls back to
     * WRAP_CONTENT. Every other gravity gets full height, panelWidth and equal horizontal margins
     * on the list.
     */
    private fun updateSize() {
        resetHeightRatio()
        if (gravity == Gravity.BOTTOM) {
            if (heightRatio > 0) {
                setHeight((ScreenUtils2.getScreenHeight(activity) * heightRatio).toInt())
            } else {
                setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
            }
            setWidth(ScreenUtils2.getScreenWidth(activity))
        } else {
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
            setWidth(panelWidth)
            val layout = recyclerView?.layoutParams as ViewGroup.MarginLayoutParams
            layout.leftMargin = activity.resources.getDimensionPixelSize(DimenResIds.panelHorizontalMargin)
            layout.rightMargin = activity.resources.getDimensionPixelSize(DimenResIds.panelHorizontalMargin)
        }
    }

    /**
     * Writes each animated height into the same LayoutParams and reassigns them, so the parent
     * view lays out again on every frame.
     */
    private fun expandHeightUpdate(layout: ViewGroup.LayoutParams, videoView: ViewGroup, valueAnimator: ValueAnimator) {
        val newHeight = valueAnimator.animatedValue as Int
        layout.height = newHeight
        videoView.layoutParams = layout
    }

    private fun collapseHeightUpdate(layout: ViewGroup.LayoutParams, videoView: ViewGroup, valueAnimator: ValueAnimator) {
        val heightTarget = valueAnimator.animatedValue as Int
        layout.height = heightTarget
        videoView.layoutParams = layout
    }

    /**
     * Animates the player container back to the full display height over 200 ms. END panels never
     * resize the player, and nothing happens when the model has no video view.
     */
    protected fun expandParent() {
        if (gravity != Gravity.END){
            val qyVideoView = videoPlayerModel.qyVideoView ?: return
            val videoView = qyVideoView.parentView
            val layoutParams = videoView.layoutParams
            // 初始值 currentHeight 到 expandHeight 之间变化
            val fullPlayerHeight = ScreenUtils2.getDisplayHeight(activity)
            val animator = ValueAnimator.ofInt(videoView.height, fullPlayerHeight)
            animator.addUpdateListener { valueAnimator ->
                expandHeightUpdate(
                    layoutParams,
                    videoView,
                    valueAnimator
                )
            }
            animator.duration = 200
            animator.start()
        }
    }

    protected fun collapseParent() {
        if (gravity != Gravity.END){
            val qyVideoView = videoPlayerModel.qyVideoView ?: return
            val videoView = qyVideoView.parentView
            val layoutParams = videoView.layoutParams
            // Shrink the player to leave room for the popup
            val targetHeight =
                (ScreenUtils2.getDisplayHeight(activity) * (1 - heightRatio)).toInt()
            val animator = ValueAnimator.ofInt(videoView.height, targetHeight)
            animator.addUpdateListener { valueAnimator ->
                collapseHeightUpdate(
                    layoutParams,
                    videoView,
                    valueAnimator
                )
            }
            animator.duration = 200
            animator.start()
        }

    }

    /**
     * Both the close button and an outside touch end up here, so the player height is restored
     * after every dismissal.
     */
    override fun onDismiss() {
        dismissListener?.onDismiss()
        expandParent()
    }

    private fun applyAnimationStyle() {
        if (gravity == Gravity.BOTTOM) {
            setAnimationStyle(StyleResIds.bottomPopupAnimation)
        }else if (gravity == Gravity.END) {
            setAnimationStyle(StyleResIds.sidePopupAnimation)
        }


    }

    /**
     * The measured content height divided by the screen height replaces the preset ratio, for
     * example 1200 px of 2400 px gives 0.5. The player therefore shrinks by the space the panel
     * really takes. rootView must already be inflated.
     */
    private fun updateHeightRatio(popup: BaseVideoPopup) {
        val rootView = popup.rootView
        popup.heightRatio = rootView!!.height.toFloat() / ScreenUtils2.getScreenHeight(
            popup.activity
        )
        popup.collapseParent()
    }

    abstract val panelWidth: Int

    fun getPopupWidth(): Int = panelWidth

    /**
     * BOTTOM uses the bottom panel layout; every other gravity uses the side layout.
     */
    protected open val layoutId: Int
        get() {
            return if (gravity == Gravity.BOTTOM){
                return LayoutResIds.bottomPanel
            }else{
                return LayoutResIds.sidePanel
            }
        }

    protected fun getClickListener(): SpeakerCardListener? {
        return clickListener
    }

    fun setClickListener(clickListener: SpeakerCardListener) {
        this.clickListener = clickListener
    }

    /**
     * The layout is inflated with no parent, so the window size comes from updateSize. The child
     * views are looked up only when inflation produced a ViewGroup.
     */
    protected open fun initView() {
        rootView =
            (QyContext.getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
                layoutId, null
            ) as ViewGroup?
        setContentView(rootView)
        if (rootView != null) {
            titleView = rootView!!.findViewById<TextView>(IdResIds.titleText)
            recyclerView = rootView!!.findViewById<RecyclerView>(IdResIds.recyclerView)
            closeButton = rootView!!.findViewById<ImageView>(IdResIds.closeButton)
            if (closeButton != null) {
                closeButton!!.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        dismiss()
                    }
                })
            }
        }
        // This must follow the lookups, because the side branch edits the RecyclerView's margins.
        updateSize()
        setOutsideTouchable(true)
        // Being focusable and outside-touchable lets a tap outside the popup or the back key
        // dismiss it.
        isFocusable = true
        applyAnimationStyle()
        setOnDismissListener(this)
        // Keeps the status and navigation bars hidden while the focusable popup is shown.
        contentView.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
    }

    protected open fun resetHeightRatio() {
        heightRatio = 0f
    }

    protected fun setHeightRatio(ratio: Float) {
        heightRatio = ratio
    }

    protected fun setTitle(title: String?) {
        if (titleView != null) {
            titleView!!.text = title
        }
    }

    /**
     * Posting waits until the content has been laid out, so rootView.height holds the measured
     * size.
     */
    override fun showAtLocation(parent: View, gravity: Int, x: Int, y: Int) {
        super.showAtLocation(parent, gravity, x, y)
        rootView?.post { updateHeightRatio(this@BaseVideoPopup) }
    }

    /**
     * These fields are assigned before initView, because updateSize, layoutId and
     * applyAnimationStyle read them.
     */
    init {
        activity = mActivity
        videoPlayerModel = mVideoPlayerModel
        this.gravity = gravity
        initView()
    }
}
