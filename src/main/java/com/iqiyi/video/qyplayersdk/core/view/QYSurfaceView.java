/*
 * Sizes a SurfaceView so video keeps its width-to-height ratio, and passes the surface lifecycle
 * on to registered render callbacks. The ratio comes from setVideoWHRatio or videoSizeChanged and
 * is read by onMeasure and setVideoSize. setVideoSize works out a render size and centring margins
 * for the given container size, then applies them through layout params, either at once or after a
 * scale animation. While the ratio is zero, setVideoSize only stores the container size, so a
 * ratio must be set before sizes take effect. QYSurfaceCallBack keeps the last surface state so
 * that callbacks added after the surface exists still get the create and change events.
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
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;

import com.iqiyi.video.qyplayersdk.R;
import com.velreren.baselib.utils.calc.FloatUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.android.corejar.debug.DebugLog;

public class QYSurfaceView extends SurfaceView implements IQYRenderView {
    private QYSurfaceCallBack mQYSurfaceCallBack;
    /**
     * Container size last passed to setVideoSize; onMeasure uses it as the default size, and
     * videoSizeChanged reuses it.
     */
    private int mOriWidth;
    private int mOriHeight;
    /**
     * Target size worked out by setVideoSize; it can be larger than the container when the video
     * is cropped to fill it.
     */
    private int mRenderWidth;
    private int mRenderHeight;
    /**
     * Video width divided by height. Zero means unknown: onMeasure then skips aspect correction
     * and setVideoSize returns right after storing its inputs.
     */
    private float mVideoWHRatio;
    private int mScaleType;

    public QYSurfaceView(Context context) {
        super(context);
        initView();
    }

    public QYSurfaceView(Context context, int scaleType) {
        super(context);
        mScaleType = scaleType;
        initView();
    }

    private void initView() {
        mQYSurfaceCallBack = new QYSurfaceCallBack();
        getHolder().addCallback(mQYSurfaceCallBack);
        setId(R.id.qiyi_sdk_core_surfaceview);
    }

    @Override
    public void addRenderCallback(@NonNull IRenderCallback iRenderCallback) {
        mQYSurfaceCallBack.addRenderCallback(iRenderCallback);
    }

    @Override
    public int getRenderHeight() {
        return mRenderHeight;
    }

    @Override
    public int getRenderWidth() {
        return mRenderWidth;
    }

    @Override
    public int getScaleType() {
        return mScaleType;
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void needReleaseSurface4TextureView(boolean b) {
        //nothing
    }

    /**
     * Shrinks one side so the measured box matches the video ratio; scale type 3 keeps the full
     * measured size. For example, a 1920x1200 spec with ratio 1.7778 gives 1920/1200 = 1.6, which
     * is below the ratio, so the height becomes round(1920/1.7778) = 1080. A 1920x1080 spec with
     * ratio 1.3333 gives a width of round(1080*1.3333) = 1440.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(mOriWidth, widthMeasureSpec);
        int height = getDefaultSize(mOriHeight, heightMeasureSpec);
        // calculate the final width and height
        if (mScaleType != 3 &&
                !FloatUtils.floatsEqual(mVideoWHRatio, 0.0f) &&
                mOriWidth > 0 && mOriHeight > 0) {
            if ((double) width / (double) height < mVideoWHRatio) {
                height = Math.round((float) width / mVideoWHRatio);
            } else {
                width = Math.round((float) height * mVideoWHRatio);
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public void removeRenderCallback(@NonNull IRenderCallback iRenderCallback) {
        mQYSurfaceCallBack.removeRenderCallback(iRenderCallback);
    }

    @Override
    public void setVideoSize(int videoWidth, int videoHeight, int leftMarginPX, int scaleType, boolean needAnnotation) {
        mOriWidth = videoWidth;
        mOriHeight = videoHeight;
        mScaleType = scaleType;
        // Stored values are kept, so a later videoSizeChanged can call this again once the ratio
        // is known.
        if (FloatUtils.floatsEqual(mVideoWHRatio, 0.0f)) {
            return;
        }
        int leftMargin = 0; // used to center video
        int topMargin = 0; // used to center video
        mRenderHeight = videoHeight;
        mRenderWidth = videoWidth;
        if (scaleType == 3) {
            if ((double) videoWidth / (double) videoHeight < mVideoWHRatio) {
                mRenderWidth = Math.round((float) videoHeight * mVideoWHRatio);
            } else {
                mRenderHeight = Math.round((float) videoWidth / mVideoWHRatio);
            }
            if (mOriWidth < mRenderWidth) {
                leftMargin = -(mRenderWidth - mOriWidth) / 2;
            }
            if (mOriHeight < mRenderHeight) {
                topMargin = -(mRenderHeight - mOriHeight) / 2;
            }
        } else if (scaleType == 200) {
            if ((double) videoWidth / (double) videoHeight < mVideoWHRatio) {
                mRenderWidth = Math.round((float) videoHeight * mVideoWHRatio);
            } else {
                mRenderHeight = Math.round((float) videoWidth / mVideoWHRatio);
            }
            // A 1080x600 container at ratio 1.0 gives a render height of 1080 and a top margin of
            // -(1080-600)/2 = -240; no left margin is applied here.
            if (mOriHeight < mRenderHeight) { // only support top-bottom scroll.
                topMargin = -(mRenderHeight - mOriHeight) / 2;
            }
        } else {
            // Fit-inside case: a 1920x1920 container at 16:9 keeps width 1920 and gets height
            // round(1920/1.7778) = 1080, with no margins.
            if ((double) videoWidth / (double) videoHeight < mVideoWHRatio) {
                mRenderHeight = Math.round((float) videoWidth / mVideoWHRatio);
            } else {
                mRenderWidth = Math.round((float) videoHeight * mVideoWHRatio);
            }
        }

        // Without layout params nothing is applied; only the render size fields change.
        ViewGroup.LayoutParams lp = getLayoutParams();
        float scaleX = 1.0f;
        float scaleY = 1.0f;
        final int w = mRenderWidth;
        final int h = mRenderHeight;
        if (lp != null) {
            int viewWidth = getWidth();
            int viewHeight = getHeight();

            // Animation runs only when all three hold: API level N or higher, needAnnotation is
            // true, and leftMarginPX equals 2.
            boolean useAnimation = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && needAnnotation;
            // animate only for the portrait-to-landscape change
            boolean justUseScale = leftMarginPX == 2;
            if (!justUseScale) {
                useAnimation = false;
            }
            // A zero render size, for example from a zero container, skips layout changes
            // entirely.
            if (mRenderHeight > 0 && mRenderWidth > 0) {
                if (useAnimation) {
                    // Scale factors map the current view size onto the target size, so the view
                    // appears to grow or shrink before the layout changes.
                    scaleX = (float) w / viewWidth;
                    scaleY = (float) h / viewHeight;

                    ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(this, "scaleX", getScaleX(), scaleX);
                    ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(this, "scaleY", getScaleY(), scaleY);
                    AnimatorSet mAnimatorSet = new AnimatorSet();
                    mAnimatorSet.play(scaleXAnimator).with(scaleYAnimator);
                    mAnimatorSet.setInterpolator(new OvershootInterpolator());
                    final int topMargin2 = topMargin;
                    final int leftMargin2 = leftMargin;
                    // On both end and cancel, the real size is set through layout params and the
                    // scale is reset to 1. Otherwise the view would stay transformed or be scaled
                    // twice.
                    mAnimatorSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationCancel(Animator animation) {
                            super.onAnimationCancel(animation);
                            QYSurfaceTools.setSurfaceLayoutParams(QYSurfaceView.this, lp, w, h, leftMargin2, topMargin2);
                            setScaleX(1.0f);
                            setScaleY(1.0f);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            QYSurfaceTools.setSurfaceLayoutParams(QYSurfaceView.this, lp, w, h, leftMargin2, topMargin2);
                            setScaleX(1.0f);
                            setScaleY(1.0f);
                        }
                    });
                    mAnimatorSet.setDuration(500).start();
                } else {
                    QYSurfaceTools.setSurfaceLayoutParams(this, lp, w, h, leftMargin, topMargin);
                }
                DebugLog.d("PLAY_SDK_CORE",
                        "setVideoViewScale: height=", videoHeight, " width=", videoWidth, " mRenderWidth=", w,
                        " mRenderHeight=", h, " mScaleType=", mScaleType, " mVideoWHRatio=", mVideoWHRatio);
            }
        }
    }

    @Override
    public void setVideoWHRatio(float videoWHRatio) {
        DebugLog.d("PLAY_SDK_CORE", "setVideoViewScale: setVideoWHRatio" + videoWHRatio);
        mVideoWHRatio = videoWHRatio;
    }

    @Override
    public void setZOrderTop(boolean onTop) {
        super.setZOrderOnTop(onTop);
    }

    @Override
    public void useSameSurfaceTexture(boolean b) {
        //nothing
    }

    @Override
    public void videoSizeChanged(int videoWidth, int videoHeight) {
        if (videoWidth != 0 && videoHeight != 0) {
            mVideoWHRatio = (videoWidth * 1.0f) / videoHeight;
        }
        DebugLog.d("PLAY_SDK_CORE", "QYSurfaceView",
                " videoSizeChanged:videoWidth=", videoWidth,
                " videoHeight=", videoHeight,
                " mVideoWHRatio=", mVideoWHRatio,
                " mOriWidth=", mOriWidth,
                " mOriHeight=", mOriHeight);
        // If no container size has been given yet, the current view size is used instead; before
        // layout that size can still be 0.
        if (mOriHeight == 0 || mOriWidth == 0) {
            mOriHeight = getHeight();
            mOriWidth = getWidth();
        }
        setVideoSize(mOriWidth, mOriHeight, 0, mScaleType, false);
    }

    /**
     * surface callback.
     */
    private static final class QYSurfaceCallBack implements SurfaceHolder.Callback {
        private SurfaceHolder mSurfaceHolder;
        private boolean mIsFormatChanged;
        private int mFormat;
        private int mWidth;
        private int mHeight;
        /**
         * Used as a concurrent set, with each callback as both key and value, so adding the same
         * callback twice keeps one entry. Its iterators tolerate callbacks being added or removed
         * during dispatch.
         */
        private Map<IRenderCallback, Object> mRenderCallbackMap = new ConcurrentHashMap<>();

        /**
         * A callback added after the surface exists first gets onSurfaceCreated, then
         * onSurfaceChanged if a change has been seen since the last create. This matches the order
         * a callback registered earlier would have seen.
         */
        public void addRenderCallback(@NonNull IRenderCallback iRenderCallback) {
            mRenderCallbackMap.put(iRenderCallback, iRenderCallback);

            InternalSurfaceHolder internalSurfaceHolder = null;
            if (mSurfaceHolder != null) {
                internalSurfaceHolder = new InternalSurfaceHolder(mSurfaceHolder);
                iRenderCallback.onSurfaceCreated(internalSurfaceHolder, mWidth, mHeight);
            }
            if (mIsFormatChanged) {
                iRenderCallback.onSurfaceChanged(internalSurfaceHolder == null ?
                                new InternalSurfaceHolder(mSurfaceHolder) : internalSurfaceHolder,
                        mFormat, mWidth, mHeight);
            }
        }

        public void removeRenderCallback(@NonNull IRenderCallback iRenderCallback) {
            mRenderCallbackMap.remove(iRenderCallback);
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            mSurfaceHolder = holder;
            mIsFormatChanged = true;
            this.mFormat = format;
            this.mWidth = width;
            this.mHeight = height;
            DebugLog.i("PLAY_SDK_CORE", "surfaceChanged: height=", height, "width=", width);

            InternalSurfaceHolder iSurfaceHolder = new InternalSurfaceHolder(mSurfaceHolder);
            Iterator<IRenderCallback> iterator = mRenderCallbackMap.keySet().iterator();
            while (iterator.hasNext()) {
                iterator.next().onSurfaceChanged(iSurfaceHolder, format, width, height);
            }
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // Size and format are reset because the real values only arrive with the following
            // surfaceChanged; created callbacks therefore receive 0x0.
            mSurfaceHolder = holder;
            mFormat = 0;
            mWidth = 0;
            mHeight = 0;
            mIsFormatChanged = false;
            DebugLog.i("PLAY_SDK_CORE", "surfaceCreated: height=", mHeight, "width=", mWidth);

            InternalSurfaceHolder iSurfaceHolder = new InternalSurfaceHolder(mSurfaceHolder);
            Iterator<IRenderCallback> iterator = mRenderCallbackMap.keySet().iterator();
            while (iterator.hasNext()) {
                iterator.next().onSurfaceCreated(iSurfaceHolder, 0, 0);
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // The wrapper passed to callbacks holds null, so its openSurface and getSurfaceHolder
            // both return null after destruction.
            mSurfaceHolder = null;
            mFormat = 0;
            mWidth = 0;
            mHeight = 0;
            mIsFormatChanged = false;
            InternalSurfaceHolder iSurfaceHolder = new InternalSurfaceHolder(mSurfaceHolder);
            Iterator<IRenderCallback> iterator = mRenderCallbackMap.keySet().iterator();
            while (iterator.hasNext()) {
                iterator.next().onSurfaceDestroyed(iSurfaceHolder);
            }
        }
    }

    /**
     * Adapts a SurfaceHolder to ISurfaceHolder. There is no SurfaceTexture in the SurfaceView
     * case, so getSurfaceTexture returns null.
     */
    private static final class InternalSurfaceHolder implements ISurfaceHolder {
        private SurfaceHolder mSurfaceHolder;

        public InternalSurfaceHolder(@Nullable SurfaceHolder holder) {
            this.mSurfaceHolder = holder;
        }

        @Nullable
        @Override
        public SurfaceHolder getSurfaceHolder() {
            return mSurfaceHolder;
        }

        @Nullable
        @Override
        public SurfaceTexture getSurfaceTexture() {
            return null;
        }

        @Nullable
        @Override
        public Surface openSurface() {
            // A holder wrapped after surfaceDestroyed is null, so callers get null instead of an
            // exception.
            if (mSurfaceHolder == null) {
                return null;
            }
            return mSurfaceHolder.getSurface();
        }
    }
}
