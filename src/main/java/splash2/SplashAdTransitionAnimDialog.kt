/*
 * Shows a translucent full-screen dialog holding one image and moves that image for a splash ad
 * transition. performFlyOutAnim shows the dialog in immersive full screen, places the image at its
 * start offset, and moves it toward the screen centre while fading the root in. performFlyInAnim
 * moves the image from the centre to the ad rectangle from computeAdRect, then dismisses the
 * dialog when that animation ends or is cancelled. Touches on the root go to the caller's
 * listener, and lifting a finger also dismisses. The views are created in the constructor, so the
 * lateinit fields are set before any other method runs.
 */
package splash2

import ad.utils.animateAlpha
import ad.utils.computeAdRect
import ad.utils.getCenterX
import ad.utils.getCenterY
import ad.utils.getFlyInStartX
import ad.utils.getFlyInStartY
import ad.utils.startFlyInAnimation
import ad.utils.startFlyOutAnimation
import android.animation.Animator
import android.animation.Animator.AnimatorListener
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import app.resid.LayoutIds
import app.resid.ViewIds
import com.velreren.baselib.utils.NumberUtils
import io.ScreenUtils2
import org.velreren.android.corejar.debug.DebugLog

class SplashAdTransitionAnimDialog(
    private val mActivity: Activity,
    private val mTouchListener: View.OnTouchListener
) : DialogInterface.OnShowListener,
    View.OnClickListener,
    DialogInterface.OnDismissListener,
    View.OnTouchListener {

    /**
     * Assigned by initViews when the constructor runs.
     */
    lateinit var mRootView: ViewGroup
    lateinit var mImageView: ImageView
    lateinit var mDialog: Dialog



    init {
        initViews()
    }

    @SuppressLint("InflateParams")
    private fun initViews() {
        // root view
        mRootView = LayoutInflater.from(mActivity).inflate(LayoutIds.splash_ad_transition_dialog, null) as ViewGroup
        mRootView.setOnTouchListener(this)
        // image view
        mImageView = mRootView.findViewById(ViewIds.transition_image)
        // The translucent no-title theme lets whatever lies behind show through any area the
        // layout leaves transparent.
        mDialog = Dialog(mActivity, android.R.style.Theme_Translucent_NoTitleBar)
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // The root fills the dialog.
        mDialog.setContentView(mRootView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        // Both listeners point to this object, whose onShow and onDismiss do nothing.
        mDialog.setOnShowListener(this)
        mDialog.setOnDismissListener(this)
    }

    /**
     * Copies the current window attributes before changing only width and height, so other window
     * settings are kept. The size comes from ScreenUtils2 for this activity, and show() runs only
     * after the flags and size are set.
     */
    private fun showFullScreen() {
        val dialog: Dialog = mDialog
        val window = dialog.window

        if (window != null) {
            val decorView = window.decorView
            decorView.systemUiVisibility =
                (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_IMMERSIVE)
            var params = WindowManager.LayoutParams()
            params.copyFrom(window.attributes)
            params.width = ScreenUtils2.getScreenWidth(mActivity)
            params.height = ScreenUtils2.getScreenHeight(mActivity)
            window.attributes = params
        }
        dialog.show()
    }
    fun dismiss2() {
        mDialog.dismiss()
    }
    /**
     * Does not show the dialog itself, so the image is visible only if the dialog is already
     * showing, as performFlyOutAnim leaves it. The start point is the screen centre and the target
     * is the top-left corner of the ad rectangle.
     */
    fun performFlyInAnim(
        animData: TransitionAnimData,
        screenAdView: ViewGroup,
        animatorListener: AnimatorListener
    ) {
        DebugLog.v("SPLASH_AD_TAG", "{SplashAdTransitionAnimDialog}", "performFlyInAnim")
        val rect = computeAdRect(mActivity, animData, screenAdView)
        val startX: Float = getCenterX()
        val targetX = NumberUtils.toFloat(rect.left, rect.left.toFloat());
        val startY: Float = getCenterY()
        val targetY = NumberUtils.toFloat(rect.top, rect.top.toFloat());
        DebugLog.v(
            "SPLASH_AD_TAG",
            "{SplashAdTransitionAnimDialog}",
            " startX: " + startX
                    + " targetX: " + targetX
                    + " startY: " + startY
                    + " targetY: " + targetY + " "
        )
        // resetPivot exists only from API 28. It clears the (0, 0) pivot that performFlyOutAnim
        // sets, so on older versions that pivot stays.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            mImageView.resetPivot()
        }
        startFlyInAnimation(
            mImageView,
            animData,
            startX,
            startY,
            targetX,
            targetY,
            DismissingAnimatorListener(animatorListener, this)
        )
    }

    fun performFlyOutAnim(
        animData: TransitionAnimData,
        animatorListener: AnimatorListener
    ) {
        // Showing the dialog first lets this method be the first call made after construction.
        showFullScreen()
        DebugLog.v("SPLASH_AD_TAG", "{SplashAdTransitionAnimDialog}", "performFlyOutAnim")
        val startX: Float = getFlyInStartX(animData)
        val targetX: Float = getCenterX()
        val startY: Float = getFlyInStartY(animData)
        val targetY: Float = getCenterY()
        DebugLog.v(
            "SPLASH_AD_TAG",
            "{SplashAdTransitionAnimDialog}",
            "screen width: " + ScreenUtils2.getScreenWidth(mActivity) + " height: " + ScreenUtils2.getScreenHeight(
                mActivity
            )
        )
        DebugLog.v(
            "SPLASH_AD_TAG",
            "{SplashAdTransitionAnimDialog}",
            " startX: " + startX
                    + " targetX: " + targetX
                    + " startY: " + startY
                    + " targetY: " + targetY + " "
        )
        // A (0, 0) pivot plus translation to the start offset puts the image's top-left corner at
        // the start point before the first frame.
        mImageView.setPivotX(0f)
        mImageView.setPivotY(0f)
        mImageView.setTranslationX(startX)
        mImageView.setTranslationY(startY)
        startFlyOutAnimation(
            mImageView, animData, startX, startY, targetX, targetY,
            object : AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    // The root fades from alpha 0 to 1 over the same fly duration as the move, and
                    // the caller hears about the start only after that fade has begun.
                    animateAlpha(mRootView, animData.getFlyDuration(), 0f, 1f)
                    animatorListener.onAnimationStart(animation)
                }

                override fun onAnimationCancel(animation: Animator) {
                    animatorListener.onAnimationCancel(animation)
                }

                override fun onAnimationEnd(animation: Animator) {
                    animatorListener.onAnimationEnd(animation)
                }

                override fun onAnimationRepeat(animation: Animator) {
                    animatorListener.onAnimationRepeat(animation)
                }
            })
    }

    /**
     * 明确空操作
     */
    override fun onClick(v: View?) {}

    override fun onDismiss(dialog: DialogInterface?) {}

    override fun onShow(dialog: DialogInterface?) {

    }

    /**
     * Set as the background rather than the image content, so the bitmap is stretched to the
     * view's bounds.
     */
    fun setBackground(drawable: BitmapDrawable) {
        mImageView.setBackgroundDrawable(drawable)
    }



    /**
     * The caller's listener sees every event first, and its return value is passed back. ACTION_UP
     * then also dismisses, so a tap or the end of any drag closes the dialog.
     */
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        var result = mTouchListener.onTouch(v, event)
        if ( (MotionEvent.ACTION_UP == event?.action)) {
            //抬手点击
            dismiss2()
        }
        return result
    }

    /**
     * 动画结束或取消时关闭对话框,并转发给外部监听
     */
    private class DismissingAnimatorListener(
        private val listener: AnimatorListener,
        private val owner: SplashAdTransitionAnimDialog
    ) : AnimatorListener {

        /**
         * Because dismiss2 runs before forwarding, the caller's end or cancel handler runs after
         * the dialog has been dismissed.
         */
        override fun onAnimationCancel(animation: Animator) {
            owner.dismiss2()
            listener.onAnimationCancel(animation)
        }

        override fun onAnimationEnd(animation: Animator) {
            owner.dismiss2()
            listener.onAnimationEnd(animation)
        }

        override fun onAnimationStart(animation: Animator) {
            listener.onAnimationStart(animation)
        }

        override fun onAnimationRepeat(animation: Animator) {
            listener.onAnimationRepeat(animation)
        }

    }

    companion object {

    }
}
