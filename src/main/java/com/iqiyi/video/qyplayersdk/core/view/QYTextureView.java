/*
 * Makes a TextureView that sizes itself to the video's width-to-height ratio and passes
 * SurfaceTexture lifecycle events on to registered render callbacks. videoSizeChanged records the
 * ratio and calls setVideoSize with the stored container size. setVideoSize works out the render
 * size and negative offsets from the scale type, then applies them through layout params,
 * sometimes after a scale animation; onMeasure also limits the measured size to the ratio. The
 * inner listener keeps the last texture and size so that callbacks added late still get the
 * events. When asked to, it holds on to the texture across a destroy and reattaches it.
 */
package com.iqiyi.video.qyplayersdk.core.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Build;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;

import com.iqiyi.video.qyplayersdk.R;
import com.velreren.baselib.utils.calc.FloatUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.android.corejar.debug.DebugLog;

public class QYTextureView extends TextureView implements IQYRenderView
{

    private QYSurfaceTextureCallBack mQYSurfaceTextureCallBack;
    /**
     * Video width divided by height; while it is 0, setVideoSize only stores its arguments and
     * onMeasure keeps the spec size.
     */
    private float mVideoWHRatio;

    private int mRenderWidth;
    private int mRenderHeight;
    /**
     * 3 and 200 make setVideoSize enlarge the video to cover the container, and onMeasure skips
     * its ratio clamp for 3; any other value fits the whole video inside.
     */
    private int mScaleType;
    /**
     * Container size last passed to setVideoSize, or the view's own size taken in videoSizeChanged
     * when none was stored.
     */
    private int mOriHeight;
    private int mOriWidth;

    public QYTextureView(Context context, int scale)
    {
        super(context);
        mScaleType = scale;
        initView();
    }

    public QYTextureView(Context context)
    {
        super(context);
        initView();
    }

    private void initView()
    {
        mQYSurfaceTextureCallBack = new QYSurfaceTextureCallBack();
        setSurfaceTextureListener(mQYSurfaceTextureCallBack);
        setId(R.id.qiyi_sdk_core_textureview);
    }

    @Override
    public void addRenderCallback(@NonNull IRenderCallback renderCallback)
    {
        mQYSurfaceTextureCallBack.addRenderCallback(renderCallback);
    }

    @Override
    public int getRenderHeight()
    {
        return mRenderHeight;
    }

    @Override
    public int getRenderWidth()
    {
        return mRenderWidth;
    }

    @Override
    public int getScaleType()
    {
        return mScaleType;
    }

    @Override
    public int getType()
    {
        return 2;
    }

    @Override
    public View getView()
    {
        return this;
    }

    @Override
    public void needReleaseSurface4TextureView(boolean need)
    {
        mQYSurfaceTextureCallBack.setNeedReleaseSurface4TextureView(need);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        // On KitKat and older, exceptions from the superclass detach are swallowed and printed
        // only in debug builds; on newer versions they propagate.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT)
        {
            try
            {
                super.onDetachedFromWindow();
            } catch (Exception e)
            {
                if (DebugLog.isDebug())
                    e.printStackTrace();
            }
        } else
        {
            super.onDetachedFromWindow();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // getDefaultSize gives the spec size under AT_MOST or EXACTLY, and falls back to the
        // stored container size only when unspecified.
        int originalWidth = getDefaultSize(mOriWidth, widthMeasureSpec);
        int originalHeight = getDefaultSize(mOriHeight, heightMeasureSpec);
        int height = originalHeight;
        int width  = originalWidth;

        // Shrinks one side to keep the ratio. For example, a spec of 1920x1200 with a ratio of
        // 1.7778 gives 1.6 < 1.7778, so height = round(1920 / 1.7778) = 1080 and width stays 1920.
        if (3 != mScaleType && !FloatUtils.floatsEqual(mVideoWHRatio, 0.0f) &&
                mOriWidth > 0 && mOriHeight > 0)
        {
            if (((double) originalWidth / originalHeight) < mVideoWHRatio)
                height = Math.round(originalWidth / mVideoWHRatio);
            else
                width = Math.round(originalHeight * mVideoWHRatio);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public void removeRenderCallback(@NonNull IRenderCallback renderCallback)
    {
        mQYSurfaceTextureCallBack.removeRenderCallback(renderCallback);
    }

    @Override
    public void setVideoSize(int width, int height, int resolution, int scaleType, boolean withAnim)
    {
        mOriWidth = width;
        mOriHeight = height;
        mScaleType = scaleType;
        // With no known ratio the size and scale type are still stored, so a later
        // videoSizeChanged can reuse them.
        if (FloatUtils.floatsEqual(mVideoWHRatio, 0.0f))
            return;

        mRenderWidth = width;
        mRenderHeight = height;

        int left = 0;
        int top  = 0;
        // Cover and center. For a 1080x1920 container at ratio 1.7778, 0.5625 < ratio, so the
        // width grows to round(1920 * 1.7778) = 3413 and left = -(3413 - 1080) / 2 = -1166, which
        // shifts the view so the middle part shows.
        if (scaleType == 3) {
            if ((double) width / height < mVideoWHRatio)
                mRenderWidth = Math.round(height * mVideoWHRatio);
            else
                mRenderHeight = Math.round(width / mVideoWHRatio);
            if (mOriWidth < mRenderWidth)
                left = -(mRenderWidth - mOriWidth) / 2;
            if (mOriHeight < mRenderHeight)
                top = -(mRenderHeight - mOriHeight) / 2;
        }
        else if (scaleType == 200)
        {
            if ((double) width / height < mVideoWHRatio)
                mRenderWidth = Math.round(height * mVideoWHRatio);
            else
                mRenderHeight = Math.round(width / mVideoWHRatio);
            if (mOriHeight < mRenderHeight)
                top = -(mRenderHeight - mOriHeight) / 2;
        }
        else {
            // Fit: one side shrinks so the whole video is visible and both offsets stay 0. For
            // example, a 1920x1920 container at ratio 1.7778 keeps width 1920 and gets height
            // 1080.
            if ((double) width / height < mVideoWHRatio)
                mRenderHeight = Math.round(width / mVideoWHRatio);
            else
                mRenderWidth = Math.round(height * mVideoWHRatio);
        }

        // Final copies are captured by the animation listener, so values computed by a later call
        // cannot leak into a pending animation end.
        final int finalLeft = left;
        final int finalTop = top;
        final ViewGroup.LayoutParams lp = getLayoutParams();
        final int renderHeight = mRenderHeight;
        final int renderWidth = mRenderWidth;
        // Without layout params the view has no parent yet, so nothing is applied; the stored
        // render size is still updated.
        if (null != lp)
        {
            int currentWidth = getWidth();
            int currentHeight = getHeight();
            // Only resolution 2 may animate; videoSizeChanged passes 0, so ratio changes always
            // apply at once.
            if (resolution != 2)
                withAnim = false;
            if (mRenderHeight > 0 && mRenderWidth > 0) {
                if (withAnim) {
                    // Scales the current laid-out size toward the target, so the change is first
                    // shown by a view scale and only then made real through layout params.
                    float scaleX = (float) mRenderWidth / (float) currentWidth;
                    float scaleY = (float) mRenderHeight / (float) currentHeight;
                    ObjectAnimator animatorX = ObjectAnimator.ofFloat(this, "scaleX", getScaleX(), scaleX);
                    ObjectAnimator animatorY = ObjectAnimator.ofFloat(this, "scaleY", getScaleY(), scaleY);
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.play(animatorX).with(animatorY);
                    animatorSet.setInterpolator(new OvershootInterpolator());
                    // Cancel and end both apply the final layout and reset the scale to 1, so an
                    // interrupted animation still ends at the target size without a leftover scale
                    // factor.
                    animatorSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationCancel(Animator animation) {
                            super.onAnimationCancel(animation);
                            QYSurfaceTools.setSurfaceLayoutParams(QYTextureView.this, lp, renderWidth,
                                    renderHeight, finalLeft, finalTop);
                            setScaleX(1.0f);
                            setScaleY(1.0f);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            QYSurfaceTools.setSurfaceLayoutParams(QYTextureView.this, lp, renderWidth,
                                    renderHeight, finalLeft, finalTop);
                            setScaleX(1.0f);
                            setScaleY(1.0f);
                        }
                    });

                    animatorSet.setDuration(500).start();
                } else {
                    QYSurfaceTools.setSurfaceLayoutParams(this, lp, renderWidth, renderHeight, finalLeft, finalTop);
                }

                DebugLog.d("PLAY_SDK_CORE", "setVideoViewScale: height=", mOriHeight, " width=", mOriWidth,
                        " mRenderWidth=", renderWidth, " mRenderHeight=", renderHeight, " mScaleType=",
                        mScaleType, " mVideoWHRatio=", mVideoWHRatio);
            }
        }

    }

    @Override
    public void setVideoWHRatio(float videoWHRatio)
    {
        mVideoWHRatio = videoWHRatio;
    }

    @Override
    public void setZOrderTop(boolean top)
    {
    }

    @Override
    public void useSameSurfaceTexture(boolean same)
    {
        mQYSurfaceTextureCallBack.setUseSameSurfaceTexture(same);
    }

    @Override
    public void videoSizeChanged(int width, int heght)
    {
        // Computed in float from the decoded video size; setVideoSize then redoes the layout from
        // the stored container size.
        mVideoWHRatio = width * 1.0f / heght;
        DebugLog.d("PLAY_SDK_CORE", "QYSurfaceView", " videoSizeChanged:videoWidth=", width,
                " videoHeight=", heght,
                " mVideoWHRatio=", mVideoWHRatio,
                " mOriWidth=", mOriWidth ,
                " mOriHeight=", mOriHeight);
        // Before any setVideoSize call, the view's current size is used as the container; it may
        // still be 0 before the first layout.
        if ((mOriHeight == 0) || (mOriWidth == 0)) {
            mOriHeight = getHeight();
            mOriWidth = getWidth();
        }
        setVideoSize(mOriWidth, mOriHeight, 0, mScaleType, false);
    }

    /**
     * Keeps the current SurfaceTexture, its size and a flag for a size change. New callbacks are
     * brought up to date, and all registered callbacks get each lifecycle event.
     */
    private final class QYSurfaceTextureCallBack implements TextureView.SurfaceTextureListener
    {
        private boolean mNeedReleaseSurface4TextureView;
        private SurfaceTexture mSurfaceTexture;
        private boolean mIsUseSameSurfaceTexture;
        /**
         * True after a size change and false again after available or destroyed; addRenderCallback
         * uses it to decide whether to replay onSurfaceChanged.
         */
        private boolean mIsFormatChanged;
        private int mFormat;
        private int mHeight;
        private int mWidth;

        /**
         * Used as a concurrent set: the key is the callback itself, so adding a callback twice
         * keeps one entry, and iterating while another thread adds or removes does not throw.
         */
        private Map<IRenderCallback, Object> mRenderCallbackMap = new ConcurrentHashMap<>();

        /**
         * Brings a late callback up to date: created if a texture exists, then changed if a size
         * change was seen. mFormat is only ever set to 0 in this class.
         */
        public void addRenderCallback(@NonNull IRenderCallback renderCallback)
        {
            mRenderCallbackMap.put(renderCallback, renderCallback);
            InternalSurfaceHolder surfaceHolder = null;
            if (mSurfaceTexture != null)
            {
                surfaceHolder = new InternalSurfaceHolder(mSurfaceTexture);
                renderCallback.onSurfaceCreated(surfaceHolder, mWidth, mHeight);
            }
            if (mIsFormatChanged)
            {
                if (surfaceHolder == null)
                    surfaceHolder = new InternalSurfaceHolder(mSurfaceTexture);
                renderCallback.onSurfaceChanged(surfaceHolder, mFormat, mWidth, mHeight);
            }
        }

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height)
        {
            mIsFormatChanged = false;
            mFormat = 0;
            mWidth = width;
            mHeight = height;
            DebugLog.i("PLAY_SDK_CORE", "onSurfaceTextureAvailable: mIsUseSameSurfaceTexture=", mIsUseSameSurfaceTexture);
            // Reuse path: the previously kept texture is put back on the view in place of the new
            // one (API 16+). Callbacks get onSurfaceChanged rather than onSurfaceCreated, so they
            // keep rendering into the same texture.
            if (mSurfaceTexture != null && mIsUseSameSurfaceTexture && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            {
                QYTextureView.this.setSurfaceTexture(mSurfaceTexture);
                InternalSurfaceHolder surfaceHolder = new InternalSurfaceHolder(mSurfaceTexture);
                for (IRenderCallback render : mRenderCallbackMap.keySet())
                    render.onSurfaceChanged(surfaceHolder, 0, width, height);
            } else
            {
                mSurfaceTexture = surface;
                final InternalSurfaceHolder surfaceHolder = new InternalSurfaceHolder(mSurfaceTexture);
                for (IRenderCallback render : mRenderCallbackMap.keySet())
                    render.onSurfaceCreated(surfaceHolder, width, height);
            }
            // The reuse request is used up by one availability event, so it must be set again
            // before each detach and reattach cycle.
            mIsUseSameSurfaceTexture = false;
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface)
        {
            DebugLog.i("PLAY_SDK_CORE", "onSurfaceTextureDestroyed: mIsUseSameSurfaceTexture=", mIsUseSameSurfaceTexture);

            // While reuse is requested and a texture is held, this returns false, so TextureView
            // does not release it. Callbacks are not told, and the stored state is kept for the
            // reattach in onSurfaceTextureAvailable.
            if (mIsUseSameSurfaceTexture)
                return mSurfaceTexture == null;
            mIsFormatChanged = false;
            mFormat = 0;
            mWidth = 0;
            mHeight = 0;
            InternalSurfaceHolder surfaceHolder = new InternalSurfaceHolder(surface);
            for (IRenderCallback render : mRenderCallbackMap.keySet())
                render.onSurfaceDestroyed(surfaceHolder);
            mSurfaceTexture = null;
            // Returning true lets TextureView release the texture; false leaves releasing it to
            // whoever still holds it.
            return mNeedReleaseSurface4TextureView;
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height)
        {
            mWidth = width;
            mHeight = height;
            mIsFormatChanged = true;
            // Wraps the stored texture, not the parameter, so callbacks see the same texture that
            // onSurfaceTextureAvailable stored or reattached.
            InternalSurfaceHolder surfaceHolder = new InternalSurfaceHolder(mSurfaceTexture);
            DebugLog.i("PLAY_SDK_CORE", "onSurfaceTextureSizeChanged: height=", mHeight, "width=", mWidth);
            for (IRenderCallback render : mRenderCallbackMap.keySet())
                render.onSurfaceChanged(surfaceHolder, 0, width, height);
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface)
        {

        }

        public void removeRenderCallback(@NonNull IRenderCallback renderCallback)
        {
            mRenderCallbackMap.remove(renderCallback);
        }

        public void setNeedReleaseSurface4TextureView(boolean need)
        {
            mNeedReleaseSurface4TextureView = need;
        }

        public void setUseSameSurfaceTexture(boolean useSame)
        {
            mIsUseSameSurfaceTexture = useSame;
        }
    }

    /**
     * Adapts a SurfaceTexture to ISurfaceHolder; getSurfaceHolder returns null because there is no
     * SurfaceHolder behind a texture.
     */
    private static final class InternalSurfaceHolder implements ISurfaceHolder
    {
        private SurfaceTexture mSurfaceTexture;

        public InternalSurfaceHolder(@Nullable SurfaceTexture surfaceTexture)
        {
            mSurfaceTexture = surfaceTexture;
        }

        @Nullable
        @Override
        public SurfaceHolder getSurfaceHolder() {
            return null;
        }

        @Nullable
        @Override
        public SurfaceTexture getSurfaceTexture()
        {
            return mSurfaceTexture;
        }

        @Nullable
        @Override
        public Surface openSurface()
        {
            // Each call builds a new Surface on the texture, so the caller owns every Surface it
            // opens; a null texture makes the Surface constructor throw.
            return new Surface(mSurfaceTexture);
        }
    }
}
