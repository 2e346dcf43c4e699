/*
 * A Fresco drawee image view that adds an overlay layer, corner shaping, aspect-ratio and
 * scale-type presets, and a pressed-state alpha. The constructor reads XML attributes and applies
 * them through setAspectRatio, the drawee hierarchy's scale type and a ShadowHelper shape. Later
 * calls to setRadio, setScaleType and setShape each change one of these. Each frame draws marks
 * from sibling AdListenerBridge views, the ComponentStack and the shape helper, either directly
 * or, on Android Q and later with a hardware canvas, by replaying a RenderNode that a main-thread
 * coroutine first records into a Picture. Size changes, postInvalidate, shape changes and
 * detaching re-record or discard that node, and one failure turns the node path off for good,
 * while touches reach the ComponentStack before the normal view handling.
 */
package com.velreren.qyui.component

import com.velreren.video.speaker.R
import android.content.Context
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Picture
import android.graphics.Rect
import android.graphics.RenderNode
import android.graphics.drawable.Animatable
import android.net.Uri
import android.os.Build
import android.os.SystemClock
import android.util.AttributeSet
import android.util.Log
import android.util.StateSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.google.android.material.shape.AbsoluteCornerSize
import com.google.android.material.shape.RelativeCornerSize
import com.google.android.material.shape.RoundedCornerTreatment
import com.google.android.material.shape.ShapeAppearanceModel
import com.facebook.drawee.controller.ControllerListener
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.imagepipeline.image.ImageInfo
import com.velreren.qyui.widget.QYCBaseDraweeView
import app.ui.theme.BaseTheme
import app.ui.theme.ClassicTheme
import app.theme2.PlayerSettings
import app.layout2.ShadowHelper
import helper.method
import helper.scope
import view.component.ComponentStack
import java.lang.ref.WeakReference
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import danmaku.listener.StyleHolder
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Lifecycle
import com.velreren.qyui.view.AdListenerBridge

/**
 * 增加mark标记view
 */
open class QYControlImageView : QYCBaseDraweeView, LifecycleEventObserver, StyleHolder {

    /**
     * Assigned first in the constructor because it is a val with no initializer; onTouchEvent
     * consults it before the default handling.
     */
    private val touchListener: TouchGestureListener
    /**
     * Opaque key that only getMCurrentKey and setMCurrentKey read or write; nothing else in the
     * view uses it.
     */
    private var mCurrentKey: String? = null
    /**
     * Starts null and is created by getImageShapeHelper, so read it through that getter.
     */
    private var imageShapeHelper: ShadowHelper? = null
    /**
     * Starts null and is created by getMarkViewSet, so read it through that getter.
     */
    private var markViewSet: ComponentStack? = null
    /**
     * Mode passed to aspectRatioForMode, used only when aspectRatio is empty; mode 0 also gives
     * shape 2 its circular corner size.
     */
    private var aspectRatioMode = 2

    //h:v
    private var aspectRatio = "3:4"
    /**
     * Integer code translated by scaleTypeFor; the default 2 selects the custom center-inside
     * transform.
     */
    private var scaleTypeValue = 2
    /**
     * Code handled by setQYCImageShape; the default 1 rounds all four corners with the theme
     * radius.
     */
    private var shapeType = 1
    /**
     * Gates adding the lifecycle observer on attach; detaching removes the observer whether or not
     * it was added.
     */
    private var lifecycleObserverEnabled = false
    /**
     * Weakly held, so the view does not keep the animation alive; onStateChanged starts or stops
     * it.
     */
    private var animatableRef: WeakReference<Animatable>? = null
    /**
     * Created in applyAttributes during construction and passed with every setImageURI call.
     */
    private var controllerListener: ControllerListenerWrapper? = null
    /**
     * Cached node set by getRenderNode; it stays null before Q or when creation failed.
     */
    private var renderNode: RenderNode? = null
    /**
     * One-element state set; StateSet.stateSetMatches is true whenever drawableState contains
     * state_pressed.
     */
    private var pressedState = intArrayOf(android.R.attr.state_pressed)
    /**
     * Alpha shown while pressed; with the default 1.0f, a press shows the view fully opaque.
     */
    private var pressedAlpha = 1.0f
    /**
     * Alpha from before the press, written back when the press ends.
     */
    private var restoredAlpha = 1.0f
    /**
     * Ensures restoredAlpha is captured once per press, so repeated pressed-state updates do not
     * overwrite it with pressedAlpha.
     */
    private var pressedApplied = false

    /**
     * The single pending overlay recording; updateRenderNode cancels it before launching a new
     * one, and releaseRenderNode cancels it too.
     */
    private var renderJob: Job? = null

    /**
     * The super<StyleHolder> qualifier picks the interface's default implementation explicitly.
     */
    override fun applyTheme(theme: BaseTheme?) {
        super<StyleHolder>.applyTheme(theme)
    }

    /**
     * Player settings are ignored by this view.
     */
    override fun applySettings(settings: PlayerSettings?) {

    }

    /**
     * Order matters: attributes go into fields first, and applyAttributes pushes them into the
     * ratio, scale type and shape before the base init runs. With null attrs the defaults stay:
     * ratio "3:4", scale code 2, shape 1. onDraw takes the render-node path only on a
     * hardware-accelerated canvas.
     */
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
            : super(context, attrs, defStyle) {
        touchListener = TouchGestureListener(context, this)
        readAttributes(context, attrs)
        applyAttributes()
        super.init(context, attrs)
        setLayerType(View.LAYER_TYPE_HARDWARE, null)
    }

    /**
     * Feeds the parent view's ComponentStack and runs a GestureDetector only while the stack
     * accepts the event. Down and single-tap events reach the stack again through onDown and
     * onSingleTapUp, while scroll, fling and long press are left unhandled.
     */
    class TouchGestureListener(
            private val context: Context,
            private val parenView: QYControlImageView
    ) : View.OnTouchListener, GestureDetector.OnGestureListener {

        private val gestureDetector: GestureDetector = GestureDetector(context, this)

        override fun onShowPress(e: MotionEvent?) {
        }

        override fun onSingleTapUp(e: MotionEvent?): Boolean {
            // A completed tap goes to the stack as a click, and the stack's answer becomes the
            // gesture result.
            return e?.let { parenView.getMarkViewSet().dispatchClick(it) } ?: false
        }

        override fun onDown(e: MotionEvent?): Boolean {
            return e?.let { parenView.getMarkViewSet().dispatchTouch(it, true) } ?: false
        }

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float): Boolean {
            return false
        }

        override fun onLongPress(e: MotionEvent?) {
        }

        override fun onFling(e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float): Boolean {
            return false
        }

        override fun onTouch(p0: View?, event: MotionEvent?): Boolean {
            return event?.let {
                // If the stack rejects an event, the detector never sees it and false is returned,
                // so onTouchEvent falls back to the drawee's own handling.
                if (parenView.getMarkViewSet().dispatchTouch(it, true)) {
                    gestureDetector.onTouchEvent(it)
                } else {
                    false
                }
            } ?: false
        }

    }

    private val logEnabled = true
    /**
     * Read from ScaleConfig once per instance; it switches the render-node path on or off for
     * onDraw, resizeRenderNode and releaseRenderNode.
     */
    private var renderNodeSupported: Boolean = ScaleConfig.instance.isEnabled();
    /**
     * Set after the first creation attempt in getRenderNode whatever the outcome, so the
     * reflection runs at most once per view.
     */
    private val renderNodeFailed = AtomicBoolean(false)
    /**
     * Set once any node replay or recording throws; nothing clears it, so from then on the view
     * draws overlays directly for the rest of its life.
     */
    private val drawFailed = AtomicBoolean(false)

    companion object {

        private val singleThreadExecutor = Executors.newSingleThreadExecutor()

        private val renderNodeEnabled = ScaleConfig.instance.isReady()
    }


    /**
     * Draws the marks of every AdListenerBridge child of the parent (this view's siblings, and
     * this view if it is one) onto this canvas. Any exception ends the loop but not the frame.
     */
    private fun drawMarkDrawableList(canvas: Canvas) {
        try {
            if (parent != null) {
                if (parent is ViewGroup) {
                    val vg = parent as ViewGroup
                    val cunt = vg.childCount
                    for (i in 0 until cunt) {
                        val view = vg.getChildAt(i)
                        if (view is AdListenerBridge) {
                            view.drawMark(canvas)
                        }
                    }
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * The ComponentStack gets the first claim on each event; only when it declines does the
     * drawee's normal touch handling run.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (touchListener.onTouch(this, event)) {
            return true
        }
        return super.onTouchEvent(event)
    }

    /**
     * super.onDraw draws the image first, so overlays land on top. When the node holds a display
     * list, it is sized to the canvas, replayed, and the method returns without direct drawing.
     * Without a list, a recording is scheduled and this frame still draws directly. A throw while
     * replaying sets drawFailed, and the same frame falls through to direct drawing.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (renderNodeSupported && !drawFailed.get()
                && canvas.isHardwareAccelerated && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val node = getRenderNode()
            if (node != null) {
                if (node.hasDisplayList()) {
                    try {
                        val start = SystemClock.elapsedRealtimeNanos()
                        node.setPosition(0, 0, canvas.width, canvas.height)
                        canvas.drawRenderNode(node)
                        if (logEnabled) {
                            Log.d("QYControlImageView", "drawRenderNode time(ns):${SystemClock.elapsedRealtimeNanos() - start}")
                        }
                        return
                    } catch (e: Throwable) {
                        drawFailed.compareAndSet(false, true)
                    }
                } else {
                    updateRenderNode(canvas.width, canvas.height)
                }
            }
        }
        try {
            drawMarkDrawableList(canvas)
            getMarkViewSet().draw(canvas)
            getImageShapeHelper()?.draw(canvas)
        } catch (e: Throwable) {

        }
    }

    /**
     * Shares the view's monitor with drawPictureToNode, getRenderNode and releaseRenderNode. The
     * recording job and other callers therefore do not run these at the same time.
     */
    @Synchronized
    private fun drawOverlays(canvas: Canvas) {
        try {
            drawMarkDrawableList(canvas)
            getMarkViewSet().draw(canvas)
            getImageShapeHelper()?.draw(canvas)
        } catch (e: Throwable) {

        }
    }

    /**
     * Records the overlays into a Picture on the main thread, then replays it into the render node.
     * Any pending recording is cancelled first, so only the latest width and height are recorded.
     * The final invalidate on the main thread makes onDraw run again and use the new display list.
     * Always returns true.
     */
    private fun updateRenderNode(width: Int, height: Int): Boolean {
        renderJob?.cancel()
        // LAZY start assigns renderJob before the body can run, so a later cancel always hits this
        // job. Dispatching on Main defers the body to a later main-loop turn, by which time the
        // view may be detached.
        renderJob = scope.launch(Dispatchers.Main, CoroutineStart.LAZY) {
            // This return comes before the try, so the finally block does not run and no
            // invalidate follows for a detached view.
            if (!isAttachedToWindow) {
                return@launch
            }
            try {
                val node = getRenderNode()
                if (node != null) {
                    val picture = Picture()
                    try {
                        // Records at the width and height captured when the job was created, not
                        // at the view's size when the job runs.
                        val canvas = picture.beginRecording(width, height)
                        drawOverlays(canvas)
                    } finally {
                        picture.endRecording()
                    }
                    drawPictureToNode(node, picture)
                }
            } catch (e: Throwable) {
                // Any failure in creating, recording or replaying disables the node path; the
                // invalidate in finally then redraws through the direct path.
                drawFailed.compareAndSet(false, true)
            } finally {
                withContext(Dispatchers.Main) {
                    invalidate()
                }
            }
        }
        renderJob?.start()
        return true
    }

    /**
     * Replaces the node's display list with the recorded Picture. endRecording sits in finally so
     * the node is not left mid-recording if picture.draw throws, and a detached view leaves the
     * node untouched.
     */
    @Synchronized
    private fun drawPictureToNode(node: RenderNode?, picture: Picture) {
        if (!isAttachedToWindow) {
            Log.d("TestTest", "!isAttachedToWindow ignore")
            return
        }
        try {
            val canvas = node?.beginRecording()
            if (canvas != null) {
                picture.draw(canvas)
            }
        } finally {
            node?.endRecording()
        }
    }

    /**
     * Discarding the list makes hasDisplayList false, so the next onDraw draws directly and
     * schedules a fresh recording; detach and setShape rely on this.
     */
    @Synchronized
    private fun releaseRenderNode() {
        if (renderNodeSupported && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            renderJob?.cancel()
            renderNode?.discardDisplayList()
        }
    }

    /**
     * Creates the node through reflection on its String constructor and falls back to a static
     * create method that takes an AnimationHost if that yields null. renderNodeFailed is set after
     * this first attempt even when it threw, so a null node then stays null and every later call
     * returns null.
     */
    @Synchronized
    private fun getRenderNode(): RenderNode? {
        // the node is created at most once, later calls return the cached one
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !renderNodeFailed.get()) {
            try {
                val start = SystemClock.elapsedRealtimeNanos()
                if (renderNode != null) {
                    renderNode = null
                }
                val cl = RenderNode::class.java
                val ctor = cl.getDeclaredConstructor(String::class.java)
                renderNode = ctor?.newInstance(hashCode().toString())
                if (renderNode == null) {
                    val cl2 = Class.forName("android.graphics.RenderNode\$AnimationHost")
                    val create = cl.method("create", String::class.java, cl2)
                    create?.isAccessible = true
                    renderNode = create?.invoke(null, hashCode().toString(), null) as RenderNode?
                }
                if (logEnabled) {
                    Log.d("QYControlImageView", "init RenderNode time(ns):${SystemClock.elapsedRealtimeNanos() - start}")
                }
            } catch (e: Throwable) {
            }
            renderNodeFailed.compareAndSet(false, true)
        }
        return renderNode
    }

    /**
     * Lazily creates the stack bound to this view; touch, draw and detach all reach it through
     * here, so it exists from the first of those calls.
     */
    private fun getMarkViewSet(): ComponentStack {
        if (markViewSet == null) {
            markViewSet = ComponentStack(this)
        }
        return markViewSet!!
    }

    /**
     * Same lazy pattern; although typed nullable, it returns a non-null helper from the first call
     * on.
     */
    private fun getImageShapeHelper(): ShadowHelper? {
        if (imageShapeHelper == null) {
            imageShapeHelper = ShadowHelper()
        }
        return imageShapeHelper
    }

    /**
     * Besides undoing onAttachedToWindow, this drops the render node's content, so a reattached
     * view re-records before it uses the node path again.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (context is LifecycleOwner) {
            (context as LifecycleOwner).lifecycle.removeObserver(this)
        }
        getImageShapeHelper()?.disableHardwareLayer(this)
        releaseRenderNode()
        getMarkViewSet().notifyDetached()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (lifecycleObserverEnabled && context is LifecycleOwner) {
            (context as LifecycleOwner).lifecycle.addObserver(this)
        }
        getImageShapeHelper()?.enableHardwareLayer(this)
    }

    /**
     * ON_RESUME starts the animation, and every other event, including ON_START and ON_PAUSE,
     * stops it. On ON_DESTROY the observer removes itself so the owner no longer holds the view.
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        animatableRef?.get()?.let {
            if (event == Lifecycle.Event.ON_RESUME) {
                it.start()
            } else {
                it.stop()
            }
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            source.lifecycle.removeObserver(this)
        }
    }

    /**
     * The new size goes to both the node bounds and the shape helper, so overlays and corner
     * shapes follow the view, e.g. 300x400 after a layout pass.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        resizeRenderNode(w, h)
        getImageShapeHelper()?.updateSize(w, h, oldw, oldh)
    }

    /**
     * Positions the node at w by h and schedules a recording at that size; this may be the first
     * getRenderNode call and so the one that creates the node.
     */
    private fun resizeRenderNode(w: Int, h: Int) {
        if (renderNodeSupported && !drawFailed.get() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val node = getRenderNode()
            if (node != null) {
                node.setPosition(0, 0, w, h)
                updateRenderNode(w, h)
            }
        }
    }

    /**
     * Every postInvalidate also schedules a new overlay recording at the current width and height,
     * cancelling any pending one.
     */
    override fun postInvalidate() {
        super.postInvalidate()
        resizeRenderNode(width, height)
    }

    /**
     * MATRIX maps to null and is ignored; the other platform types become codes 10 to 16, e.g.
     * CENTER_CROP becomes 15, which scaleTypeFor turns into Fresco's CENTER_CROP.
     */
    override fun setScaleType(scaleType: ImageView.ScaleType) {
        scaleTypeToInt(scaleType)?.also {
            setScaleType(it)
        }
    }

    /**
     * Example: with alpha 0.6, pressing saves 0.6 and shows pressedAlpha, further pressed updates
     * keep 0.6 saved, and releasing sets alpha back to 0.6.
     */
    override fun drawableStateChanged() {
        super.drawableStateChanged()
        val state = drawableState
        if (StateSet.stateSetMatches(pressedState, state)) {
            if (!pressedApplied) {
                restoredAlpha = alpha
                pressedApplied = true
            }
            alpha = pressedAlpha
        } else if (pressedApplied) {
            pressedApplied = false
            alpha = restoredAlpha
        }
    }

    override fun setLayoutParams(params: ViewGroup.LayoutParams?) {
        super.setLayoutParams(params)
        if ((params?.width ?: 0) > 0) {
            setRadio(aspectRatioMode)
        }
    }

    /**
     * Routes every URI load through the wrapper listener, so it sees the final-image callbacks for
     * this view.
     */
    override fun setImageURI(uri: Uri?, callerContext: Any?) {
        setImageURI(uri, callerContext, controllerListener)
    }

    /**
     * Like setQyVersion and setSizes below, this delegates to the StyleHolder default through an
     * explicit qualifier.
     */
    override fun setQyMode(mode: Int) {
        super<StyleHolder>.setQyMode(mode)
    }

    override fun setQyVersion(version: Int) {
        super<StyleHolder>.setQyVersion(version)
    }

    override fun setSizes(sizes: Int) {
        super<StyleHolder>.setSizes(sizes)
    }

    private fun createControllerListener() : ControllerListenerWrapper {
        return ControllerListenerWrapper()
    }

    /**
     * A non-empty "h:v" string overrides the mode: "3:4" gives 3 * 1.0f / 4 = 0.75f, and an empty
     * string uses aspectRatioForMode. The scale type reaches the hierarchy only if one already
     * exists, and the shape is applied last.
     */
    private fun applyAttributes() {
        if (controllerListener == null) {
            controllerListener = createControllerListener()
        }
        if (aspectRatio.isNotEmpty()) {
            val hv = aspectRatio.split(":")
            setAspectRatio(hv[0].toInt() * 1.0f / hv[1].toInt())
        } else {
            setAspectRatio(aspectRatioForMode(aspectRatioMode))
        }

        if (hasHierarchy() && hierarchy != null) {
            hierarchy.actualImageScaleType = scaleTypeFor(scaleTypeValue)
        }
        setQYCImageShape(shapeType)
    }

    /**
     * Missing attributes keep the defaults 2, 2 and 1, and a missing aspect-ratio string becomes
     * empty so the mode decides. recycle sits in finally because TypedArray instances are pooled.
     */
    private fun readAttributes(context: Context, attrs: AttributeSet?) {
        if (attrs == null) return
        val a = context.obtainStyledAttributes(attrs, R.styleable.QYCImageView)
        try {
            aspectRatioMode = a.getInt(R.styleable.QYCImageView_qyc_img_ratio, 2)
            aspectRatio = a.getString(R.styleable.QYCImageView_qyc_img_aspectRatio) ?: ""
            scaleTypeValue = a.getInt(R.styleable.QYCImageView_qyc_img_scaleType, 2)
            shapeType = a.getInt(R.styleable.QYCImageView_qyc_img_shape, 1)
        } finally {
            a.recycle()
        }
    }

    /**
     * 圆角
     */
    private fun setQYCImageShape(imageShape: Int) {
        // The helper is attached for every shape code, including ones that match no branch below.
        getImageShapeHelper()?.attach(this)
        // Shape 100 sets only the bottom corners and 101 only the top corners. Shapes 0 and 1
        // set all four, and shape 0 uses a radius of 0. Unknown values bind the helper but leave
        // its model unchanged.
        if (100 == imageShape) {
            val cornerRadius = if (imageShape != 0) ClassicTheme.INSTANCE.cornerRadius() else 0.0f
            val radius = AbsoluteCornerSize(cornerRadius)
            getImageShapeHelper()?.setShape(ShapeAppearanceModel.Builder()
                    .setBottomLeftCorner(RoundedCornerTreatment())
                    .setBottomLeftCornerSize(radius)
                    .setBottomRightCorner(RoundedCornerTreatment())
                    .setBottomRightCornerSize(radius)
                    .build())
        } else if (101 == imageShape) {
            val cornerRadius = if (imageShape != 0) ClassicTheme.INSTANCE.cornerRadius() else 0.0f
            val radius = AbsoluteCornerSize(cornerRadius)
            getImageShapeHelper()?.setShape(ShapeAppearanceModel.Builder()
                    .setTopLeftCorner(RoundedCornerTreatment())
                    .setTopLeftCornerSize(radius)
                    .setTopRightCorner(RoundedCornerTreatment())
                    .setTopRightCornerSize(radius)
                    .build())
        } else if (1 == imageShape || 0 == imageShape) {
            val cornerRadius = if (imageShape != 0) ClassicTheme.INSTANCE.cornerRadius() else 0.0f
            val radius = AbsoluteCornerSize(cornerRadius)
            getImageShapeHelper()?.setShape(ShapeAppearanceModel.Builder()
                    .setTopLeftCorner(RoundedCornerTreatment())
                    .setTopLeftCornerSize(radius)
                    .setTopRightCorner(RoundedCornerTreatment())
                    .setTopRightCornerSize(radius)
                    .setBottomLeftCorner(RoundedCornerTreatment())
                    .setBottomLeftCornerSize(radius)
                    .setBottomRightCorner(RoundedCornerTreatment())
                    .setBottomRightCornerSize(radius)
                    .build())
        } else if (2 == imageShape) {
            // Mode 0 is the 1:1 ratio. There, shape 2 passes 0.5f to RelativeCornerSize instead of using the
            // theme corner radius.
            if (aspectRatioMode == 0) {
                // Half of the shortest edge, which turns the square from mode 0 into a circle.
                val radius = RelativeCornerSize(0.5f)
                getImageShapeHelper()?.setShape(ShapeAppearanceModel.Builder()
                        .setTopLeftCorner(RoundedCornerTreatment())
                        .setTopLeftCornerSize(radius)
                        .setTopRightCorner(RoundedCornerTreatment())
                        .setTopRightCornerSize(radius)
                        .setBottomLeftCorner(RoundedCornerTreatment())
                        .setBottomLeftCornerSize(radius)
                        .setBottomRightCorner(RoundedCornerTreatment())
                        .setBottomRightCornerSize(radius)
                        .build())
            } else {
                val cornerRadius = if (imageShape != 0) ClassicTheme.INSTANCE.cornerRadius() else 0.0f
                val radius = AbsoluteCornerSize(cornerRadius)
                getImageShapeHelper()?.setShape(ShapeAppearanceModel.Builder()
                        .setTopLeftCorner(RoundedCornerTreatment())
                        .setTopLeftCornerSize(radius)
                        .setTopRightCorner(RoundedCornerTreatment())
                        .setTopRightCornerSize(radius)
                        .setBottomLeftCorner(RoundedCornerTreatment())
                        .setBottomLeftCornerSize(radius)
                        .setBottomRightCorner(RoundedCornerTreatment())
                        .setBottomRightCornerSize(radius)
                        .build())
            }
        }
    }

    /**
     * 设置比例
     */
    open fun setRadio(countrySizeQYCImage: Int) {
        // Only a real change of mode does anything. The ratio string is cleared so the stored
        // state matches the mode, e.g. setRadio(5) applies 16 / 9, about 1.78.
        if (this.aspectRatioMode != countrySizeQYCImage) {
            this.aspectRatioMode = countrySizeQYCImage
            this.aspectRatio = ""
            setAspectRatio(aspectRatioForMode(countrySizeQYCImage))
        }
    }

    /**
     * Unknown modes fall back to 0.75f, the same as mode 2.
     */
    private fun aspectRatioForMode(mode: Int): Float {
        return when (mode) {
            0 -> 1.0f
            1 -> 2.0f
            2 -> 3.0f / 4.0f
            3 -> 4.0f / 3.0f
            4 -> 9.0f / 16.0f
            5 -> 16.0f / 9.0f
            6 -> 5.0f / 4.0f
            else -> 0.75f
        }
    }

    /**
     * 拉伸方式
     */
    open fun setScaleType(scaleType: Int) {
        // Repeated values are ignored; a change made before the hierarchy exists is only stored in
        // scaleTypeValue here.
        if (scaleTypeValue != scaleType) {
            scaleTypeValue = scaleType
            if (hasHierarchy() && hierarchy != null) {
                hierarchy.actualImageScaleType = scaleTypeFor(scaleType)
            }
        }
    }

    /**
     * 形状，只有圆形或者圆角
     */
    open fun setShape(shape: Int) {
        // The old node content would still show the previous corners, so it is discarded;
        // invalidate then draws directly and re-records with the new shape.
        if (shapeType != shape) {
            shapeType = shape
            setQYCImageShape(shape)
            releaseRenderNode()
            invalidate()
        }
    }

    /**
     * Fresco scale type that fills the parent and centers the child, cropping the overflow.
     */
    class CenterCropScaleType : ScalingUtils.ScaleType {
        companion object {
            @JvmStatic
            val instance: ScalingUtils.ScaleType = CenterCropScaleType()
        }

        /**
         * focusX and focusY are ignored, so the child is always centered.
         */
        override fun getTransform(
            outTransform: Matrix, parentRect: Rect, childWidth: Int, childHeight: Int,
            focusX: Float, focusY: Float
        ): Matrix {
            // The larger ratio makes the child cover the parent. A 100x100 child in a 200x100
            // parent gets scale 2, dx0 0 and dy0 -50. Adding 0.5 and truncating toward zero gives
            // the translation (0, -49).
            val scale = (parentRect.width() / childWidth.toFloat()).coerceAtLeast(parentRect.height() / childHeight.toFloat())
            val dx0 = parentRect.left + (parentRect.width() - childWidth * scale) * 0.5f
            val dy0 = parentRect.top + (parentRect.height() - childHeight * scale) * 0.5f
            outTransform.setScale(scale, scale)
            outTransform.postTranslate(
                (dx0 + 0.5f).toInt().toFloat(),
                (dy0 + 0.5f).toInt().toFloat()
            )
            return outTransform
        }
    }

    /**
     * Fresco scale type that fits the whole child inside the parent and centers it.
     */
    class CenterInsideScaleType : ScalingUtils.ScaleType {
        companion object {
            @JvmStatic
            val instance: ScalingUtils.ScaleType = CenterInsideScaleType()
        }

        override fun getTransform(
            outTransform: Matrix, parentRect: Rect, childWidth: Int, childHeight: Int,
            focusX: Float, focusY: Float
        ): Matrix {
            // The smaller ratio makes the child fit inside. A 100x100 child in a 200x100 parent
            // gets scale 1 and offsets (50, 0), which centers it horizontally.
            val scale =
                    (parentRect.width() / childWidth.toFloat()).coerceAtMost(parentRect.height() / childHeight.toFloat())
            val dx0 = parentRect.left + (parentRect.width() - childWidth * scale) * 0.5f
            val dy0 = parentRect.top + (parentRect.height() - childHeight * scale) * 0.5f
            outTransform.setScale(scale, scale)
            outTransform.postTranslate(
                (dx0 + 0.5f).toInt().toFloat(),
                (dy0 + 0.5f).toInt().toFloat()
            )
            return outTransform
        }
    }

    /**
     * 2 maps to center-inside, 1 to center-crop, 0 to FIT_XY and 10 to 16 to the platform types
     * of scaleTypeToInt. Any other value falls back to center-inside.
     */
    private fun scaleTypeFor(scaleType: Int): ScalingUtils.ScaleType {
        return when (scaleType) {
            2 -> CenterInsideScaleType.instance
            1 -> CenterCropScaleType.instance
            0 -> ScalingUtils.ScaleType.FIT_XY
            10 -> ScalingUtils.ScaleType.FIT_XY
            11 -> ScalingUtils.ScaleType.FIT_START
            12 -> ScalingUtils.ScaleType.FIT_CENTER
            13 -> ScalingUtils.ScaleType.FIT_END
            14 -> ScalingUtils.ScaleType.CENTER
            15 -> ScalingUtils.ScaleType.CENTER_CROP
            16 -> ScalingUtils.ScaleType.CENTER_INSIDE
            else -> CenterInsideScaleType.instance
        }
    }

    /**
     * The platform codes sit at 10 to 16, apart from the custom codes 0 to 2 that scaleTypeFor
     * also accepts.
     */
    private fun scaleTypeToInt(scaleType: ImageView.ScaleType): Int? {
        return when (scaleType) {
            ImageView.ScaleType.CENTER -> 14
            ImageView.ScaleType.CENTER_CROP -> 15
            ImageView.ScaleType.CENTER_INSIDE -> 16
            ImageView.ScaleType.FIT_CENTER -> 12
            ImageView.ScaleType.FIT_END -> 13
            ImageView.ScaleType.FIT_START -> 11
            ImageView.ScaleType.FIT_XY -> 10
            ImageView.ScaleType.MATRIX -> null
        }
    }

    /**
     * Forwards each Fresco controller callback to a weakly held listener and drops it when no
     * listener is reachable; onFinalImageSet also keeps a weak reference to the last ImageInfo.
     */
    class ControllerListenerWrapper : ControllerListener<ImageInfo> {

        private var listenerRef: WeakReference<ControllerListener<ImageInfo>>? = null
        private var lastImageInfoRef: WeakReference<ImageInfo>? = null

        override fun onSubmit(id: String, callerContext: Any?) {
            listenerRef?.get()?.onSubmit(id, callerContext)

        }

        override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?, animatable: Animatable?) {
            lastImageInfoRef = WeakReference(imageInfo)
            listenerRef?.get()?.onFinalImageSet(id, imageInfo, animatable)

        }

        override fun onIntermediateImageSet(id: String?, imageInfo: ImageInfo?) {
            listenerRef?.get()?.onIntermediateImageSet(id, imageInfo)

        }

        override fun onFailure(id: String?, throwable: Throwable?) {
            listenerRef?.get()?.onFailure(id, throwable)

        }

        override fun onRelease(id: String?) {
            listenerRef?.get()?.onRelease(id)
        }

        override fun onIntermediateImageFailed(id: String?, throwable: Throwable?) {
            listenerRef?.get()?.onIntermediateImageFailed(id, throwable)
        }
    }

    fun getMCurrentKey(): String? {
        return mCurrentKey
    }

    fun setMCurrentKey(mCurrentKey: String?) {
        this.mCurrentKey = mCurrentKey
    }

}
