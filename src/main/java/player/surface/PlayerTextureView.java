/*
 * A TextureView that hosts a player's video output, sizes and places itself to fit the video's
 * aspect ratio under a numeric scale type, and passes SurfaceTexture lifecycle events on to
 * registered callbacks. setVideoScale and setVideoWHRatio store the video size and ratio.
 * computeLayoutRect turns a container size into a render size, margins and an overflow limit,
 * applies them as layout params and reports the visible video rectangle to the attached
 * PlayerCallback. Every setLayoutParams call tells the player that the layout changed, and for
 * some scale types it also sends a zoom request. The inner SurfaceTextureManager can keep one
 * SurfaceTexture alive across detach and reattach, so registered callbacks keep their surface.
 */
package player.surface;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.util.Pair;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.player.PlayerCallback;
import com.iqiyi.video.qyplayersdk.util.NumberRatio;

import app.datetime.FloatCompare;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import je.ViewIds;

import app.player.bridge.PlayerPolicyBridge;

import org.teldetix.video.mode.PlayData;
import org.teldetix.video.tools.PlayerDeviceUtils;

import app.playerlog.PlayerLogger;

public class PlayerTextureView extends TextureView implements PlayerSurface {
    /**
     * Log prefix built from the player id; release replaces it with "released".
     */
    private String tag;
    /**
     * Width-to-height ratio of the video, read by onMeasure and computeLayoutRect. It may be zero,
     * so readers check isZero before dividing by it.
     */
    private volatile NumberRatio videoRatio;

    private volatile int videoHeight;
    /**
     * Zero or negative: minus half the number of pixels by which the render height exceeds the
     * container height. Twice this value is the lowest margin that setSurfaceSize allows.
     */
    private int offsetLimit;
    /**
     * Layout requested for scale type 600, set from the control config or from the pre-logic
     * listener.
     */
    private ViewGroup.MarginLayoutParams targetLayoutParams;

    private volatile int videoWidth;
    /** @see QYPlayerControlConfig#getTopMarginPercentage() */
    private float topMarginPercentage = -1F;
    /**
     * Set once by release; after that setVideoScale, videoSizeChanged and computeLayoutRect return
     * early.
     */
    private boolean released;

    private PlayerCallback player;

    /**
     * Container size last accepted by computeLayoutRect, or the view's own size if
     * videoSizeChanged found none. onMeasure uses it as the default size.
     */
    private int oriHeight;
    private int renderHeight;
    /**
     * Last non-empty video rectangle that computeLayoutRect reported to the player.
     */
    private Rect videoRealRect;
    private int oriWidth;
    private PreLogicListener preLogicCallback;
    private SurfaceTextureManager surfaceTextureManager;
    private int renderWidth;
    /**
     * Selects the sizing rule. 3 and 200 fill the container and crop, 400 and the default branch
     * fit inside it, 600 takes targetLayoutParams, and 300 keeps the container size.
     */
    private int scaleType;
    /**
     * Top and bottom margins last applied in scale type 3 or restored by
     * setFullScreenTopBottomMargin. videoSizeChanged applies them again after a relayout.
     */
    private int lastMarginBottom;
    private int lastMarginTop;

    /** @see QYPlayerControlConfig#getShowAspectRatio() */
    private float showAspectRatio = -1F;

    /**
     * The tag prefixes this view's log lines.
     */
    public PlayerTextureView(Context context, int scaleType, String playerId) {
        super(context);
        this.tag = "{Id:" + playerId + "} {QYTextureView} ";
        this.scaleType = scaleType;
        initView();
    }

    /**
     * rawOffset is the offset derived from bottomPec in computeLayoutRect, or -1 when there is
     * none, and a negative value does nothing. Below 30 px the surface is shifted by offsetLimit
     * alone. Otherwise the part above 30 is added: with offsetLimit -100 and rawOffset 50 the
     * shift is -80. setSurfaceSize acts only for scale type 3.
     */
    private void adjustOffset(int offsetLimit, int rawOffset)
    {
        if(rawOffset < 0)
        {
            return;
        }

        if(rawOffset < 15*2)
        {
            setSurfaceSize(0, offsetLimit);
        }
        else
        {
            setSurfaceSize(0, (offsetLimit+rawOffset-15*2));
        }
    }

    /**
     * True only when a pre-logic listener is set and enabled, a ratio is already stored, and the
     * new width/height ratio equals it under FloatCompare. Callers then skip all work, because
     * nothing would change.
     */
    private boolean isSameVideoSize(int videoWidth, int videoHeight)
    {
        return preLogicCallback != null && videoRatio != null
                && FloatCompare.isEqual(new NumberRatio(videoWidth, videoHeight).getFloatValue(),
                videoRatio.getFloatValue()) && preLogicCallback.isPreLogicEnabled();
    }

    /**
     * Lets the listener override the display ratio, scale type, top margin percentage (taken from
     * offsetX) and target layout for the new render size. offsetY is only logged. Nothing changes
     * without a listener, an attached player or play data.
     */
    private void applyPreLogic(int type, int renderWidth, int renderHeight) {
        SurfaceLayout surfaceViewPreLogic;
        if (preLogicCallback == null || player == null) {
            return;
        }
        PlayData playInfo = player.getPlayData();
        if ((playInfo != null) && ((surfaceViewPreLogic = preLogicCallback.createSurfaceView(renderWidth, renderHeight, this.oriWidth, this.oriHeight, playInfo)) != null)) {
            PlayerLogger.debugArgs("PLAY_SDK_SURFACE", tag, " PreLogicWithVideoSizeChange: showAspectRatio =", surfaceViewPreLogic.aspectRatio,
                                   " mScaleType=", surfaceViewPreLogic.scaleType,
                                   " topMarginPercentage=", surfaceViewPreLogic.offsetX,
                                   " mMarginBottomPercentage=", surfaceViewPreLogic.offsetY);
            showAspectRatio = surfaceViewPreLogic.aspectRatio;
            scaleType = surfaceViewPreLogic.scaleType;
            topMarginPercentage = surfaceViewPreLogic.offsetX;
            targetLayoutParams = surfaceViewPreLogic.marginLayoutParams;
        }
    }

    private void initView() {
        // The manager is both the texture listener and the holder of surface state that the
        // setters below change.
        surfaceTextureManager = new SurfaceTextureManager();
        setSurfaceTextureListener(surfaceTextureManager);
        setId(ViewIds.textureView);
    }

    @Override
    public void setSurfaceHidden(boolean hidden) {
        // Hidden maps to reusing the same texture: while true, a destroyed texture is kept and
        // reattached on the next onSurfaceTextureAvailable, not handed over to be released.
        surfaceTextureManager.setUseSameSurfaceTexture(hidden);
    }

    @Override
    public void setSurfaceVisible(boolean visible) {
    }

    @Override
    public void attachPlayer(PlayerCallback player) {
        this.player = player;
    }

    @Override
    public void setControlConfig(QYPlayerControlConfig qYPlayerControlConfig) {
        this.topMarginPercentage = qYPlayerControlConfig.getTopMarginPercentage();
        this.showAspectRatio = qYPlayerControlConfig.getShowAspectRatio();
        this.targetLayoutParams = qYPlayerControlConfig.getTargetLayoutParams();
        PlayerLogger.debugArgs("PLAY_SDK_SURFACE", tag, " updatePlayerCtrlConfig topMarginPercentage = ", Float.valueOf(this.topMarginPercentage), " showAspectRatio = ", Float.valueOf(this.showAspectRatio));
    }

    @Override
    public void setFullScreen(boolean fullScreen) {
        // keepOnDestroy becomes the return value of onSurfaceTextureDestroyed when the texture is
        // not reused, and true there lets the TextureView release the texture itself.
        surfaceTextureManager.setKeepOnDestroy(fullScreen);
    }

    @Override
    public void addSurfaceCallback(SurfaceCallback surfaceCallback) {
        surfaceTextureManager.addCallback(surfaceCallback);
    }

    /**
     * Stores the video size without relayout; computeLayoutRect or videoSizeChanged applies it
     * later.
     */
    @Override
    public void setVideoScale(int type,int rw, int rh) {
        if (released) {
            PlayerLogger.debugArgs("PLAY_SDK_SURFACE", tag, " videoSizeChangedWithoutUpdateUI mReleased ");
            return;
        }
        if (isSameVideoSize(rw, rh)) {
            return;
        }
        // Width and height are stored only when both are positive, so a zero report keeps the last
        // real size for the rounding formulas.
        if (rh > 0 && rw > 0) {
            videoHeight = rh;
            videoWidth = rw;
        }

        // Pre-logic runs only for a non-zero size whose ratio differs from the stored one, so
        // repeat reports with the same ratio leave any overrides in place.
        if (rw != 0 && rh != 0 && (videoRatio == null || videoRatio.compareTo(new NumberRatio(rw, rh)) != 0)) {
            applyPreLogic(type, rw, rh);
        }
        // Replaced on every call, even when a dimension is zero, so the ratio can become zero.
        videoRatio = new NumberRatio(rw, rh);
        PlayerLogger.debugArgs("PLAY_SDK_SURFACE", tag, " videoSizeChangedWithoutUpdateUI:videoWidth=", Integer.valueOf(rw), " videoHeight=", Integer.valueOf(rh), " mVideoWHRatio=", Float.valueOf(videoRatio.getFloatValue()), " mOriWidth=", Integer.valueOf(oriWidth), " mOriHeight=", Integer.valueOf(oriHeight), " type = ", Integer.valueOf(type));
    }


    @Override
    public void removeSurfaceCallback(SurfaceCallback surfaceCallback) {
        surfaceTextureManager.removeCallback(surfaceCallback);
    }

    @Override
    public Pair<Integer, Integer> getCurrentVideoWidthHeight() {
        return new Pair<>(Integer.valueOf(videoWidth), Integer.valueOf(videoHeight));
    }

    @Override
    public int getFixedHeight() {
        return renderHeight;
    }

    @Override
    public int getFixedWidth() {
        return renderWidth;
    }

    @Override
    public Pair<Integer, Integer> getFullScrrenSurfaceLayoutParameter() {
        PlayerLogger.debugArgs("PLAY_SDK_SURFACE", tag, " getFullScrrenSurfaceLayoutParameter lastMarginTop = ", Integer.valueOf(lastMarginTop), " lastMarginBottom = ", Integer.valueOf(lastMarginBottom));
        return new Pair<>(Integer.valueOf(lastMarginTop), Integer.valueOf(lastMarginBottom));
    }

    @Override
    public int getOriHeight() {
        return oriHeight;
    }

    @Override
    public int getRenderHeight() {
        return  renderHeight;
    }

    @Override
    public int getRenderWidth() {
        return  renderWidth;
    }

    @Override
    public int getScaleType() {
        return scaleType;
    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public Rect getVideoRealRect() {
        return videoRealRect;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void resetSurface() {
    }

    @Override
    public void refreshSurface() {
        // Only scale type 3 in a RelativeLayout is reset: margins return to zero and the view is
        // centred again. The saved margins are cleared too, so videoSizeChanged does not bring
        // them back.
        if (this.scaleType == 3) {
            PlayerLogger.debugArgs("PLAY_SDK_SURFACE", tag, " clearFullScreenTopBottomMargin ");
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            if (layoutParams instanceof RelativeLayout.LayoutParams) {
                lastMarginTop = 0;
                lastMarginBottom = 0;
                RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) layoutParams;
                layoutParams2.topMargin = 0;
                layoutParams2.bottomMargin = 0;
                layoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT);
                setLayoutParams(layoutParams2);
            }
        }
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // Starts from the container size and, for aspect-fit types, shrinks one side to match the
        // video ratio. Example: a 1080x1080 spec with a 1920x1080 video gives 1.0 < 1.78, so
        // height = 1080*1080/1920 + 0.5 = 608. Types 300, 3 and 600 keep the spec size, because
        // their size comes from layout params.
        int width = getDefaultSize(this.oriWidth, widthMeasureSpec);
        int height = getDefaultSize(this.oriHeight, heightMeasureSpec);
        final int type = this.scaleType;
        if (type != 300 && type != 3 && type != 600 && this.videoRatio != null && !this.videoRatio.isZero() && this.oriWidth > 0 && this.oriHeight > 0) {
            if ((double) width / height < this.videoRatio.getFloatValue()) {
                // Stored pixel sizes give a rounded result. The ratio branch below truncates and
                // covers the case where only setVideoWHRatio supplied a ratio.
                if (this.videoWidth > 0 && this.videoHeight > 0) {
                    height = (int)(this.videoHeight * width * 1.0f / this.videoWidth + 0.5f);
                }
                else {
                    height = (int)(width / this.videoRatio.getFloatValue());
                }
            }
            else {
                if (this.videoWidth > 0 && this.videoHeight > 0) {
                    width = (int)(this.videoWidth * height * 1.0f / this.videoHeight + 0.5f);
                }
                else {
                    width = (int)(height * this.videoRatio.getFloatValue());
                }
            }
        }
        this.setMeasuredDimension(width, height);
    }

    @Override
    public void setSurfaceSize(final Integer n, final Integer topMargin) {
        // Moves the surface vertically in scale type 3 by adding the delta to the top margin and
        // subtracting it from the bottom margin, each clamped to [2*offsetLimit, 0]. Example:
        // offsetLimit -100, both margins -100, delta -80 gives top -180 and bottom -20. The layout
        // params must be RelativeLayout.LayoutParams here.
        if (this.scaleType == 3) {
            this.setScaleX(1.0f);
            this.setScaleY(1.0f);
            final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)this.getLayoutParams();
            // Centring is turned off so that the explicit margins decide the position.
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
            final int intValue = topMargin;
            int n2 = layoutParams.topMargin + intValue;
            if (n2 > 0) {
                n2 = 0;
            }
            else if (n2 < this.offsetLimit * 2) {
                n2 = this.offsetLimit * 2;
            }
            layoutParams.topMargin = n2;
            this.lastMarginTop = n2;
            int bottomMargin = layoutParams.bottomMargin - intValue;
            if (bottomMargin > 0) {
                bottomMargin = 0;
            }
            else if (bottomMargin < this.offsetLimit * 2) {
                bottomMargin = this.offsetLimit * 2;
            }
            layoutParams.bottomMargin = bottomMargin;
            this.lastMarginBottom = bottomMargin;
            PlayerLogger.debugArgs("PLAY_SDK_SURFACE", this.tag, " setVideoViewOffset ", " topMargin = ", n2, " bottomMargin = ", layoutParams.bottomMargin);
            this.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void release() {
        // With reuse off and keepOnDestroy on, a later destroy callback notifies the callbacks and
        // lets the TextureView release the texture.
        setSurfaceHidden(false);
        setFullScreen(true);
        if (surfaceTextureManager != null) {
            surfaceTextureManager.releaseSurfaceTexture();
        }
        this.released = true;
        this.tag = "released";
    }

    @Override
    public void setFullScreenTopBottomMargin(Pair<Integer, Integer> pair) {
        PlayerLogger.debugArgs("PLAY_SDK_SURFACE", tag, " setSurfaceLayoutParam ");
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // Puts back margins saved earlier, with scale reset to 1 and centring turned off, so the
        // margins alone set the position. Non-RelativeLayout params are left untouched.
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            setScaleX(1.0f);
            setScaleY(1.0f);
            this.lastMarginTop = pair.first.intValue();
            this.lastMarginBottom = pair.second.intValue();
            RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) layoutParams;
            layoutParams2.topMargin = pair.first.intValue();
            layoutParams2.bottomMargin = pair.second.intValue();
            layoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
            setLayoutParams(layoutParams2);
        }
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams layoutParams) {
        // The params are applied first, so the player's layout callback and the zoom request below
        // see the new values.
        super.setLayoutParams(layoutParams);
        if (player != null) {
            player.onSurfaceLayoutParamsChanged();
        }
        int width;
        int height;
        int leftMargin;
        int topMargin;
        int rightMargin;
        int bottomMargin;
        if (PlayerLogger.isDebugBuild() && (layoutParams instanceof ViewGroup.MarginLayoutParams)) {
            String str = tag;
            ViewGroup.MarginLayoutParams logParams = (ViewGroup.MarginLayoutParams) layoutParams;
            PlayerLogger.debugArgs("PLAY_SDK_SURFACE", str, " setLayoutParams ", " width = ", Integer.valueOf(layoutParams.width),
                    " height = ", Integer.valueOf(layoutParams.height), " leftMargin = ", logParams.leftMargin,
                    " topMargin = ", logParams.topMargin, " rightMargin = ", logParams.rightMargin,
                    " bottomMargin = ", logParams.bottomMargin);
        }
        if (this.scaleType == 600) {
            if(this.player != null)
            {
                // Scale type 600 always sends a zoom request with all-zero view and screen
                // rectangles; the layout comes from targetLayoutParams instead.
                String parmas = "{\"zoom_type\":101, \"view\":[0,0,0,0],\"screen\":[0,0,0,0]}";
                if(PlayerLogger.isDebugBuild())
                {
                    PlayerLogger.debugArgs("PLAY_SDK_SURFACE",tag, " Zoom data = ",parmas);
                }
                this.player.Zoom(101, parmas);
            }
        } else {
            // For scale type 3 the zoom request describes the cropped surface. view is the margin
            // origin with size reduced by the left and top overflow, and screen is the part left
            // after also removing the right and bottom overflow. Example: 1200x2000 with margins
            // -60/-100/-60/-100 gives view [-60,-100,1140,1900] and screen [0,0,1080,1800].
            if (PlayerPolicyBridge.isSupportZoom() && this.scaleType == 3 && layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                width = marginLayoutParams.width;
                height = marginLayoutParams.height;
                leftMargin = marginLayoutParams.leftMargin;
                topMargin = marginLayoutParams.topMargin;
                rightMargin = marginLayoutParams.rightMargin;
                bottomMargin = marginLayoutParams.bottomMargin;
                if (this.player != null) {
                    String zoomData = "{\"zoom_type\":101, \"view\":[" + leftMargin + "," + topMargin + "," + (width - Math.abs(leftMargin)) + "," + (height - Math.abs(topMargin)) + "],\"screen\":[0,0," + ((width - Math.abs(leftMargin)) - Math.abs(rightMargin)) + "," + ((height - Math.abs(topMargin)) - Math.abs(bottomMargin)) + "]}";
                    if(PlayerLogger.isDebugBuild())
                    {
                        PlayerLogger.debugArgs("PLAY_SDK_SURFACE",tag, " Zoom data = ",zoomData);
                    }
                    this.player.Zoom(101, zoomData);
                }
            }
        }
    }

    @Override
    public void setPreLogicWithVideoSizeChange(PreLogicListener preLogicListener) {
        preLogicCallback = preLogicListener;
    }

    @Override
    public void setVideoWHRatio(float ratio) {
        // Stores only a ratio. The rounding formulas still use videoWidth and videoHeight when
        // both are positive, so this value drives the container comparison and the fallback
        // branches.
        videoRatio = new NumberRatio(ratio);
    }

    /**
     * Computes the render size for the given container, applies the layout and returns the render width and height.
     */
    @Override
    public Pair<Integer, Integer> computeLayoutRect(int containerWidth, int containerHeight, int type, int scaleType, boolean needAnim, int bottomPec, boolean needCal, boolean needGlobalVisibleRect)
    {
        // Each early return gives back the container size unchanged and applies no layout.
        if(released)
        {
            return new Pair<>(containerWidth, containerHeight);
        }

        // Containers of 0 or 1 px count as not yet laid out, and the stored container size is
        // kept.
        if(containerWidth <= 1 || containerHeight <= 1)
        {
            return new Pair<>(containerWidth, containerHeight);
        }

        // Stored before the ratio checks, so onMeasure and videoSizeChanged have a container size
        // even when no ratio is known yet.
        oriWidth = containerWidth;
        oriHeight = containerHeight;
        this.scaleType = scaleType;

        if(videoRatio == null)
        {
            return new Pair<>(containerWidth, containerHeight);
        }

        // A zero ratio can only be laid out with type 300, which keeps the container size and
        // never divides by the ratio.
        if(videoRatio.isZero() && scaleType != 300)
        {
            return new Pair<>(containerWidth, containerHeight);
        }

        renderWidth = containerWidth;
        renderHeight = containerHeight;
        // Reset on every pass; it stays 0 unless some branch finds a render height taller than the
        // container.
        offsetLimit = 0;

        // -1 means no bottom offset, and adjustOffset ignores it.
        int topMargin = -1;
        int leftMargin = 0;

        NumberRatio oriRatio;
        oriRatio = new NumberRatio(containerWidth, containerHeight);
        // A negative comp means the container is narrower, relative to its height, than the video.
        int comp = oriRatio.compareTo(videoRatio);

        if (scaleType == 3)
        {
            // Scale type 3 covers the container: keep the height and widen, or keep the width and
            // grow taller. Example: a 1080x2340 container with 1920x1080 video gives renderWidth
            // 1920*2340/1080 = 4160 and leftMargin -(4160-1080)/2 = -1540.
            if(comp == -1)
            {
                if (this.videoWidth > 0 && this.videoHeight > 0) {
                    renderWidth = (int)(videoWidth * containerHeight * 1.0f / videoHeight + 0.5f);
                }
                else {
                    renderWidth = (int)(containerHeight * videoRatio.getFloatValue());
                }
            }
            else
            {
                if (this.videoWidth > 0 && this.videoHeight > 0) {
                    renderHeight = (int) (this.videoHeight * containerWidth * 1.0f / this.videoWidth + 0.5f);
                }
                else {
                    renderHeight = (int)(containerWidth / videoRatio.getFloatValue());
                }
            }

            if(oriWidth < renderWidth)
            {
                leftMargin = -(renderWidth-oriWidth)/2;
            }

            if(oriHeight < renderHeight)
            {
                offsetLimit = -(renderHeight-oriHeight)/2;
            }

            // bottomPec is in thousandths of the render height, rounded half up: 100 on 2000 px
            // gives 200. adjustOffset later turns it into a shift.
            if (bottomPec >= 0)
            {
                double offsetBottom = bottomPec / 1000.0 * renderHeight;
                offsetBottom =  offsetBottom >= 0 ? offsetBottom + 0.5 : offsetBottom - 0.5;
                topMargin = (int)(offsetBottom);
            }
        }
        else if (scaleType == 200)
        {
            // Scale type 200 covers the container like type 3, but only records vertical overflow;
            // horizontal overflow leaves leftMargin at 0.
            if(comp == -1)
            {
                if (this.videoWidth > 0 && this.videoHeight > 0) {
                    renderWidth = (int)(videoWidth * containerHeight * 1.0f / videoHeight + 0.5f);
                }
                else {
                    renderWidth = (int)(containerHeight * videoRatio.getFloatValue());
                }
            }
            else
            {
                if (this.videoWidth > 0 && this.videoHeight > 0) {
                    renderHeight = (int) (this.videoHeight * containerWidth * 1.0f / this.videoWidth + 0.5f);
                }
                else {
                    renderHeight = (int)(containerWidth / videoRatio.getFloatValue());
                }
            }

            if(oriHeight < renderHeight)
            {
                offsetLimit = -(renderHeight-oriHeight)/2;
            }
        }
        else if (scaleType == 400)
        {
            // Scale type 400 fits the video inside the container: a narrower container keeps its
            // width and shortens the height, otherwise it keeps its height and narrows the width.
            if(comp == -1)
            {
                if (videoWidth > 0 && videoHeight > 0) {
                    renderHeight = (int)(videoHeight * containerWidth * 1.0f / videoWidth + 0.5f);
                }
                else {
                    renderHeight = (int)(containerWidth / videoRatio.getFloatValue());
                }
            }
            else
            {
                if (videoWidth > 0 && videoHeight > 0) {
                    renderWidth = (int) (videoWidth * containerHeight * 1.0f / videoHeight + 0.5f);
                }
                else {
                    renderWidth = (int)(containerHeight * videoRatio.getFloatValue());
                }
            }

            // A display ratio narrower than the video makes the surface taller, with the width
            // following the video ratio, and the sides overflow. Example: renderWidth 1080,
            // showAspectRatio 1.0 and ratio 1.78 give 1080x1920, and then leftMargin -420. Casts
            // truncate.
            if(showAspectRatio > 0 && showAspectRatio < videoRatio.getFloatValue())
            {

                float tempHeight = renderWidth / showAspectRatio;
                float tempWidth = tempHeight * videoRatio.getFloatValue();


                renderHeight = (int)tempHeight;
                renderWidth =  (int)tempWidth;

                if(oriWidth < renderWidth)
                {
                    leftMargin = -(renderWidth-oriWidth)/2;
                }
                if(oriHeight < renderHeight)
                {
                    offsetLimit = -(renderHeight-oriHeight)/2;
                }
            }

            PlayerLogger.debugArgs("PLAY_SDK_SURFACE", tag,
            "update showAspectRatio  height=", Integer.valueOf(containerHeight), " width=", Integer.valueOf(containerWidth),
            " marginLeft= ", Integer.valueOf(leftMargin), " mRenderHeight=", Integer.valueOf(renderHeight),
            " mRenderWidth=", Integer.valueOf(renderWidth), " showAspectRatio = ", showAspectRatio);
        }
        else if (scaleType == 600 && targetLayoutParams != null)
        {
            // Scale type 600 takes the target size as is. With no target set it falls through to
            // the fit rule below.
            renderWidth = targetLayoutParams.width;
            renderHeight = targetLayoutParams.height;
        }
        else if (scaleType != 300)
        {
            // Default fit-inside rule, the same as type 400 including the display-ratio
            // adjustment. Type 300 skips all sizing and keeps the container size.
            if (comp == -1) {
                if (videoWidth > 0 && videoHeight > 0) {
                    renderHeight = (int) (videoHeight * containerWidth * 1.0f / videoWidth + 0.5f);
                }
                else {
                    renderHeight = (int) (containerWidth / videoRatio.getFloatValue());
                }
            }
            else {
                if (videoWidth > 0 && videoHeight > 0) {
                    renderWidth = (int) (videoWidth * containerHeight * 1.0f / videoHeight + 0.5f);
                }
                else {
                    renderWidth = (int) (containerHeight * videoRatio.getFloatValue());
                }
            }

            if (showAspectRatio > 0 && showAspectRatio < videoRatio.getFloatValue()) {
                float tempHeight = renderWidth / showAspectRatio;
                float tempWidth = tempHeight * videoRatio.getFloatValue();


                renderHeight = (int) tempHeight;
                renderWidth = (int) tempWidth;

                if (oriWidth < renderWidth) {
                    leftMargin = -(renderWidth - oriWidth) / 2;
                }
                if (oriHeight < renderHeight) {
                    offsetLimit = -(renderHeight - oriHeight) / 2;
                }
            }
        }
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // From here marginTop holds the render height and currentBottomMargin holds offsetLimit.
        int currentBottomMargin = offsetLimit;
        int marginTop = renderHeight;
        int layoutWidth = renderWidth;
        // Before the view has layout params, nothing is applied and the video rectangle is not
        // reported; only the render size comes back.
        if (layoutParams != null) {
            // Type 1 clears the remembered scale-type-3 margins, so videoSizeChanged will not
            // bring them back.
            if (type == 1) {
                lastMarginTop = 0;
                lastMarginBottom = 0;
            }
            if (marginTop <= 0 || layoutWidth <= 0) {
                return new Pair<>(Integer.valueOf(layoutWidth), Integer.valueOf(marginTop));
            }
            Rect videoRealRect = new Rect();
            // Centres the surface vertically on a point at topMarginPercentage of the container
            // height, and the top margin may go negative. Example: container height 2000,
            // percentage 0.3 and render height 600 give 600 - 300 = 300. leftMargin is used on
            // both sides to keep it horizontally centred.
            if (this.scaleType == 400 && this.topMarginPercentage > 0.0f) {
                setScaleX(1.0f);
                setScaleY(1.0f);
                int surfaceTop = ((int) ((this.oriHeight * this.topMarginPercentage) + 0.5f)) - (marginTop / 2);

                if (layoutParams instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) layoutParams;
                    layoutParams2.setMargins(leftMargin, surfaceTop, leftMargin, 0);
                    layoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
                    layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    layoutParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
                } else if (layoutParams instanceof FrameLayout.LayoutParams) {
                    FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) layoutParams;
                    frameLayoutParams.setMargins(leftMargin, surfaceTop, leftMargin, 0);
                    frameLayoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                }
                layoutParams.width = layoutWidth;
                layoutParams.height = marginTop;
                setLayoutParams(layoutParams);
                videoRealRect.left = leftMargin;
                videoRealRect.top = surfaceTop;
                videoRealRect.right = leftMargin + layoutWidth;
                videoRealRect.bottom = surfaceTop + marginTop;
                PlayerLogger.debugArgs("PLAY_SDK_SURFACE", this.tag, "setSurfaceLayoutParams: height=", Integer.valueOf(marginTop), " width=", Integer.valueOf(layoutWidth), " marginLeft=", Integer.valueOf(leftMargin), " margintTop=", Integer.valueOf(surfaceTop), " topMarginPercentage = ", this.topMarginPercentage);
            } else if (this.scaleType == 600 && this.targetLayoutParams instanceof RelativeLayout.LayoutParams) {
                // Applies a copy of the target params, so later edits to this view's params leave
                // targetLayoutParams alone.
                setLayoutParams(new RelativeLayout.LayoutParams((RelativeLayout.LayoutParams) this.targetLayoutParams));
                // Negative top and bottom margins mean the target overflows vertically; the
                // visible part is taken to start below the status bar.
                if (this.targetLayoutParams.topMargin < 0 && this.targetLayoutParams.bottomMargin < 0 ) {
                    videoRealRect.left = this.targetLayoutParams.leftMargin;
                    videoRealRect.top = PlayerDeviceUtils.getStatusBarHeight(getContext());
                    videoRealRect.right = this.targetLayoutParams.leftMargin + layoutWidth;
                    videoRealRect.bottom = this.targetLayoutParams.topMargin + marginTop + this.targetLayoutParams.bottomMargin ;
                } else if (this.targetLayoutParams.leftMargin < 0 && this.targetLayoutParams.rightMargin < 0) {
                    videoRealRect.left = 0;
                    videoRealRect.top = this.targetLayoutParams.topMargin;
                    if(videoRealRect.top <= 0){
                        videoRealRect.top = PlayerDeviceUtils.getStatusBarHeight(getContext());
                    }
                    videoRealRect.right = this.targetLayoutParams.leftMargin + layoutWidth + this.targetLayoutParams.rightMargin;
                    videoRealRect.bottom = this.targetLayoutParams.topMargin + marginTop;
                }
                else {
                    // Otherwise the video is letterboxed inside the target box. Example: a
                    // 1080x1080 target at top 0 with ratio 1.78 gives real height 607 and top
                    // (1080-607)/2 = 236.
                    if (comp < 0) {
                        //上下黑边
                        int mRealHeight = (int)(this.targetLayoutParams.width / videoRatio.getFloatValue());
                        videoRealRect.left = this.targetLayoutParams.leftMargin;
                        videoRealRect.top = this.targetLayoutParams.topMargin + (this.targetLayoutParams.height - mRealHeight) / 2;

                        videoRealRect.right = videoRealRect.left + this.targetLayoutParams.width;
                        videoRealRect.bottom = videoRealRect.top + mRealHeight;
                    }
                    else {
                        //左右黑边
                        int mRealWidth = (int)(this.targetLayoutParams.height * videoRatio.getFloatValue());
                        videoRealRect.left = this.targetLayoutParams.leftMargin + (this.targetLayoutParams.width - mRealWidth) / 2;
                        videoRealRect.top = this.targetLayoutParams.topMargin;
                        videoRealRect.right = videoRealRect.left + mRealWidth;
                        videoRealRect.bottom = videoRealRect.top + this.targetLayoutParams.height;
                    }
                }
                PlayerLogger.debugArgs("PLAY_SDK_SURFACE", tag, " targetLayoutParams = ", this.targetLayoutParams);
            } else {
                setScaleX(1.0f);
                setScaleY(1.0f);
                // Applies the render size with leftMargin and offsetLimit as margins, and then
                // shifts by the bottomPec offset for scale type 3.
                SurfaceLayoutHelper.applyLayoutParams(this, layoutParams, layoutWidth,marginTop, leftMargin, currentBottomMargin);
                adjustOffset(currentBottomMargin, topMargin);
                // Horizontal overflow: the visible width is the render width less both overflows,
                // which equals the container width for type 3.
                if (leftMargin < 0) {
                    videoRealRect.left = 0;
                    videoRealRect.top = 0;
                    videoRealRect.right = (leftMargin * 2) + layoutWidth;
                    videoRealRect.bottom = marginTop;
                } else if (this.offsetLimit < 0) {
                    videoRealRect.left = 0;
                    videoRealRect.top = 0;
                    videoRealRect.right = layoutWidth;
                    videoRealRect.bottom = marginTop + (this.offsetLimit * 2);
                } else if (needGlobalVisibleRect) {
                    if(!getGlobalVisibleRect(videoRealRect)) {
                        ViewParent parent = this.getParent();
                        if (parent instanceof ViewGroup) {
                            ViewGroup lyGroup = ((ViewGroup) parent);
                            int parentWidth = lyGroup.getWidth();
                            int parentHeight = lyGroup.getHeight();
                            if (parentWidth > 0 && parentHeight > 0) {
                                ViewGroup.LayoutParams currentLayoutParam = getLayoutParams();
                                int left = 0;
                                int top = 0;

                                if (currentLayoutParam instanceof ViewGroup.MarginLayoutParams) {
                                    left = ((ViewGroup.MarginLayoutParams) currentLayoutParam).leftMargin;
                                    top = ((ViewGroup.MarginLayoutParams) currentLayoutParam).topMargin;
                                }

                                top += (parentHeight - marginTop) / 2;
                                videoRealRect.left = left;
                                videoRealRect.top = top;
                                videoRealRect.right = left + layoutWidth;
                                videoRealRect.bottom = top + marginTop;
                            }
                        }
                    }
                }
                else if (comp < 0) {
                    //上下黑边
                    int calHeight = (int)(containerWidth / videoRatio.getFloatValue());
                    videoRealRect.left = 0;
                    videoRealRect.top = (containerHeight - calHeight) / 2;

                    videoRealRect.right = layoutWidth;
                    videoRealRect.bottom = videoRealRect.top + calHeight;
                }
                else {
                    //左右黑边
                    int calWidth = (int)(containerHeight * videoRatio.getFloatValue());
                    videoRealRect.left = (containerWidth - calWidth) / 2;
                    videoRealRect.top = 0;

                    videoRealRect.right = videoRealRect.left + calWidth;
                    videoRealRect.bottom = marginTop;
                }

            }

            // An empty rectangle is not reported and the previous one is kept. Reaching this point
            // requires an attached player, because onVideoRectChanged is called on it directly.
            if (videoRealRect.width() > 0 && videoRealRect.height() > 0) {
                PlayerLogger.debugArgs("PLAY_SDK_SURFACE", tag, " setWaterMarkerRect rect = ", videoRealRect);
                this.videoRealRect = videoRealRect;
                this.player.onVideoRectChanged(videoRealRect);
            }
            PlayerLogger.debugArgs("PLAY_SDK_SURFACE", tag, "setVideoViewScale: height=", containerHeight, " width=", containerWidth, " mRenderWidth=", layoutWidth, " mRenderHeight=", marginTop, " mScaleType=", this.scaleType, " mVideoWHRatio=", videoRatio.getFloatValue(), " topmargin=", currentBottomMargin, " leftMargin=", leftMargin);

        }
        return new Pair<>(layoutWidth, marginTop);
    }

    @Override
    public void setRenderSize(int renderWidth, int renderHeight) {
    }

    /**
     * Shares the given ratio object without copying it.
     */
    public void setVideoWHRatio(NumberRatio videoWHRatio) {
        this.videoRatio = videoWHRatio;
    }

    @Override
    public void setZOrderMediaOverlay(boolean isMediaOverlay) {
    }

    @Override
    public void setZOrderTop(boolean onTop) {
    }


    @Override
    public void videoSizeChanged(int type, int videoWidth, int videoHeight) {
        // The new dimensions only feed the same-size check. The layout uses the ratio and sizes
        // already stored by setVideoScale.
        PlayerLogger.debugArgs("PLAY_SDK_SURFACE", tag, " videoSizeChanged:videoWidth=", videoWidth, " videoHeight=", videoHeight, " mVideoWHRatio=", videoRatio, " mOriWidth=", oriWidth, " mOriHeight=", oriHeight, " mReleased = ", released);
        if (released || isSameVideoSize(videoWidth, videoHeight)) {
            return;
        }
        // With no container recorded yet, the view's current size stands in; before the first
        // layout pass that size is 0, which computeLayoutRect rejects.
        if (oriHeight == 0 || oriWidth == 0) {
            oriHeight = getHeight();
            oriWidth = getWidth();
        }
        // Relayout with type 0, no bottom offset and no global-rect lookup.
        computeLayoutRect(oriWidth, oriHeight, 0, scaleType, false, -1, true, false);
        // computeLayoutRect may have replaced the margins, so margins saved from full-screen
        // adjustments are applied again.
        if (lastMarginTop != 0 || lastMarginBottom != 0) {
            setFullScreenTopBottomMargin(getFullScrrenSurfaceLayoutParameter());
        }
    }

    /**
     * Hands out a new Surface over the wrapped texture on each getSurface call. The texture may be
     * null when only a size change is being replayed.
     */
    private static final class SurfaceWrapper implements SurfaceProvider {
        private final SurfaceTexture surfaceTexture;

        public SurfaceWrapper(SurfaceTexture surfaceTexture) {
            this.surfaceTexture = surfaceTexture;
        }

        @Override
        public Surface getSurface() {
            return new Surface(this.surfaceTexture);
        }
    }

    /**
     * Tracks the current texture and its size for the view. By default it keeps the texture across
     * destroy and reattach (useSameSurfaceTexture) and lets the TextureView release it when not
     * reusing (keepOnDestroy).
     */
    private final class SurfaceTextureManager implements SurfaceTextureListener {
        /**
         * Used as a concurrent set, so callbacks may be added or removed while an event loop
         * iterates over the keys.
         */
        private final Map<SurfaceCallback, Object> callbacks = new ConcurrentHashMap<>();
        private int height;
        private boolean sizeChanged;
        private boolean keepOnDestroy = true;
        private int leftOffset;
        private SurfaceTexture surfaceTexture;
        private boolean useSameSurfaceTexture = true;
        private int width;
        /**
         * Set by onSurfaceTextureDestroyed and cleared by onSurfaceTextureAvailable;
         * releaseSurfaceTexture acts only while it is set.
         */
        private boolean destroyed = false;

        public SurfaceTextureManager() {
        }

        /**
         * A late registrant is sent the events it missed: created if a texture exists, then
         * changed if a size change happened since the texture became available.
         */
        public void addCallback(SurfaceCallback surfaceCallback) {
            this.callbacks.put(surfaceCallback, surfaceCallback);
            SurfaceWrapper surfaceWrapper = null;
            if (this.surfaceTexture != null) {
                surfaceWrapper = new SurfaceWrapper(this.surfaceTexture);
                surfaceCallback.onSurfaceCreated(surfaceWrapper, this.width, this.height);
            }
            if (this.sizeChanged) {
                if (surfaceWrapper == null) {
                    surfaceWrapper = new SurfaceWrapper(null);
                }

                surfaceCallback.onSurfaceChanged(surfaceWrapper, this.leftOffset, this.width, this.height);
            }
        }

        void releaseSurfaceTexture() {
            // Releases the kept texture only after it was destroyed in reuse mode, since only then
            // did the TextureView hand ownership back instead of freeing it.
            if (this.destroyed && this.useSameSurfaceTexture && this.surfaceTexture != null) {
                this.surfaceTexture.release();
                notifyTextureReleased(this.surfaceTexture);
            }
        }

        void notifyTextureReleased(SurfaceTexture surfaceTexture) {
            // Size state is cleared first and the texture reference last, so callbacks are sent a
            // wrapper over the texture being destroyed.
            this.sizeChanged = false;
            this.leftOffset = 0;
            this.height = 0;
            this.width = 0;
            SurfaceWrapper surfaceWrapper = new SurfaceWrapper(surfaceTexture);
            for (SurfaceCallback callback : callbacks.keySet()) {
                callback.onSurfaceDestroyed(surfaceWrapper);
            }
            this.surfaceTexture = null;
        }

        public void removeCallback(SurfaceCallback surfaceCallback) {
            this.callbacks.remove(surfaceCallback);
        }

        public void setKeepOnDestroy(boolean keepOnDestroy) {
            this.keepOnDestroy = keepOnDestroy;
        }

        public void setUseSameSurfaceTexture(boolean useSameSurfaceTexture) {
            this.useSameSurfaceTexture = useSameSurfaceTexture;
        }

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
            // Each new attach starts with fresh size state and no pending size change.
            this.destroyed = false;
            this.sizeChanged = false;
            this.leftOffset = 0;
            this.width = width;
            this.height = height;

            PlayerLogger.errorArgs("PLAY_SDK_SURFACE", tag, "onSurfaceTextureAvailable: mIsUseSameSurfaceTexture=", Boolean.valueOf(this.useSameSurfaceTexture));
            // On first use, or when not reusing, the new texture is adopted and reported as
            // created.
            if (this.surfaceTexture == null || !this.useSameSurfaceTexture) {
                this.surfaceTexture = surfaceTexture;
                SurfaceWrapper surfaceWrapper = new SurfaceWrapper(surfaceTexture);
                for (SurfaceCallback callback : this.callbacks.keySet()) {
                    callback.onSurfaceCreated(surfaceWrapper, width, height);
                }
                return;
            }
            // In reuse mode the kept texture replaces the new one, and callbacks get only a size
            // change, so they keep their existing surface.
            PlayerTextureView.this.setSurfaceTexture(this.surfaceTexture);
            SurfaceWrapper surfaceWrapper2 = new SurfaceWrapper(this.surfaceTexture);
            for (SurfaceCallback onSurfaceChanged : this.callbacks.keySet()) {
                onSurfaceChanged.onSurfaceChanged(surfaceWrapper2, 0, width, height);
            }
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
            PlayerLogger.errorArgs("PLAY_SDK_SURFACE", tag, "onSurfaceTextureDestroyed: mIsUseSameSurfaceTexture=", Boolean.valueOf(this.useSameSurfaceTexture));
            // The return value tells the TextureView whether to release the texture itself. In
            // reuse mode false is returned while a texture is held, which keeps it alive for the
            // next attach.
            this.destroyed = true;
            if (this.useSameSurfaceTexture) {
                return this.surfaceTexture == null;
            }
            notifyTextureReleased(surfaceTexture);
            return this.keepOnDestroy;
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
            this.width = width;
            this.height = height;
            // Marked so that addCallback sends this size to callbacks registered later.
            this.sizeChanged = true;
            // Wraps the stored texture rather than the argument, so that in reuse mode callbacks
            // keep the surface they already hold.
            SurfaceWrapper surfaceWrapper = new SurfaceWrapper(this.surfaceTexture);
            PlayerLogger.errorArgs("PLAY_SDK_SURFACE", tag, "onSurfaceTextureSizeChanged: height=", Integer.valueOf(height), "width=", Integer.valueOf(width));
            for (SurfaceCallback onSurfaceChanged : this.callbacks.keySet()) {
                onSurfaceChanged.onSurfaceChanged(surfaceWrapper, 0, width, height);
            }
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        }
    }
}
