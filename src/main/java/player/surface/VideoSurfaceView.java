/*
 * A SurfaceView that sizes and positions itself so a video fits its container according to a
 * numeric scale type, and reports the result to an attached player. Video size and ratio arrive
 * through setVideoScale or setVideoWHRatio and set layoutDirty when they change.
 * computeLayoutRect, called from outside or from videoSizeChanged, then picks render dimensions,
 * writes layout params through one of three layout routines, resets the holder's fixed size while
 * dirty, and sends the visible video rect and final size to the PlayerCallback. onMeasure reuses
 * the stored render size and ratio. The setLayoutParams override sends Zoom strings to the player,
 * and HolderCallback fans SurfaceHolder lifecycle events out to registered SurfaceCallbacks.
 */
package player.surface;

import android.content.Context;
import android.graphics.Rect;
import android.util.Pair;
import android.view.Gravity;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import app.datetime.FloatCompare;
import app.player.bridge.PlayerPolicyBridge;
import app.playerlog.PlayerLogger;

import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.player.PlayerCallback;
import com.iqiyi.video.qyplayersdk.util.NumberRatio;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import ids.ViewIds;

import org.teldetix.video.mode.PlayData;
import org.teldetix.video.tools.PlayerDeviceUtils;

/**
 * 基于 {@link SurfaceView} 的视频渲染视图，根据视频尺寸、缩放类型和布局参数计算渲染尺寸与位置。
 *
 * @see PlayerSurface 统一的播放器 surface 接口
 * @see SurfaceView Android 原生表面视图
 * @see NumberRatio 参与布局计算的宽高比
 */
public class VideoSurfaceView extends SurfaceView implements PlayerSurface {

    /**
     * Prefix for every log line, built from the player id; release swaps it for a fixed marker.
     */
    private String logTag;

    /**
     * Video dimensions in pixels, 0 until setVideoScale receives a nonzero pair; when both are
     * positive they drive the rounded size formulas in preference to videoRatio.
     */
    private volatile int videoWidth;
    private volatile int videoHeight;
    /**
     * Read once into a local in onMeasure and computeLayoutRect, so a whole calculation uses one
     * ratio even if another thread replaces this field meanwhile; null means no layout is
     * computed.
     */
    private volatile NumberRatio videoRatio;

    /**
     * 是否需要重新设置 surface 的固定尺寸
     */
    private boolean layoutDirty = false;

    /**
     * 是否已经释放
     */
    private boolean released;

    /**
     * -1 marks both values as unset; topMarginPercentage is used only when above 0 in scale type
     * 400, and showAspectRatio only when above 0 and narrower than the video ratio.
     */
    private float topMarginPercentage = -1;
    private float showAspectRatio = -1;

    /**
     * Selects the layout branch in computeLayoutRect and onMeasure: 3, 200, 300, 400 and 600 have
     * their own handling, and any other value uses the aspect-fit path; both computeLayoutRect and
     * applyPreLogic overwrite it.
     */
    private int scaleType;

    /**
     * Size computed by the last computeLayoutRect that got past its early returns; 0 before that,
     * which makes onMeasure fall back to default measuring.
     */
    private int renderWidth;
    private int renderHeight;

    /**
     * Created in initSurface and never replaced, so listeners added at any time share one
     * registry.
     */
    private HolderCallback holderCallback;
    private PlayerCallback player;

    /**
     * Container size last passed to computeLayoutRect; videoSizeChanged fills it from the view's
     * own size when either is still 0.
     */
    private int oriWidth;
    private int oriHeight;
    /**
     * Buffer size last given to SurfaceHolder.setFixedSize; the 600 mode's picture-in-picture
     * measuring matches its aspect to this.
     */
    private int fixedWidth;
    private int fixedHeight;

    /**
     * Either 0 or minus half the vertical overflow of the render size past the container; reset to
     * 0 at each computeLayoutRect, and twice its value is the lower clamp for margins in
     * setSurfaceSize.
     */
    private int verticalOffset;

    /**
     * Full-screen top and bottom margins kept so they can be handed back through
     * getFullScrrenSurfaceLayoutParameter and reapplied after a video size change.
     */
    private int lastMarginTop;
    private int lastMarginBottom;

    private PreLogicListener preLogicListener;

    /**
     * Last non-empty rect sent to onVideoRectChanged, in the parent's coordinates; null until such
     * a rect is produced.
     */
    private Rect videoRealRect;

    /**
     * Layout wanted by the host for scale type 600, set from the control config or from the
     * pre-logic listener and cleared by resetSurface.
     */
    private ViewGroup.MarginLayoutParams targetLayoutParams;

    /**
     * 是否正处于画中画
     */
    private boolean inPip;

    /**
     * @param id 播放器的id，用于日志
     */
    public VideoSurfaceView(Context context, int scaleType, String id) {
        super(context);
        // initSurface must run in the constructor so the holder callback is registered before the
        // surface can be created.
        logTag = "{Id:" + id + "} {QYSurfaceView} ";
        this.scaleType = scaleType;
        initSurface();
    }

    /**
     * Stores the player that gets layout, zoom and surface notifications; null turns those calls
     * off.
     */
    @Override
    public void attachPlayer(PlayerCallback player) {
        this.player = player;
    }

    @Override
    public void setPreLogicWithVideoSizeChange(PreLogicListener listener) {
        this.preLogicListener = listener;
    }

    /**
     * Despite its name, this records picture-in-picture state, which onMeasure for type 600 and
     * layoutDefault both read.
     */
    @Override
    public void setSurfaceVisible(boolean show) {
        PlayerLogger.debugArgs("PLAY_SDK_SURFACE", logTag, " onPipModeChanged isPip = ", show);
        // The XOR is true only when the state flips, so entering or leaving picture-in-picture
        // forces the next computeLayoutRect to reset the fixed buffer size; repeating the same
        // value changes nothing.
        if (inPip ^ show) {
            layoutDirty = true;
        }
        inPip = show;
    }

    @Override
    public void setSurfaceHidden(boolean hide) {
        // do nothing
    }

    @Override
    public void setFullScreen(boolean enable) {
        // do nothing
    }

    /**
     * Returns the constant 1 for every instance.
     */
    @Override
    public int getType() {
        return 1;
    }

    private void initSurface() {
        holderCallback = new HolderCallback();
        // Registration on the holder makes every later surface create, change and destroy pass
        // through HolderCallback to the listeners.
        getHolder().addCallback(holderCallback);

        setId(ViewIds.SURFACE_VIEW);
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * A listener added after the surface exists is replayed the current state at once, see
     * HolderCallback.addListener.
     */
    @Override
    public void addSurfaceCallback(SurfaceCallback callback) {
        holderCallback.addListener(callback);
    }

    /**
     * Records a new video size and marks the layout dirty when it differs; no layout is computed
     * here, that waits for videoSizeChanged or computeLayoutRect.
     */
    @Override
    public void setVideoScale(int type, int videoWidth, int videoHeight) {
        if (released) {
            PlayerLogger.debugArgs("PLAY_SDK_SURFACE", logTag, " videoSizeChangedWithoutUpdateUI mReleased ");
            return;
        }
        // Shortcut taken only while the policy flag is on: the same nonzero size with a known
        // ratio leaves everything untouched, pre-logic included.
        if (PlayerPolicyBridge.isSupSurfaceOpt() && this.videoWidth == videoWidth && this.videoHeight == videoHeight &&
                this.videoWidth != 0 && this.videoHeight != 0 &&
                videoRatio != null) {
            PlayerLogger.debugArgs("PLAY_SDK_SURFACE", logTag, " videoSizeChangedWithoutUpdateUI same config type: ",
                    type, ", videoWidth: ", videoWidth,
                    ", videoHeight: ", videoHeight, ", mVideoRatio: ", videoRatio);
            return;
        }
        // Returns early when the pre-logic listener claims same-ratio changes; see
        // shouldSkipResize.
        if (shouldSkipResize(videoWidth, videoHeight)) return;
        // A zero width or height stores nothing and only reaches the log line.
        if (videoWidth != 0 && videoHeight != 0) {
            // Dirty when no ratio is stored, the ratio differs, or either side differs; e.g. going
            // from 1280x720 to 1920x1080 keeps the ratio but still counts as a change. Pre-logic
            // runs before the fields are updated.
            if (videoRatio == null
                    || videoRatio.compareTo(new NumberRatio(videoWidth, videoHeight)) != 0
                    || this.videoWidth != videoWidth || this.videoHeight != videoHeight) {
                layoutDirty = true;
                applyPreLogic(videoWidth, videoHeight);
            }
            // Stored even when unchanged, which keeps ratio and dimensions consistent with each
            // other.
            videoRatio = new NumberRatio(videoWidth, videoHeight);
            this.videoWidth = videoWidth;
            this.videoHeight = videoHeight;
        }
        PlayerLogger.debugArgs("PLAY_SDK_SURFACE", logTag,
                " videoSizeChangedWithoutUpdateUI" + ":videoWidth=", videoWidth, " videoHeight=", videoHeight, " mVideoRatio=", videoRatio,
                " mOriWidth=", oriWidth, " mOriHeight=", oriHeight, " type=", type);
    }

    @Override
    public void removeSurfaceCallback(SurfaceCallback callback) {
        holderCallback.removeListener(callback);
    }

    /**
     * @return 当前视频的宽高
     */
    @Override
    public Pair<Integer, Integer> getCurrentVideoWidthHeight() {
        // Gives 0,0 until a nonzero size has been recorded.
        return new Pair<>(videoWidth, videoHeight);
    }

    @Override
    public int getFixedHeight() {
        return fixedHeight;
    }

    @Override
    public int getFixedWidth() {
        return fixedWidth;
    }

    @Override
    public Pair<Integer, Integer> getFullScrrenSurfaceLayoutParameter() {
        PlayerLogger.debugArgs("PLAY_SDK_SURFACE", logTag, " getFullScrrenSurfaceLayoutParameter lastMarginTop = ", lastMarginTop, " lastMarginBottom = ", lastMarginBottom);
        return new Pair<>(lastMarginTop, lastMarginBottom);
    }

    @Override
    public int getOriHeight() {
        return oriHeight;
    }

    @Override
    public int getRenderHeight() {
        return renderHeight;
    }

    @Override
    public int getRenderWidth() {
        return renderWidth;
    }

    @Override
    public int getScaleType() {
        return scaleType;
    }

    @Override
    public Rect getVideoRealRect() {
        return videoRealRect;
    }

    /**
     * Clears ratio and requested layout so computeLayoutRect returns its input unchanged until a
     * new ratio arrives; video dimensions and layoutDirty are kept, and the next setVideoScale
     * marks dirty because the ratio is null.
     */
    @Override
    public void resetSurface() {
        PlayerLogger.debugArgs("PLAY_SDK_SURFACE", logTag, " resetRatio ");
        videoRatio = null;
        targetLayoutParams = null;
        topMarginPercentage = -1;
        showAspectRatio = -1;
    }

    /**
     * 清除全屏状态下surface的上下边距
     */
    @Override
    public void refreshSurface() {
        // Acts only in scale type 3 with RelativeLayout params; zeroes the remembered margins too,
        // so videoSizeChanged will not put them back.
        if (scaleType == 3) {
            PlayerLogger.debugArgs("PLAY_SDK_SURFACE", logTag, " clearFullScreenTopBottomMargin ");
            ViewGroup.LayoutParams params = getLayoutParams();
            if (params instanceof RelativeLayout.LayoutParams) {
                lastMarginTop = 0;
                lastMarginBottom = 0;
                RelativeLayout.LayoutParams marLayoutParams = (RelativeLayout.LayoutParams) params;
                marLayoutParams.topMargin = 0;
                marLayoutParams.bottomMargin = 0;
                // Centering in the parent returns the surface to its unshifted position once the
                // margins are zero.
                marLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                setLayoutParams(marLayoutParams);
            }
        }
    }

    /**
     * 依据不同的scaleType来确定自己的大小
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // In these modes the size comes from the layout params written by computeLayoutRect, so
        // plain SurfaceView measuring is used.
        if (scaleType == 400 || scaleType == 300 || scaleType == 3) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // Type 600 deviates from default measuring only in picture-in-picture with known render
        // and buffer sizes, where one side shrinks so the view matches the buffer's aspect.
        // Example: 400x300 measured against a 1920x1080 buffer gives 1.33 below 1.78, so height
        // becomes 1080*400/1920+0.5, truncated to 225.
        if (scaleType == 600) {
            if (inPip) {
                if (renderWidth > 0 && renderHeight > 0 && fixedWidth > 0 && fixedHeight > 0) {
                    int realWidth = getDefaultSize(renderWidth, widthMeasureSpec);
                    int realHeight = getDefaultSize(renderHeight, heightMeasureSpec);
                    float renderWHR = realWidth * 1.0f / realHeight;
                    float fixedWHR = fixedWidth * 1.0f / fixedHeight;
                    if (renderWHR < fixedWHR) {
                        realHeight = (int) ((fixedHeight * realWidth) * 1.0f / fixedWidth + 0.5f);
                    } else {
                        realWidth = (int) ((fixedWidth * realHeight) * 1.0f / fixedHeight + 0.5f);
                    }
                    setMeasuredDimension(realWidth, realHeight);
                } else {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
            return;
        }
        // Before the first successful computeLayoutRect there is no render size, so measuring
        // falls back to the default.
        if (renderWidth <= 0 || renderHeight <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // getDefaultSize takes the spec's size for AT_MOST and EXACTLY and the render size only
        // for UNSPECIFIED, so the shrink below works within what the parent allows.
        int realWidth = getDefaultSize(renderWidth, widthMeasureSpec);
        int realHeight = getDefaultSize(renderHeight, heightMeasureSpec);
        final NumberRatio ratio = videoRatio;
        // Fits the video inside the measured box: a box narrower than the video loses height,
        // otherwise it loses width. Example: 1080x1080 with 1920x1080 video gives 1.0 below 1.78,
        // so height becomes 1080*1080/1920+0.5, truncated to 607.
        if (ratio != null && !ratio.isZero()) {
            double widthHeightRatio = (double) realWidth / realHeight;
            if (widthHeightRatio < ratio.getFloatValue()) {
                if (videoWidth > 0 && videoHeight > 0) {
                    realHeight = (int) ((videoHeight * realWidth) * 1.0f / videoWidth + 0.5f);
                } else {
                    // Used when only a ratio is known, as after the float setVideoWHRatio; no
                    // rounding is applied on this path.
                    realHeight = (int) (realWidth / ratio.getFloatValue());
                }
            } else {
                if (videoWidth > 0 && videoHeight > 0) {
                    realWidth = (int) ((videoWidth * realHeight) * 1.0f / videoHeight + 0.5f);
                } else {
                    realWidth = (int) (realHeight * ratio.getFloatValue());
                }
            }
        }
        setMeasuredDimension(realWidth, realHeight);
    }

    /**
     * 在fullscreen状态下调整surface的顶部和底部边距
     *
     * @param height 边距的偏移量
     */
    @Override
    public void setSurfaceSize(Integer width, Integer height) {
        if (scaleType == 3) {
            // Expects RelativeLayout params here; the cast throws for any other layout type.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
            // Removing CENTER_IN_PARENT lets the margins decide the vertical position.
            params.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
            int middleMarginTop = params.topMargin;
            middleMarginTop = middleMarginTop + height;
            if (middleMarginTop > 0) {
                middleMarginTop = 0;
            } else if (middleMarginTop < verticalOffset * 2) {
                middleMarginTop = verticalOffset * 2;
            }
            params.topMargin = middleMarginTop;
            lastMarginTop = middleMarginTop;
            int middleMarginBottom = params.bottomMargin;
            middleMarginBottom = middleMarginBottom - height;
            if (middleMarginBottom > 0) {
                middleMarginBottom = 0;
            } else if (middleMarginBottom < verticalOffset * 2) {
                middleMarginBottom = verticalOffset * 2;
            }
            params.bottomMargin = middleMarginBottom;
            lastMarginBottom = middleMarginBottom;
            PlayerLogger.debugArgs("PLAY_SDK_SURFACE", logTag, " setVideoViewOffset ", " topMargin = ", params.topMargin, " bottomMargin = ", params.bottomMargin);
            setLayoutParams(params);
        }
    }

    /**
     * A null pair is ignored. The remembered margins are updated before the same-config check, so
     * the getter reflects the request even when the layout itself is not rewritten.
     */
    @Override
    public void setFullScreenTopBottomMargin(Pair<Integer, Integer> topAndBottomMargin) {
        if (topAndBottomMargin != null) {
            PlayerLogger.debugArgs("PLAY_SDK_SURFACE", logTag, " setFullScreenTopBottomMargin topMargin is", topAndBottomMargin.first, "bottomMargin is ", topAndBottomMargin.second);
            ViewGroup.LayoutParams params = getLayoutParams();
            if (params instanceof RelativeLayout.LayoutParams) {
                lastMarginTop = topAndBottomMargin.first;
                lastMarginBottom = topAndBottomMargin.second;
                RelativeLayout.LayoutParams marLayoutParams = (RelativeLayout.LayoutParams) params;
                if (PlayerPolicyBridge.isSupSurfaceOpt() && marLayoutParams.topMargin == topAndBottomMargin.first && marLayoutParams.bottomMargin == topAndBottomMargin.second) {
                    PlayerLogger.traceArgs("PLAY_SDK_SURFACE", logTag, " same config no need update surface layout");
                    return;
                }
                marLayoutParams.topMargin = topAndBottomMargin.first;
                marLayoutParams.bottomMargin = topAndBottomMargin.second;
                PlayerLogger.warnArgs("PLAY_SDK_SURFACE", logTag, " update surface layout para");
                // Centering is dropped so the new margins take effect rather than being overridden
                // by the rule.
                marLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
                setLayoutParams(marLayoutParams);
            }
        }
    }

    /**
     * Every layout change, including the ones made inside computeLayoutRect, notifies the player
     * and may send a Zoom command.
     */
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        if (player != null) {
            player.onSurfaceLayoutParamsChanged();
        }
        if (PlayerLogger.isDebugBuild() && params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) params;
            PlayerLogger.debugArgs("PLAY_SDK_SURFACE", logTag, " setLayoutParams ", " width = ", params.width, " height = ", params.height,
                    " leftMargin = ", marginParams.leftMargin, " topMargin = ", marginParams.topMargin, " rightMargin = ",
                    marginParams.rightMargin, " bottomMargin = ", marginParams.bottomMargin);
        }
        // Type 600 always sends zoom type 101 with all-zero view and screen arrays when a player
        // is attached.
        if (scaleType == 600) {
            if (player != null) {
                if (PlayerLogger.isDebugBuild()) {
                    PlayerLogger.debugArgs("PLAY_SDK_SURFACE", logTag, " Zoom data = ",
                            "{\"zoom_type\":101, \"view\":[0,0,0,0],\"screen\":[0,0,0,0]}");
                }
                player.Zoom(101, "{\"zoom_type\":101, \"view\":[0,0,0,0],\"screen\":[0,0,0,0]}");
            }
        } else if (PlayerPolicyBridge.isSupportZoom() && scaleType == 3 && params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) params;
            int width = marginParams.width;
            int height = marginParams.height;
            int leftMargin = marginParams.leftMargin;
            int topMargin = marginParams.topMargin;
            int rightMargin = marginParams.rightMargin;
            int bottomMargin = marginParams.bottomMargin;
            if (player != null) {
                // 将可见区域和显示区域传给播放器
                String zoomData = "{\"zoom_type\":101, \"view\":[" + leftMargin + "," + topMargin + ","
                        + (width - Math.abs(leftMargin)) + "," + (height - Math.abs(topMargin)) + "],\"screen\":[0,0,"
                        + (width - Math.abs(leftMargin) - Math.abs(rightMargin)) + ","
                        + (height - Math.abs(topMargin) - Math.abs(bottomMargin)) + "]}";
                if (PlayerLogger.isDebugBuild()) {
                    PlayerLogger.debugArgs("PLAY_SDK_SURFACE", logTag, " Zoom data = ", zoomData);
                }
                player.Zoom(101, zoomData);
            }
        }
    }

    /**
     * Only flags the view: callbacks, player and listeners stay attached, while setVideoScale,
     * videoSizeChanged and computeLayoutRect become no-ops.
     */
    @Override
    public void release() {
        released = true;
        logTag = "released";
    }

    @Override
    public void setZOrderTop(boolean onTop) {
        super.setZOrderOnTop(onTop);
    }

    /**
     * Overwrites all three layout inputs at once; applyPreLogic may overwrite them again on the
     * next size change.
     */
    @Override
    public void setControlConfig(QYPlayerControlConfig config) {
        this.topMarginPercentage = config.getTopMarginPercentage();
        this.showAspectRatio = config.getShowAspectRatio();
        this.targetLayoutParams = config.getTargetLayoutParams();
    }

    /**
     * Records the fixed size only when a holder is returned, so getFixedWidth and getFixedHeight
     * match what was applied.
     */
    @Override
    public void setRenderSize(int width, int height) {
        SurfaceHolder holder = getHolder();
        if (holder != null) {
            PlayerLogger.debugArgs("PLAY_SDK_SURFACE", logTag, " setFixedSize, width = " + width, ", height = " + height);
            getHolder().setFixedSize(width, height);
            this.fixedHeight = height;
            this.fixedWidth = width;
        }
    }

    /**
     * Computes the render size for a container of width by height, writes layout params and
     * notifies the player; it returns the render size, or the input size when it cannot compute
     * one.
     */
    @Override
    public Pair<Integer, Integer> computeLayoutRect(int width, int height, int mRotateType, int scaleType, boolean isFullScreen, int subtitleHeightRatio, boolean tmpNeedZoom, boolean isPip) {
        // Released views and containers of 1 pixel or less return before anything is stored, so
        // oriWidth and oriHeight keep their previous values.
        if (released) return new Pair<>(width, height);
        if (width <= 1 || height <= 1) return new Pair<>(width, height);
        this.oriWidth = width;
        this.oriHeight = height;
        this.scaleType = scaleType;
        final NumberRatio videoWHRatio = this.videoRatio;
        // From here on the container size and scale type are stored even when the method still
        // returns early.
        if (videoWHRatio == null) return new Pair<>(width, height);
        // A zero ratio is tolerated only in type 300, the one mode that never divides by it.
        if (videoWHRatio.isZero() && scaleType != 300)
            return new Pair<>(width, height);

        // Each branch below overwrites at most one render dimension, except the showAspectRatio
        // path and type 600 with target params, which set both.
        renderHeight = height;
        renderWidth = width;
        verticalOffset = 0;
        boolean isRealControllerAttach = isPlayerPrepared();
        final ViewGroup.MarginLayoutParams tmpTargetLayoutPara = targetLayoutParams;
        // cmpRet below 0 means the container is narrower than the video; e.g. a 1080x1920
        // container against 16:9 video.
        final NumberRatio mShowRatio = new NumberRatio(width, height);
        final int cmpRet = mShowRatio.compareTo(videoWHRatio);
        int offsetX = 0;
        int subtitle_bottom = -1;
        // Fill mode: the video covers the container, and the overflow is centred by negative
        // offsets. Example: 1080x1920 container with 1920x1080 video gives render width
        // 1920*1920/1080+0.5, truncated to 3413, and offsetX -(3413-1080)/2 = -1166.
        if (scaleType == 3) {
            //拉伸充满父容器
            offsetX = computeFitLayout(width, height, cmpRet, videoWHRatio, offsetX);
            // subtitleHeightRatio is in thousandths of the render height, rounded half away from
            // zero; e.g. 900 with render height 1920 gives 1728, and any negative value means no
            // subtitle adjustment.
            if (subtitleHeightRatio >= 0) {
                double tmpLoc = (subtitleHeightRatio / 1000.0) * renderHeight;
                subtitle_bottom = (int) (tmpLoc >= 0 ? tmpLoc + 0.5 : tmpLoc - 0.5);
            }
        } else if (scaleType == 200) {
            computeFitHeight(width, height, cmpRet, videoWHRatio);
        } else if (scaleType == 300) {
            // 不重新计算渲染尺寸
        } else if (scaleType == 400) {
            offsetX = computeAspectLayout(width, height, cmpRet, videoWHRatio, offsetX);
        } else if (scaleType == 600) {
            if (tmpTargetLayoutPara != null) {
                //有目标布局参数时按参数确定渲染尺寸
                measureFromParams(isRealControllerAttach, tmpTargetLayoutPara);
            } else {
                //没有传参时按照原始比例模式进行计算
                offsetX = computeAspectLayout(width, height, cmpRet, videoWHRatio, offsetX);
            }
        } else {
            //按照原始比例模式计算
            offsetX = computeAspectLayout(width, height, cmpRet, videoWHRatio, offsetX);
        }
        ViewGroup.LayoutParams params = getLayoutParams();
        // Snapshots taken before the layout routines, which may call back into setLayoutParams and
        // the player.
        int currentRealVerticalOffset = verticalOffset;
        int currentRealrenderHeight = renderHeight;
        int currentRealrenderWidth = renderWidth;
        // Without layout params nothing is applied and nobody is notified, but the computed size
        // is still returned.
        if (params != null) {
            final int finalRenderWidth;
            final int finalRenderHeight;
            // Only type 3 keeps full-screen margins across a compute, and even it loses them when
            // the rotate type is 1.
            if (scaleType != 3) {
                lastMarginTop = 0;
                lastMarginBottom = 0;
            }
            if (mRotateType == 1) {
                lastMarginTop = 0;
                lastMarginBottom = 0;
            }
            // A non-positive render size, such as negative size constants copied from target
            // params in type 600, returns before any layout is written.
            if (currentRealrenderHeight > 0 && currentRealrenderWidth > 0) {
                finalRenderHeight = currentRealrenderHeight;
                finalRenderWidth = currentRealrenderWidth;
            } else {
                return new Pair<>(currentRealrenderWidth, currentRealrenderHeight);
            }
            Rect tmpPlayerRect = new Rect();
            // Type 400 positions by a top percentage, type 600 with RelativeLayout target params
            // uses those params, and every other case goes through the default routine.
            if (scaleType == 400 && topMarginPercentage > 0) {
                layoutByTopPercentage(width, height, isRealControllerAttach, params, offsetX, finalRenderWidth, finalRenderHeight, tmpPlayerRect);
            } else if (scaleType == 600 && tmpTargetLayoutPara instanceof RelativeLayout.LayoutParams) {
                layoutWithMargins(tmpNeedZoom, isRealControllerAttach, tmpTargetLayoutPara, finalRenderWidth, finalRenderHeight, tmpPlayerRect, cmpRet, videoWHRatio);
            } else {
                layoutDefault(isRealControllerAttach, params, finalRenderWidth, finalRenderHeight, offsetX,
                        currentRealVerticalOffset, subtitle_bottom, tmpPlayerRect, cmpRet, width, height, videoWHRatio, isPip);
            }
            // Runs after the layout routines because layoutWithMargins can set layoutDirty, which
            // then takes effect in this same call. Clearing the flag keeps later calls for an
            // unchanged video from resetting the buffer.
            if (layoutDirty && this.scaleType != 300 && finalRenderWidth > 1 && finalRenderHeight > 1) {
                setRenderSize(finalRenderWidth, finalRenderHeight);
                PlayerLogger.debugArgs("PLAY_SDK_SURFACE", logTag, "setFixedSize" + ": "
                        , " mRenderWidth="
                        , finalRenderWidth
                        , " mRenderHeight="
                        , finalRenderHeight
                        , " mScaleType="
                        , this.scaleType
                        , " mVideoWHRatio="
                        , videoWHRatio
                );
                layoutDirty = false;
            }
            if (player != null) {
                // Only a non-empty rect is stored and reported; onSurfaceChanged is sent either
                // way.
                if (tmpPlayerRect.width() > 0 && tmpPlayerRect.height() > 0) {
                    PlayerLogger.debugArgs("PLAY_SDK_SURFACE", logTag, " setWaterMarkerRect rect = ", tmpPlayerRect);
                    videoRealRect = tmpPlayerRect;
                    player.onVideoRectChanged(tmpPlayerRect);
                }
                player.onSurfaceChanged(finalRenderWidth, finalRenderHeight);
            }
            PlayerLogger.debugArgs("PLAY_SDK_SURFACE", logTag, "setVideoViewScale" + ": height="
                    , height
                    , " width="
                    , width
                    , " mRenderWidth="
                    , finalRenderWidth
                    , " mRenderHeight="
                    , finalRenderHeight
                    , " mScaleType="
                    , this.scaleType
                    , " mVideoWHRatio="
                    , videoWHRatio
                    , " final subtitle height "
                    , subtitle_bottom
            );
        }
        return new Pair<>(currentRealrenderWidth, currentRealrenderHeight);
    }

    /**
     * Applies a video size change immediately by recomputing against the last container size,
     * running the same skip check as setVideoScale first.
     */
    @Override
    public void videoSizeChanged(int type, int videoWidth, int videoHeight) {
        PlayerLogger.debugArgs("PLAY_SDK_SURFACE", logTag, " videoSizeChanged:videoWidth=", videoWidth, " videoHeight=", videoHeight,
                " mVideoWHRatio=", videoRatio, " mOriWidth=", oriWidth, " mOriHeight=", oriHeight, " mReleased = ", released);
        if (released) return;
        if (shouldSkipResize(videoWidth, videoHeight)) return;
        // Before the first computeLayoutRect the container size comes from the view; if the view
        // is not laid out yet both are 0 and nothing happens.
        if (oriHeight == 0 || oriWidth == 0) {
            oriHeight = getHeight();
            oriWidth = getWidth();
        }
        if (oriHeight > 1 && oriWidth > 1) {
            // Pre-logic runs again while a change is still pending, now with the container size
            // filled in.
            if (layoutDirty) {
                applyPreLogic(videoWidth, videoHeight);
            }
            // Always passes rotate type 0, no subtitle ratio, zoom enabled and not
            // picture-in-picture, reusing the stored scale type.
            computeLayoutRect(oriWidth, oriHeight, 0, scaleType, false, -1, true, false);
            // Only type 3 keeps nonzero margins through a compute, so this writes those remembered
            // margins back onto the layout params.
            if (lastMarginTop != 0 || lastMarginBottom != 0) {
                setFullScreenTopBottomMargin(getFullScrrenSurfaceLayoutParameter());
            }
        }
    }

    /**
     * Unlike the NumberRatio overload, this one never sets layoutDirty, so the buffer size is not
     * reset for the new ratio.
     */
    @Override
    @Deprecated
    public void setVideoWHRatio(float ratio) {
        PlayerLogger.debugArgs("PLAY_SDK_SURFACE", logTag, "setVideoViewScale: setVideoWHRatio" + ratio);
        videoRatio = new NumberRatio(ratio);
    }

    /**
     * 设置视频宽高比例，比例变化时需要重新设置surface尺寸
     *
     * @param videoWHRatio 宽高比例
     */
    public void setVideoWHRatio(NumberRatio videoWHRatio) {
        PlayerLogger.debugArgs("PLAY_SDK_SURFACE", logTag, "setVideoViewScale" + ": setVideoWHRatio" + videoWHRatio);
        // Dirty on the first ratio or when the ratio compares unequal; an equal ratio is still
        // stored.
        if (this.videoRatio == null || videoWHRatio.compareTo(this.videoRatio) != 0)
            layoutDirty = true;
        this.videoRatio = videoWHRatio;
    }

    /**
     * Sets the render size from target params. When the controller is attached and both margins on
     * one axis are negative, their total is removed from that axis; e.g. height 2400 with top and
     * bottom -200 gives render height 2000.
     */
    private void measureFromParams(boolean isRealControllerAttach, ViewGroup.MarginLayoutParams params) {
        if (isRealControllerAttach) {
            if (params.topMargin < 0 && params.bottomMargin < 0) {//上下边距均为负值，代表是设置边距过的
                renderWidth = params.width;
                renderHeight = params.height - (Math.abs(params.topMargin) + Math.abs(params.bottomMargin));
            } else if (params.leftMargin < 0 && params.rightMargin < 0) {//左右边距均为负值，代表是设置边距过的
                renderHeight = params.height;
                renderWidth = params.width - (Math.abs(params.leftMargin) + Math.abs(params.rightMargin));
            } else {
                //两个参数按照传入的params进行赋值
                renderHeight = params.height;
                renderWidth = params.width;
            }
        } else {
            // 按照传入参数的长宽进行赋值
            renderHeight = params.height;
            renderWidth = params.width;
        }
    }

    /**
     * Aspect fit: the video stays fully inside the container. Returns offsetX, which callers pass
     * in as 0. Example: 1080x1920 container with 1920x1080 video keeps width 1080 and sets height
     * 1080*1080/1920+0.5 = 608.
     */
    private int computeAspectLayout(int width, int height, int cmpRet, NumberRatio videoWHRatio, int offsetX) {
        if (cmpRet < 0) {//限定宽
            if (videoWidth > 0 && videoHeight > 0) {
                renderHeight = (int) ((videoHeight * width) * 1.0f / videoWidth + 0.5f);
            } else {
                renderHeight = (int) (width / videoWHRatio.getFloatValue());
            }
        } else {//限定高
            if (videoWidth > 0 && videoHeight > 0) {
                renderWidth = (int) ((videoWidth * height) * 1.0f / videoHeight + 0.5f);
            } else {
                renderWidth = (int) (height * videoWHRatio.getFloatValue());
            }
        }
        // When the display ratio is narrower than the video ratio, height comes from the render
        // width and width from the video ratio, and overflow is centred. Example: width 1080,
        // display ratio 1.5 and video ratio 2.0 give 720 by 1440 and offsetX -180.
        if (showAspectRatio > 0 && showAspectRatio < videoWHRatio.getFloatValue()) {
            //根据显示比例和渲染宽度重新计算渲染尺寸
            float showScreenHeight = renderWidth / showAspectRatio;
            float showScreenWidth = videoWHRatio.getFloatValue() * showScreenHeight;
            renderHeight = (int) showScreenHeight;
            renderWidth = (int) showScreenWidth;
            // Compared against the stored container size, which the caller has just set equal to
            // width and height.
            if (oriWidth < renderWidth) {
                offsetX = -(renderWidth - oriWidth) / 2;
            }
            if (oriHeight < renderHeight) {
                verticalOffset = -(renderHeight - oriHeight) / 2;
            }
        }
        return offsetX;
    }

    /**
     * Fill layout: the reverse of aspect fit, so the video covers the container on both axes and
     * any overflow becomes negative offsets that centre it.
     */
    private int computeFitLayout(int width, int height, int cmpRet, NumberRatio videoWHRatio, int offsetX) {
        if (cmpRet < 0) {//限定高
            if (videoWidth > 0 && videoHeight > 0) {
                renderWidth = (int) ((videoWidth * height) * 1.0f / videoHeight + 0.5f);
            } else {
                renderWidth = (int) (height * videoWHRatio.getFloatValue());
            }
        } else {//限定宽
            if (videoWidth > 0 && videoHeight > 0) {
                renderHeight = (int) ((videoHeight * width) * 1.0f / videoWidth + 0.5f);
            } else {
                renderHeight = (int) (width / videoWHRatio.getFloatValue());
            }
        }
        if (oriWidth < renderWidth) {
            offsetX = -(renderWidth - oriWidth) / 2;
        }
        if (oriHeight < renderHeight) {
            verticalOffset = -(renderHeight - oriHeight) / 2;
        }
        return offsetX;
    }

    /**
     * Same sizing as the fill layout, but only vertical overflow is turned into an offset, so
     * offsetX stays 0 in this mode.
     */
    private void computeFitHeight(int width, int height, int cmpRet, NumberRatio videoWHRatio) {
        if (cmpRet < 0) {//限定高
            if (videoWidth > 0 && videoHeight > 0) {
                renderWidth = (int) ((videoWidth * height) * 1.0f / videoHeight + 0.5f);
            } else {
                renderWidth = (int) (height * videoWHRatio.getFloatValue());
            }
        } else {//限定宽
            if (videoWidth > 0 && videoHeight > 0) {
                renderHeight = (int) ((videoHeight * width) * 1.0f / videoWidth + 0.5f);
            } else {
                renderHeight = (int) (width / videoWHRatio.getFloatValue());
            }
        }
        if (oriHeight < renderHeight) {
            verticalOffset = -(renderHeight - oriHeight) / 2;
        }
    }

    /**
     * True only when a pre-logic listener is set, a ratio is known, the new size has the same
     * ratio within FloatCompare's tolerance and the listener reports pre-logic enabled. Example:
     * 1280x720 to 1920x1080 is skipped when enabled, so the stored dimensions stay old.
     */
    private boolean shouldSkipResize(int videoWidth, int videoHeight) {
        if (preLogicListener != null && videoRatio != null) {
            NumberRatio videoSizeRatio = new NumberRatio(videoWidth, videoHeight);
            if (FloatCompare.isEqual(videoSizeRatio.getFloatValue(), videoRatio.getFloatValue())
                    && preLogicListener.isPreLogicEnabled()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Lets the listener replace aspect ratio, scale type, top percentage and target params for a
     * new video size. Nothing changes when listener, player, play data or the returned layout is
     * null.
     */
    private void applyPreLogic(int videoWidth, int videoHeight) {
        if (preLogicListener != null && player != null) {
            PlayData playerData = player.getPlayData();
            if (playerData != null) {
                SurfaceLayout layout = preLogicListener.createSurfaceView(videoWidth, videoHeight, oriWidth, oriHeight,
                        playerData);
                if (layout != null) {
                    PlayerLogger.debugArgs("PLAY_SDK_SURFACE", logTag, " PreLogicWithVideoSizeChange: showAspectRatio =",
                            layout.aspectRatio, " mScaleType=", layout.scaleType, " topMarginPercentage=", layout.offsetX,
                            " mMarginBottomPercentage=", layout.offsetY);
                    this.showAspectRatio = layout.aspectRatio;
                    this.scaleType = layout.scaleType;
                    // The layout's offsetX value is stored as the top margin percentage.
                    this.topMarginPercentage = layout.offsetX;
                    targetLayoutParams = layout.marginLayoutParams;
                }
            }
        }
    }

    /**
     * Places the render box so its vertical centre sits at topMarginPercentage of the container
     * height. Example: container height 2000, percentage 0.3 and render height 600 give offsetY
     * 600-300 = 300.
     */
    private void layoutByTopPercentage(int width, int height, boolean isRealControllerAttach, ViewGroup.LayoutParams params, int offsetX, int finalRenderWidth, int finalRenderHeight, Rect tmpPlayerRect) {
        if (isRealControllerAttach && player != null) {
            // With the controller attached, the player's zoom is reset to type 0 before the new
            // layout.
            player.Zoom(100, "{\"zoom_type\":0}");
        }
        int offsetY = ((int) ((oriHeight * topMarginPercentage) + 0.5f)) - renderHeight / 2;
        // Only RelativeLayout and FrameLayout params get margins and alignment; any other type
        // receives just the width and height.
        if (params instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) params).setMargins(offsetX, offsetY, offsetX, 0);
            ((RelativeLayout.LayoutParams) params).addRule(RelativeLayout.CENTER_IN_PARENT, 0);
            ((RelativeLayout.LayoutParams) params).addRule(RelativeLayout.ALIGN_PARENT_TOP);
            ((RelativeLayout.LayoutParams) params).addRule(RelativeLayout.CENTER_HORIZONTAL);
        } else if (params instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) params).setMargins(offsetX, offsetY, offsetX, 0);
            ((FrameLayout.LayoutParams) params).gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        }
        params.width = finalRenderWidth;
        params.height = finalRenderHeight;
        setLayoutParams(params);
        // The reported rect is the box in parent coordinates, derived directly from the applied
        // margins.
        tmpPlayerRect.left = offsetX;
        tmpPlayerRect.top = offsetY;
        tmpPlayerRect.right = finalRenderWidth + tmpPlayerRect.left;
        tmpPlayerRect.bottom = finalRenderHeight + tmpPlayerRect.top;
        PlayerLogger.debugArgs("PLAY_SDK_SURFACE", logTag, "setSurfaceLayoutParams:"
                        + " height="
                , height
                , " width="
                , width
                , " marginLeft="
                , offsetX
                , " margintTop="
                , offsetY
                , " finalRenderWidth="
                , finalRenderWidth
                , " finalRenderHeight="
                , finalRenderHeight
                , " topMarginPercentage="
                , topMarginPercentage
        );
    }

    /**
     * Applies render size and offsets through SurfaceLayoutHelper, then derives the visible video
     * rect from whichever overflow occurred.
     */
    private void layoutDefault(boolean isRealControllerAttach, ViewGroup.LayoutParams params, int finalRenderWidth, int finalRenderHeight, int offsetX, int currentRealVerticalOffset, int subtitle_bottom, Rect tmpPlayerRect, int cmpRet, int width, int height, NumberRatio videoWHRatio, boolean isPip) {
        // Uses the field set by setSurfaceVisible, while the picture-in-picture branch below uses
        // the isPip argument.
        if (isRealControllerAttach && player != null && !inPip) {
            player.Zoom(100, "{\"zoom_type\":" + 0 + '}');
        }
        //调整视频区域的布局参数
        SurfaceLayoutHelper.applyLayoutParams(this, params, finalRenderWidth, finalRenderHeight, offsetX, currentRealVerticalOffset);
        // Has an effect only for a non-negative subtitle position, which only type 3 produces, and
        // setSurfaceSize itself acts only in type 3.
        adjustTopMargin(subtitle_bottom, currentRealVerticalOffset);
        // Horizontal overflow: visible width is the render width minus both sides' overflow.
        // Example: render width 3413 with offsetX -1166 gives right 1081.
        if (offsetX < 0) {
            tmpPlayerRect.left = 0;
            tmpPlayerRect.top = 0;
            tmpPlayerRect.right = finalRenderWidth + offsetX * 2;
            tmpPlayerRect.bottom = finalRenderHeight;
        } else if (verticalOffset < 0) {
            tmpPlayerRect.left = 0;
            tmpPlayerRect.top = 0;
            tmpPlayerRect.right = finalRenderWidth;
            tmpPlayerRect.bottom = finalRenderHeight + verticalOffset * 2;
        } else {
            // In picture-in-picture the on-screen rect is used when the view is visible. Otherwise
            // an estimate is built from the parent size and margins, vertically centred, and the
            // method returns before the letterbox cases.
            if (isPip) {
                if (!getGlobalVisibleRect(tmpPlayerRect)) {
                    ViewParent parent = getParent();
                    if (parent instanceof ViewGroup) {
                        ViewGroup viewGroup = (ViewGroup) parent;
                        int w = viewGroup.getWidth();
                        int h = viewGroup.getHeight();
                        if (w > 0 && h > 0) {
                            int marginL = 0;
                            int marginT = 0;
                            ViewGroup.LayoutParams layoutParams = getLayoutParams();
                            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                                marginL = ((ViewGroup.MarginLayoutParams) layoutParams).leftMargin;
                                marginT = ((ViewGroup.MarginLayoutParams) layoutParams).topMargin;
                            }
                            tmpPlayerRect.left = marginL;
                            tmpPlayerRect.top = marginT + (h - finalRenderHeight) / 2;
                            tmpPlayerRect.right = marginL + finalRenderWidth;
                            tmpPlayerRect.bottom = tmpPlayerRect.top + finalRenderHeight;
                        }
                    }
                }
                return;
            }
            // Letterboxed rect inside the container. Example: 1080x1920 with 16:9 video gives a
            // truncated height of 607, top (1920-607)/2 = 656 and bottom 1263.
            if (cmpRet < 0) {//限定宽
                int showScreenHeight = (int) (width / videoWHRatio.getFloatValue());
                tmpPlayerRect.left = 0;
                tmpPlayerRect.top = (height - showScreenHeight) / 2;
                tmpPlayerRect.right = finalRenderWidth;
                tmpPlayerRect.bottom = tmpPlayerRect.top + showScreenHeight;
            } else {//限定高
                int showScreenWidth = (int) (height * videoWHRatio.getFloatValue());
                tmpPlayerRect.left = (width - showScreenWidth) / 2;
                tmpPlayerRect.top = 0;
                tmpPlayerRect.right = tmpPlayerRect.left + showScreenWidth;
                tmpPlayerRect.bottom = finalRenderHeight;
            }
        }
    }

    /**
     * 根据字幕位置调整surface的上下边距
     */
    private void adjustTopMargin(int subtitle_bottom, int currentRealVerticalOffset) {
        // Subtitle positions of 30 or more shift the surface by the offset plus the position minus
        // 30; smaller ones shift it only by the offset. Example: offset -200 with subtitle 130
        // gives a delta of -100, which setSurfaceSize then clamps.
        if (subtitle_bottom >= 0) {
            int top;
            if (subtitle_bottom >= 30) {
                top = currentRealVerticalOffset + subtitle_bottom - 30;
                setSurfaceSize(0, top);
            } else {
                setSurfaceSize(0, currentRealVerticalOffset);
            }
        }
    }

    /**
     * Applies the target params for type 600; the caller has checked they are RelativeLayout
     * params, so the casts hold. Changes go to copies, so the stored target params stay unchanged
     * for later computes.
     */
    private void layoutWithMargins(boolean tmpNeedZoom, boolean isRealControllerAttach, ViewGroup.MarginLayoutParams params, int finalRenderWidth, int finalRenderHeight, Rect tmpPlayerRect, int cmpRet, NumberRatio videoWHRatio) {

        if (isRealControllerAttach) {
            if (params.topMargin < 0 && params.bottomMargin < 0) {//上下边距均为负值，代表是设置边距过的
                RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams((RelativeLayout.LayoutParams) params);
                params1.width = finalRenderWidth;
                tmpPlayerRect.left = params.leftMargin;
                tmpPlayerRect.top = 0;
                // With zoom, the copy is moved below the status bar with no bottom margin, and
                // layoutDirty forces the surface's fixed size to be reset later in this same
                // compute.
                if (tmpNeedZoom) {
                    params1.height = finalRenderHeight;
                    //上边距使用状态栏的值
                    params1.topMargin = PlayerDeviceUtils.getStatusBarHeight(getContext());
                    params1.bottomMargin = 0;
                    tmpPlayerRect.right = params.leftMargin + finalRenderWidth;
                    tmpPlayerRect.bottom = finalRenderHeight;
                } else {
                    // Without zoom, the rect starts below the status bar and its bottom adds the
                    // two negative margins to the params height.
                    tmpPlayerRect.top = PlayerDeviceUtils.getStatusBarHeight(getContext());
                    tmpPlayerRect.right = params.leftMargin + params.width;
                    tmpPlayerRect.bottom = params.height + params.topMargin + params.bottomMargin;
                }
                setLayoutParams(params1);
                if (tmpNeedZoom) {
                    layoutDirty = true;
                    if (player != null) {
                        player.Zoom(100, "{\"zoom_type\":1}");
                    }
                }
            } else if (params.leftMargin < 0 && params.rightMargin < 0) {//左右边距均为负值，代表是设置边距过的
                // 按照传入参数的长宽进行赋值,若没有传上边距，则使用状态栏的值
                RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams((RelativeLayout.LayoutParams) params);
                params1.width = finalRenderWidth;
                params1.height = finalRenderHeight;
                params1.leftMargin = 0;
                params1.rightMargin = 0;
                setLayoutParams(params1);
                tmpPlayerRect.left = 0;
                tmpPlayerRect.top = params.topMargin;
                // A top margin of 0 or less means none was given, so the status bar height is used
                // for the rect's top.
                if (tmpPlayerRect.top <= 0) {
                    tmpPlayerRect.top = PlayerDeviceUtils.getStatusBarHeight(getContext());
                }
                tmpPlayerRect.right = finalRenderWidth;
                tmpPlayerRect.bottom = params.topMargin + finalRenderHeight;

                if (tmpNeedZoom) {
                    layoutDirty = true;
                    if (player != null) {
                        player.Zoom(100, "{\"zoom_type\":1}");
                    }
                }
            } else {
                //边距均未按负值设置，按照传入的params计算
                int showScreenHeight;
                // No negative margin pair: the rect is the letterboxed video inside the params
                // box.
                if (cmpRet < 0) {//限定宽
                    if (tmpNeedZoom) {
                        showScreenHeight = (int) (params.width / videoWHRatio.getFloatValue());
                        tmpPlayerRect.left = 0;
                        tmpPlayerRect.top = params.topMargin + (params.height - showScreenHeight) / 2;
                        tmpPlayerRect.right = params.width;
                    } else {
                        showScreenHeight = params.height;
                        tmpPlayerRect.left = params.leftMargin;
                        tmpPlayerRect.top = params.topMargin;
                        if (params.topMargin <= 0) {
                            tmpPlayerRect.top = PlayerDeviceUtils.getStatusBarHeight(getContext());
                        }
                        tmpPlayerRect.right = tmpPlayerRect.left + params.width;
                    }
                    tmpPlayerRect.bottom = tmpPlayerRect.top + showScreenHeight;
                } else {//限定高
                    int showScreenWidth = (int) (params.height * videoWHRatio.getFloatValue());
                    tmpPlayerRect.left = params.leftMargin + (params.width - showScreenWidth) / 2;
                    tmpPlayerRect.top = 0;
                    tmpPlayerRect.right = tmpPlayerRect.left + showScreenWidth;
                    tmpPlayerRect.bottom = params.height;
                }
                // Zoom type 0 is sent only when zoom was requested on this path.
                if (tmpNeedZoom) {
                    if (player != null) {
                        player.Zoom(100, "{\"zoom_type\":0}");
                    }
                }
                //更新总的布局
                RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams((RelativeLayout.LayoutParams) params);
                setLayoutParams(params1);
            }
        } else {
            //播放器未就绪，按照传入的params计算
            if (player != null) {
                player.Zoom(100, "{\"zoom_type\":0}");
            }
            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams((RelativeLayout.LayoutParams) params);
            setLayoutParams(params1);
            if (params.topMargin < 0 && params.bottomMargin < 0) {//上下边距均为负值，代表是设置边距过的
                tmpPlayerRect.left = params.leftMargin;
                tmpPlayerRect.top = PlayerDeviceUtils.getStatusBarHeight(getContext());
                tmpPlayerRect.right = params.leftMargin + finalRenderWidth;
                tmpPlayerRect.bottom = params.topMargin + finalRenderHeight + params.bottomMargin;
            } else if (params.leftMargin < 0 && params.rightMargin < 0) {//左右边距均为负值，代表是设置边距过的
                // 若没有传上边距，则使用状态栏的值
                tmpPlayerRect.left = 0;
                tmpPlayerRect.top = params.topMargin;
                if (tmpPlayerRect.top <= 0) {
                    tmpPlayerRect.top = PlayerDeviceUtils.getStatusBarHeight(getContext());
                }
                // Adding both negative horizontal margins to the render width gives the visible
                // width.
                tmpPlayerRect.right = params.leftMargin + finalRenderWidth + params.rightMargin;
                tmpPlayerRect.bottom = params.topMargin + finalRenderHeight;
            } else {
                //边距均未按负值设置，按照传入的params计算
                if (cmpRet < 0) {//限定宽
                    int showScreenHeight = (int) (params.width / videoWHRatio.getFloatValue());
                    tmpPlayerRect.left = params.leftMargin;
                    tmpPlayerRect.top = params.topMargin + (params.height - showScreenHeight) / 2;
                    tmpPlayerRect.right = tmpPlayerRect.left + params.width;
                    tmpPlayerRect.bottom = tmpPlayerRect.top + showScreenHeight;
                } else {//限定高
                    int showScreenWidth = (int) (params.height * videoWHRatio.getFloatValue());
                    tmpPlayerRect.left = params.leftMargin + (params.width - showScreenWidth) / 2;
                    tmpPlayerRect.top = params.topMargin;
                    tmpPlayerRect.right = tmpPlayerRect.left + showScreenWidth;
                    tmpPlayerRect.bottom = tmpPlayerRect.top + params.height;
                }
            }
        }
        if (PlayerLogger.isDebugBuild()) {
            PlayerLogger.debugArgs("PLAY_SDK_SURFACE", logTag, " targetLayoutParams = ", params.width, ", ", params.height, " , ", params.leftMargin,
                    " , ", params.topMargin, " , ", params.rightMargin, " , ", params.bottomMargin);
        }
    }

    /**
     * Prepared means a player is attached and reports its controller attached; it gates zoom
     * commands and margin handling above.
     */
    private boolean isPlayerPrepared() {
        return player != null && player.isControllerAttached();
    }

    /**
     * Remembers the latest holder, format and size so listeners registered after the surface
     * exists can be brought up to date, then forwards each lifecycle event to every listener.
     */
    private final class HolderCallback implements SurfaceHolder.Callback {

        /**
         * Used as a set with each callback as its own value; adding the same callback twice keeps
         * one entry, and iteration order is not defined.
         */
        private final Map<SurfaceCallback, Object> listeners = new ConcurrentHashMap<>();
        private SurfaceHolder holder;
        private int surfaceFormat;
        private int surfaceWidth;
        private int surfaceHeight;
        private boolean surfaceReady;

        /**
         * A late listener gets onSurfaceCreated when a holder exists, carrying 0,0 until the first
         * surfaceChanged, and then onSurfaceChanged once the surface is ready.
         */
        public void addListener(SurfaceCallback callback) {
            listeners.put(callback, callback);
            SurfaceProvider provider = null;
            if (holder != null) {
                provider = new HolderSurface(holder);
                callback.onSurfaceCreated(provider, surfaceWidth, surfaceHeight);
            }
            if (surfaceReady) {
                if (provider == null) provider = new HolderSurface(holder);
                callback.onSurfaceChanged(provider,
                        surfaceFormat, surfaceWidth, surfaceHeight);
            }
        }

        public void removeListener(SurfaceCallback callback) {
            listeners.remove(callback);
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // A new surface resets ready state and size, so listeners get 0,0 until the following
            // surfaceChanged.
            this.holder = holder;
            surfaceReady = false;
            surfaceFormat = 0;
            surfaceWidth = 0;
            surfaceHeight = 0;
            PlayerLogger.errorArgs("PLAY_SDK_SURFACE", logTag, "surfaceCreated" + ": height="
                    , surfaceHeight
                    , "width="
                    , surfaceWidth
            );
            SurfaceProvider provider = new HolderSurface(this.holder);
            for (SurfaceCallback callback : listeners.keySet()) {
                callback.onSurfaceCreated(provider, 0, 0);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // Marks the surface ready and stores format and size for later listeners before
            // forwarding them.
            this.holder = holder;
            surfaceReady = true;
            surfaceFormat = format;
            surfaceWidth = width;
            surfaceHeight = height;
            PlayerLogger.errorArgs("PLAY_SDK_SURFACE", logTag, "surfaceChanged" + ": height="
                    , surfaceHeight
                    , "width="
                    , surfaceWidth
            );
            SurfaceProvider provider = new HolderSurface(this.holder);
            for (SurfaceCallback callback : listeners.keySet()) {
                callback.onSurfaceChanged(provider,
                        format, surfaceWidth, surfaceHeight);
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // The holder is cleared first, so the provider handed to listeners returns a null
            // surface.
            this.holder = null;
            surfaceReady = false;
            surfaceFormat = 0;
            surfaceWidth = 0;
            surfaceHeight = 0;
            PlayerLogger.errorArgs("PLAY_SDK_SURFACE", logTag, "surfaceDestroyed" + ": ");
            SurfaceProvider provider = new HolderSurface(this.holder);
            for (SurfaceCallback callback : listeners.keySet()) {
                callback.onSurfaceDestroyed(provider);
            }
        }
    }

    /**
     * Wraps a holder and asks it for the Surface on each call, returning null when built without a
     * holder.
     */
    private static final class HolderSurface implements SurfaceProvider {

        private final SurfaceHolder holder;

        public HolderSurface(SurfaceHolder holder) {
            this.holder = holder;
        }

        @Override
        public Surface getSurface() {
            return holder == null ? null : holder.getSurface();
        }
    }
}
