/*
 * Draws a square bitmap handle on a transparent rounded strip and lets the user drag it sideways
 * to unlock. The constructor computes pixel sizes, loads and scales the handle bitmap, and builds
 * two animators. After that, onLayout places the rects and onAttachedToWindow starts a shake hint.
 * Touch moves update sliderRect and report its left edge to the listener. On release, that edge is
 * compared with two thresholds to choose among unlock, click, or an animated return to the start.
 * sliderRect is shared by touch handling and autoSlideAnimator, and a touch sets animCancelled,
 * which stops the shake.
 */
package com.velreren.video.qysplashscreen.ad

import ad.utils.AdUtils
import android.animation.Animator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import app.resid.DrawableIds
import org.velreren.android.corejar.debug.DebugLog

class SlideUnlockView : View {

    private var cornerRadius = 0f
    private var padding = 0f
    private var sliderWidth = 0f
    private var shakeAmplitude = 0f
    private var shakeAmplitudeMinor = 0f
    private lateinit var bgPaint :Paint
    private lateinit var sliderPaint :Paint
    private lateinit var bgRect : RectF
    private lateinit var progressRect : RectF
    private lateinit var sliderRect : RectF
    private lateinit var clipPath : Path
    private var touchDownX = 0f
    private var shakeOffset = 0f
    private lateinit var autoSlideAnimator : ValueAnimator
    private lateinit var shakeAnimator :ValueAnimator
    private var sliderBitmap: Bitmap? = null
    /**
     * onProgress receives sliderRect.left in pixels, not a 0..1 fraction.
     */
    var listener : SlideListener? = null
    private var touched = false
    /**
     * Counts shake runs that have ended, including cancelled ones, since ValueAnimator.cancel also
     * calls onAnimationEnd. Starting from 0, the first end gives 1 and schedules a rerun; the
     * second end gives 2, which exceeds maxRepeat, so shaking stops.
     */
    var repeatCount : Int = 0
    /**
     * Read on every shake frame; once true, the next frame cancels the shake.
     */
    private var animCancelled = false

    private val TAG = "SlideUnlockView"
    private val maxRepeat = 1
    private var clickDistance = 30f
    /**
     * Fraction of the slider's travel that must be passed on release to unlock; setProgressRate
     * keeps it within 0.05..0.99.
     */
    private var progressRate = 0.05f

    interface SlideListener {
        fun onProgress(progress: Float)
        fun onUnlock()
        fun onClick()
    }

    fun setAnimCancel(x :Boolean) {
        animCancelled = x
    }

    /**
     * Clamps the rate, so 1.2 becomes 0.99 and 0 becomes 0.05.
     */
    fun setProgressRate(u : Float) {
        progressRate = u
        if (progressRate > 0.99) 
            progressRate = 0.99f
        else if (progressRate < 0.05)
            progressRate = 0.05f
    }

    /**
     * Changes which branch ACTION_UP takes when the unlock threshold is not reached.
     */
    fun setTouched(v: Boolean) {
        touched = v
    }

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)

    /**
     * Only XML-style constructors exist, and every lateinit field is filled from initDimens here,
     * so none is read before construction ends.
     */
    constructor(context: Context, attrs: AttributeSet, defStyle: Int): super(context, attrs, defStyle) {
        initDimens(attrs, defStyle)
    }

    /**
     * Tests the rect without shakeOffset, so during a shake the drawn icon can sit up to 13dp to
     * the right of the area that accepts a touch.
     */
    private fun isInSlider(x: Float, y: Float) : Boolean{
        return sliderRect.contains(x, y)
    }

    private fun drawBackground(canvas: Canvas) {
        canvas.drawRoundRect(bgRect, cornerRadius, cornerRadius, bgPaint)
    }

    private fun drawSlider(canvas: Canvas) {
        sliderPaint.style = Paint.Style.FILL
        // shakeOffset moves only the drawn bitmap; sliderRect itself stays put while shaking.
        sliderBitmap?.let {
            canvas.drawBitmap(it, sliderRect.left + shakeOffset, sliderRect.top, sliderPaint)
        }
    }

    /**
     * Converts dp to pixels; at density 3, for example, the 40dp slider becomes 120px and the 2dp
     * padding becomes 6px.
     */
    private fun initDimens(attrs: AttributeSet?, defStyle: Int) {
        cornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 22f, resources.displayMetrics)
        padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, resources.displayMetrics)
        clickDistance = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30f, resources.displayMetrics)
        sliderWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40f, resources.displayMetrics)
        shakeAmplitude = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13f, resources.displayMetrics)
        shakeAmplitudeMinor = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7f, resources.displayMetrics)

        bgRect = RectF()
        progressRect = RectF()
        sliderRect = RectF()
        clipPath = Path()
        bgPaint = Paint().apply { color = Color.TRANSPARENT }
        bgPaint.isAntiAlias = true
        sliderPaint = Paint().apply { isAntiAlias = true }

        loadSliderBitmap(sliderWidth, sliderWidth)
        initAnimators()
    }

    /**
     * autoSlideAnimator has no values until ACTION_UP sets a start and end before each start().
     */
    private fun initAnimators() {
        autoSlideAnimator = ValueAnimator();
        autoSlideAnimator.duration = 200
        autoSlideAnimator.addUpdateListener {
            sliderRect.left = it.animatedValue as Float
            // Keeps the slider width fixed while the left edge is animated back towards padding.
            sliderRect.right = sliderRect.left + sliderWidth
            progressRect.right = sliderRect.right
            listener?.onProgress(sliderRect.left)
            invalidate()
        }

        shakeAnimator = ValueAnimator()
        // Keyframes run 0 → 13dp → 0 → 7dp → 0 over 900ms, giving one large swing followed by a
        // smaller one.
        shakeAnimator.setFloatValues(0f, shakeAmplitude, 0f, shakeAmplitudeMinor, 0f)
        shakeAnimator.repeatCount = 0
        shakeAnimator.duration = 900
        shakeAnimator.addUpdateListener {
            if (animCancelled) {
                shakeAnimator.cancel()
                return@addUpdateListener
            }
            shakeOffset = it.animatedValue as Float
            invalidate()
        }
        shakeAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {

            }

            // Each end, including a cancel, counts towards repeatCount, and until the limit is
            // passed another shake is queued 400ms later.
            override fun onAnimationEnd(animation: Animator) {
                repeatCount ++
                if (repeatCount > maxRepeat) {
                    return
                }
                postDelayed({
                    restartShake()
                }, 400)
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationRepeat(animation: Animator) {

            }
        })
    }

    private fun restartShake() {
        shakeAnimator.start()
    }

    private fun loadSliderBitmap(w: Float, h: Float) {
        // The local path is looked up before the URL is checked; it is used only when the URL is
        // non-empty.
        val url = AdsClientWrapper.getInstance().getCreativeObjectValue("actUrl")
        val localAdActionIconUrl = CupidAdsFilesManager.getInstance().getLocalPath(url, "image")
        if (!TextUtils.isEmpty(url)) {
            val bitmapDrawable = AdUtils.loadScaledDrawable(localAdActionIconUrl)
            bitmapDrawable?.let {
                sliderBitmap = it.bitmap
            }
        }
        // Falls back to the bundled icon when there is no URL or the scaled drawable could not be
        // loaded.
        if (sliderBitmap == null) {
            sliderBitmap =
                BitmapFactory.decodeResource(context.resources, DrawableIds.defaultSliderIcon)
        }
        sliderBitmap?.let{ b ->
            // 给定的位图的高度
            val height = b.height
            // 给定的位图的宽度
            val width = b.width
            // 定义一个矩阵用来处理缩放
            val matrix = Matrix()
            // 缩放图片动作
            matrix.postScale(w / width, h / height)
            val scaledBitmap = Bitmap.createBitmap(b, 0, 0, width, height, matrix, false)
            // createBitmap can return the source itself when no scaling is needed; recycling is
            // skipped then, because that bitmap is still in use.
            if (scaledBitmap !== b && !b.isRecycled) {
                b.recycle()
            }
            sliderBitmap = scaledBitmap
        }
    }

    /**
     * repeatCount is not reset here, so after the first two runs a later attach shakes only once.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        restartShake()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        autoSlideAnimator.cancel()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawBackground(canvas)
        drawSlider(canvas)
    }

    /**
     * Every layout pass resets the rects, which puts the slider back at the start.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        val w = right - left
        val h = bottom - top
        bgRect.left = 0f
        bgRect.top = 0f
        bgRect.right = w * 1f
        bgRect.bottom = h * 1f

        sliderRect.left = padding ;
        sliderRect.top = padding
        sliderRect.right = sliderWidth
        sliderRect.bottom = h * 1f - padding

        progressRect.left = padding ;
        progressRect.top = padding
        progressRect.right = sliderWidth/2
        progressRect.bottom = h * 1f - padding
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val x = event.x
        val y = event.y
        // 根据动作来执行代码
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // 0 marks "no previous x yet", so the first MOVE only records a position and later
                // MOVEs apply the delta.
                touchDownX = 0f
                // Returning false for a down outside the handle means the rest of that gesture is
                // not delivered to this view.
                if (!isInSlider(x, y))
                    return false
                touched = true
                // Dragging stops the shake hint and any return animation still running.
                animCancelled = true
                autoSlideAnimator.cancel()
                DebugLog.d(TAG, "action down $touched")
            }
            MotionEvent.ACTION_MOVE -> {
                if (touchDownX > 0) {
                    // Clamps at the right end; with width 900, padding 6 and slider 120, left
                    // stops at 774.
                    if ((sliderRect.left + x - touchDownX) + sliderWidth > (bgRect.width() - padding)) {
                        sliderRect.left = bgRect.width() - padding - sliderWidth
                        sliderRect.right = sliderRect.left + sliderWidth
                        progressRect.right = sliderRect.right
                    } else if ((sliderRect.left + x - touchDownX ) < (padding)){
                        sliderRect.left = padding
                        sliderRect.right = sliderRect.left + sliderWidth
                        progressRect.right = sliderRect.right
                    }else {
                        // Moves by the distance since the previous MOVE, not since the down event.
                        sliderRect.left += x - touchDownX
                        sliderRect.right = sliderRect.left + sliderWidth
                        progressRect.right = sliderRect.right
                    }
                    listener?.onProgress(sliderRect.left)
                    invalidate()
                }
                touchDownX = x
            }
            MotionEvent.ACTION_UP -> {
                // bgRect.left is 0, so travel is the view width minus the slider width minus 6;
                // with width 900 and slider 120, this gives 774.
                val travel = bgRect.left + bgRect.width() - sliderRect.width() - 6
                val unlockThreshold = travel * progressRate
                val actionClickDist = travel * 0.05
                DebugLog.d(TAG, "action up ${sliderRect.left - 6} $unlockThreshold $actionClickDist $touched")
                // With progressRate 0.5 the threshold is 387, so a release at left 400 (400 − 6 =
                // 394) unlocks.
                if (sliderRect.left - 6 >= unlockThreshold) {
                    DebugLog.d(TAG, "action up slide")
                    listener?.onUnlock()
                } else {
                    // touched is set on every accepted down, so this branch runs only if
                    // setTouched(false) was called during the gesture.
                    if (!touched) {
                        autoSlideAnimator.setFloatValues(sliderRect.left, padding);
                        autoSlideAnimator.start()
                    } else {
                        // The click limit is fixed at 5% of travel (38.7 for 774). A release at
                        // left 30 (24 after subtracting 6) counts as a click, and anything further
                        // slides back.
                        if (sliderRect.left - 6 >= actionClickDist) {
                            autoSlideAnimator.setFloatValues(sliderRect.left, padding);
                            autoSlideAnimator.start()
                        } else {
                            DebugLog.d(TAG, "action click")
                            listener?.onClick()
                        }
                    }
                }
                touched = false
            }
        }
        // Every other action, ACTION_CANCEL included, is consumed without changing the slider.
        return true
    }
}
