/*
 * Animates an ad view flying between full screen and a small video box scaled to 0.22.
 * computeAdRect, getFlyInStartX/Y and getCenterX/Y turn normalized scale factors into pixel
 * positions. parseFlyAdParams builds the TransitionAnimData that supplies those factors, the
 * angles and the durations. The start functions then animate translation, alpha, rotation and
 * scale together. Screen size and box size are read once, when these top-level values are first
 * initialized, and every call shares them.
 */
package ad.utils

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import com.velreren.baselib.utils.NumberUtils
import com.velreren.video.qysplashscreen.ad.AdsClientWrapper
import io.DensityUtils
import io.ScreenUtils2
import java.util.Timer
import org.velreren.context.QyContext
import splash2.TransitionAnimData

private val timer = Timer()

/**
 * Size of the video box in pixels; the fly-in start positions and the centered position both
 * subtract from these.
 */
private val videoWidth = DensityUtils.dpToPx(QyContext.getAppContext(), 235f)
private val videoHeight = DensityUtils.dpToPx(QyContext.getAppContext(), 335f)

/**
 * Screen size is captured once; fly-in translation subtracts half of it, and the start and center
 * positions are measured from it.
 */
private val screenWidth = ScreenUtils2.getScreenWidth(QyContext.getAppContext())

private val screenHeight = ScreenUtils2.getScreenHeight(QyContext.getAppContext())

/**
 * Maps xDestScale and yDestScale to a point inside screenAdView: -1 is one edge, 0 the centre and
 * 1 the other edge, with y flipped so positive values move up. Example: width 1080 and xDestScale
 * 0.5 give left = 1080 * 0.5 * 1.5 = 810. Only left and top carry the point.
 */
fun computeAdRect(activity: Activity, data: TransitionAnimData, screenAdView: ViewGroup): Rect {
    val left = (screenAdView.width * 0.5 * (1f + data.getXDestScale())).toInt()
    val top = (screenAdView.height * 0.5 * (1f - data.getYDestScale())).toInt()

    val offsetView = activity.window.decorView as ViewGroup
    val rect = Rect(left, top, 0, 0)
    // Converts the target point from the ad view's coordinates into the decor view's coordinates.
    try {
        // If the conversion throws, the exception is dropped and the rect keeps coordinates
        // relative to screenAdView.
        offsetView.offsetDescendantRectToMyCoords(screenAdView, rect)
    } catch (e: Exception) {
    }
    return rect
}


// Start position of the ad shrunk to 0.22 of its size, placed by the source scale factors.
fun getFlyInStartX(transition: TransitionAnimData): Float {
    return NumberUtils.toFloat(
            screenWidth * 0.5 * (1 + transition.getXSrcScale())
                    - videoWidth * 0.5 * 0.22f, 0f)
}

/**
 * Example with screenHeight 2340, ySrcScale 0 and a box height of 1000 px: 1170 - 1000 * 0.5 *
 * 0.22 = 1170 - 110 = 1060. A positive ySrcScale moves the start up.
 */
fun getFlyInStartY(transition: TransitionAnimData): Float {
    return NumberUtils.toFloat(
            screenHeight * 0.5 * (1 - transition.getYSrcScale())
                    - videoHeight * 0.5 * 0.22f, 0f)
}

/**
 * Left edge that centres the full-size box horizontally; for example, screen 1080 and box 700 give
 * (1080 - 700) * 0.5 = 190.
 */
fun getCenterX(): Float {
    return NumberUtils.toFloat(
            (screenWidth - videoWidth) * 0.5, 0f)
}

fun getCenterY(): Float {
    return NumberUtils.toFloat(
            (screenHeight - videoHeight) * 0.5, 0f)
}

/**
 * True only for a "video" ad with follow type "3" that is not the master; any other string,
 * including a different case, gives false.
 */
fun isFollowableVideoAd(adType: String, addFollowType: String, isMaster: Boolean):
        Boolean {
    return "video" == adType && "3" == addFollowType && !isMaster
}

/**
 * The animator starts at once and is not returned, so callers cannot cancel it or learn when it
 * ends.
 */
fun animateAlpha(view: View, duration: Long, fromAlpha: Float, toAlpha: Float){
    ObjectAnimator.ofFloat(view, "alpha", fromAlpha, toAlpha).apply {
        this.duration = duration
        start()
    }
}


/**
 * Runs for a fixed 300 ms and ignores flyDuration. Translation moves from the start point by
 * (centerX - screenWidth / 2) per unit of progress. Alpha falls from 1 and is held at 0.5 from the
 * halfway point on. Rotation grows from 0 to flyInAngle while scale shrinks from 1 to 0.22 in
 * parallel.
 */
fun startFlyInAnimation(animView: View, animData: TransitionAnimData,
                        flyInStartX: Float, flyInStartY: Float,
                        centerX: Float, centerY: Float,
                        animatorListener: Animator.AnimatorListener) {
    val set = AnimatorSet()
    set.duration = 300
    set.playTogether(
            ValueAnimator.ofFloat(0f, 1f).apply {
                addUpdateListener { anim ->
                    val fraction = anim.animatedFraction
                    animView.translationX = (flyInStartX + (centerX - screenWidth / 2) * fraction)
                    animView.translationY = (flyInStartY + (centerY - screenHeight / 2) * fraction)

                    val alpha = 1f - fraction
                    animView.alpha = if (alpha <= 0.5) 0.5f else alpha

                    animView.rotation = (animData.getFlyInAngle() * fraction)
                }

                // The caller's listener is attached only to this animator, not to the set or the
                // scale animator. Both children take the set's duration, so this animator ends
                // when the scale reaches 0.22.
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator) {
                        animatorListener.onAnimationRepeat(animation)
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        animatorListener.onAnimationEnd(animation)
                    }

                    override fun onAnimationCancel(animation: Animator) {
                        animatorListener.onAnimationCancel(animation)
                    }

                    override fun onAnimationStart(animation: Animator) {
                        animatorListener.onAnimationStart(animation)
                    }

                })
            },
            ValueAnimator.ofFloat(1f, 0.22f).apply {
                addUpdateListener { anim ->
                    val scale = anim.animatedValue
                    // animatedValue is typed Any, so it is converted through NumberUtils before
                    // being applied to both axes.
                    animView.scaleX = NumberUtils.toFloat(scale, 0f)
                    animView.scaleY = NumberUtils.toFloat(scale, 0f)
                }
            }
    )
    set.start()

}

/**
 * Reverses the fly-in: the view moves from the start point straight to (centerX, centerY), fades
 * from alpha 0 to 1, rotates from 0 to flyOutAngle and grows from 0.22 to 1. flyInStartX and
 * flyInStartY are the origin here too.
 */
fun startFlyOutAnimation(animView: View, animData: TransitionAnimData,
                         flyInStartX: Float, flyInStartY: Float,
                         centerX: Float, centerY: Float,
                         animatorListener: Animator.AnimatorListener) {
    val set = AnimatorSet()
    set.playTogether(
            ValueAnimator.ofFloat(0f, 1f).apply {
                addUpdateListener { anim ->
                    val fraction = anim.animatedFraction
                    animView.translationX = (flyInStartX + (centerX - flyInStartX) * fraction)
                    animView.translationY = (flyInStartY + (centerY - flyInStartY) * fraction)

                    animView.alpha = fraction
                    animView.rotation = (animData.getFlyOutAngle().toFloat() * fraction).toFloat()
                }
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator) {
                        animatorListener.onAnimationRepeat(animation)
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        animatorListener.onAnimationEnd(animation)
                    }

                    override fun onAnimationCancel(animation: Animator) {
                        animatorListener.onAnimationCancel(animation)
                    }

                    override fun onAnimationStart(animation: Animator) {
                        animatorListener.onAnimationStart(animation)
                    }

                })
            },
            ValueAnimator.ofFloat(0.22f, 1f).apply {
                addUpdateListener { anim ->
                    val scale = anim.animatedValue
                    animView.scaleX = NumberUtils.toFloat(scale, 0f)
                    animView.scaleY = NumberUtils.toFloat(scale, 0f)
                }
            }
    )
    // Set after playTogether and before start, so both children run for flyDuration, which
    // parseFlyAdParams defaults to 500.
    set.duration = animData.getFlyDuration()
    set.start()

}


/**
 * Reads each field from the ad creative as a string and parses it. Both durations default to 500
 * and the four scale factors to 0, which makes computeAdRect and the fly-in start functions aim at
 * the middle of the screen.
 */
fun parseFlyAdParams(adsClientWrapper: AdsClientWrapper)
        : TransitionAnimData {
    val transitionUrl = adsClientWrapper.getCreativeObjectValue("transitionUrl")

    val flyDuration = NumberUtils.parseLong(adsClientWrapper.getCreativeObjectValue("flyDuration"), 500)
    val flyOutAngle = NumberUtils.parseInt(
            adsClientWrapper.getCreativeObjectValue("flyOutAngle"))
    val flyInAngle = NumberUtils.parseInt(
            adsClientWrapper.getCreativeObjectValue("flyInAngle"))

    val disappearRTime = NumberUtils.parseInt(
            adsClientWrapper.getCreativeObjectValue("disappearRTime"))

    val disappearDuration = NumberUtils.parseLong(
            adsClientWrapper.getCreativeObjectValue("disappearDuration"), 500)

    val xSrcScale: Float = NumberUtils.parseFloat(
            adsClientWrapper.getCreativeObjectValue("xSrcScale"), 0f)
    val ySrcScale: Float = NumberUtils.parseFloat(
            adsClientWrapper.getCreativeObjectValue("ySrcScale"), 0f)
    val xDestScale: Float = NumberUtils.parseFloat(
            adsClientWrapper.getCreativeObjectValue("xDestScale"), 0f)
    val yDestScale: Float = NumberUtils.parseFloat(
            adsClientWrapper.getCreativeObjectValue("yDestScale"), 0f)

    // Arguments are positional and ordered differently from the reads above. flyOutAngle and
    // disappearRTime are both Ints and the two durations both Longs, so a swap would still
    // compile.
    return TransitionAnimData(transitionUrl, flyDuration,
            xSrcScale, ySrcScale,
            flyOutAngle, disappearRTime,
            disappearDuration, flyInAngle,
            xDestScale, yDestScale)

}
