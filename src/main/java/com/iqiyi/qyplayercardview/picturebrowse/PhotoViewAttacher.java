package com.iqiyi.qyplayercardview.picturebrowse;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * Pinch, drag and double-tap zoom for an ImageView. The attacher draws the image through a
 * matrix: a base matrix that fits the drawable into the view by the chosen scale type, and a
 * supplementary matrix that holds the user's zoom and pan. The scale is that of the
 * supplementary matrix, between the minimum (1), medium and maximum scales. Single and double
 * taps go to an OnDoubleTapListener, by default a DefaultOnDoubleTapListener.
 */
public class PhotoViewAttacher implements View.OnTouchListener, ViewTreeObserver.OnGlobalLayoutListener {

    public static final float DEFAULT_MAX_SCALE = 3.0f;
    public static final float DEFAULT_MID_SCALE = 1.75f;
    public static final float DEFAULT_MIN_SCALE = 1.0f;
    private static final int ZOOM_DURATION = 200;

    /**
     * Told of a tap on the shown image, with the tap as fractions (0..1) of the image's width
     * and height; or of a tap beside it.
     */
    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);

        void onOutsidePhotoTap();
    }

    /**
     * Told of a tap anywhere on the view, with the view coordinates.
     */
    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }

    private final Interpolator mInterpolator = new AccelerateDecelerateInterpolator();
    private float mMinScale = DEFAULT_MIN_SCALE;
    private float mMidScale = DEFAULT_MID_SCALE;
    private float mMaxScale = DEFAULT_MAX_SCALE;

    private WeakReference<ImageView> mImageView;
    private GestureDetector mGestureDetector;
    private ScaleGestureDetector mScaleDetector;

    private final Matrix mBaseMatrix = new Matrix();
    private final Matrix mDrawMatrix = new Matrix();
    private final Matrix mSuppMatrix = new Matrix();
    private final RectF mDisplayRect = new RectF();
    private final float[] mMatrixValues = new float[9];

    private OnPhotoTapListener mPhotoTapListener;
    private OnViewTapListener mViewTapListener;
    private View.OnLongClickListener mLongClickListener;

    private int mViewTop, mViewRight, mViewBottom, mViewLeft;
    private ImageView.ScaleType mScaleType = ImageView.ScaleType.FIT_CENTER;
    private boolean mZoomEnabled = true;

    private float mLastTouchX;
    private float mLastTouchY;
    private boolean mDragging;

    public PhotoViewAttacher(ImageView imageView) {
        mImageView = new WeakReference<>(imageView);
        imageView.setOnTouchListener(this);
        ViewTreeObserver observer = imageView.getViewTreeObserver();
        if (observer != null) {
            observer.addOnGlobalLayoutListener(this);
        }
        setImageViewScaleTypeMatrix(imageView);
        if (imageView.isInEditMode()) {
            return;
        }
        mScaleDetector = new ScaleGestureDetector(imageView.getContext(),
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        float scaleFactor = detector.getScaleFactor();
                        if (Float.isNaN(scaleFactor) || Float.isInfinite(scaleFactor)) {
                            return false;
                        }
                        onScaleBy(scaleFactor, detector.getFocusX(), detector.getFocusY());
                        return true;
                    }
                });
        mGestureDetector = new GestureDetector(imageView.getContext(),
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public void onLongPress(MotionEvent e) {
                        if (mLongClickListener != null) {
                            mLongClickListener.onLongClick(getImageView());
                        }
                    }
                });
        mGestureDetector.setOnDoubleTapListener(new DefaultOnDoubleTapListener(this, true));
        update();
    }

    /**
     * The view, or null once it is gone or the attacher was cleaned up.
     */
    public ImageView getImageView() {
        ImageView imageView = mImageView != null ? mImageView.get() : null;
        if (imageView == null) {
            cleanup();
        }
        return imageView;
    }

    /**
     * Lets go of the view: its touch and layout listeners are removed.
     */
    public void cleanup() {
        if (mImageView == null) {
            return;
        }
        ImageView imageView = mImageView.get();
        if (imageView != null) {
            ViewTreeObserver observer = imageView.getViewTreeObserver();
            if (observer != null && observer.isAlive()) {
                observer.removeGlobalOnLayoutListener(this);
            }
            imageView.setOnTouchListener(null);
        }
        mGestureDetector = null;
        mImageView = null;
    }

    /**
     * A null listener puts back the default one (double tap zooms).
     */
    public void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener listener) {
        if (mGestureDetector == null) {
            return;
        }
        mGestureDetector.setOnDoubleTapListener(listener != null ? listener : new DefaultOnDoubleTapListener(this, true));
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        mPhotoTapListener = listener;
    }

    public OnPhotoTapListener getOnPhotoTapListener() {
        return mPhotoTapListener;
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        mViewTapListener = listener;
    }

    public OnViewTapListener getOnViewTapListener() {
        return mViewTapListener;
    }

    public void setOnLongClickListener(View.OnLongClickListener listener) {
        mLongClickListener = listener;
    }

    public float getMinimumScale() {
        return mMinScale;
    }

    public float getMediumScale() {
        return mMidScale;
    }

    public float getMaximumScale() {
        return mMaxScale;
    }

    /**
     * The scales must rise: minimum below medium below maximum.
     */
    public void setScaleLevels(float minimumScale, float mediumScale, float maximumScale) {
        if (minimumScale >= mediumScale || mediumScale >= maximumScale) {
            throw new IllegalArgumentException("Minimum, medium and maximum scale must rise");
        }
        mMinScale = minimumScale;
        mMidScale = mediumScale;
        mMaxScale = maximumScale;
    }

    public float getScale() {
        return (float) Math.sqrt(Math.pow(getValue(mSuppMatrix, Matrix.MSCALE_X), 2)
                + Math.pow(getValue(mSuppMatrix, Matrix.MSKEW_Y), 2));
    }

    public void setScale(float scale) {
        setScale(scale, false);
    }

    public void setScale(float scale, boolean animate) {
        ImageView imageView = getImageView();
        if (imageView == null) {
            return;
        }
        setScale(scale, imageView.getRight() / 2f, imageView.getBottom() / 2f, animate);
    }

    /**
     * Zooms to the scale about the focal point (view coordinates). A scale outside the minimum
     * and maximum is refused.
     */
    public void setScale(float scale, float focalX, float focalY, boolean animate) {
        ImageView imageView = getImageView();
        if (imageView == null || scale < mMinScale || scale > mMaxScale) {
            return;
        }
        if (animate) {
            imageView.post(new AnimatedZoomRunnable(getScale(), scale, focalX, focalY));
        } else {
            mSuppMatrix.setScale(scale, scale, focalX, focalY);
            checkAndDisplayMatrix();
        }
    }

    public ImageView.ScaleType getScaleType() {
        return mScaleType;
    }

    /**
     * MATRIX is the attacher's own way of drawing and can't be chosen.
     */
    public void setScaleType(ImageView.ScaleType scaleType) {
        if (scaleType == null || scaleType == ImageView.ScaleType.MATRIX) {
            return;
        }
        if (scaleType != mScaleType) {
            mScaleType = scaleType;
            update();
        }
    }

    public void setZoomable(boolean zoomable) {
        mZoomEnabled = zoomable;
        update();
    }

    public boolean canZoom() {
        return mZoomEnabled;
    }

    /**
     * The drawable's bounds as now shown in the view, or null without a drawable.
     */
    public RectF getDisplayRect() {
        checkMatrixBounds();
        return getDisplayRect(getDrawMatrix());
    }

    public Matrix getDisplayMatrix() {
        return new Matrix(getDrawMatrix());
    }

    /**
     * Fits the drawable anew (after the drawable, the scale type or the view's size changed) and
     * drops the user's zoom.
     */
    public void update() {
        ImageView imageView = mImageView != null ? mImageView.get() : null;
        if (imageView == null) {
            return;
        }
        if (mZoomEnabled) {
            setImageViewScaleTypeMatrix(imageView);
            updateBaseMatrix(imageView.getDrawable());
        } else {
            resetMatrix();
        }
    }

    @Override
    public void onGlobalLayout() {
        ImageView imageView = mImageView != null ? mImageView.get() : null;
        if (imageView == null || !mZoomEnabled) {
            return;
        }
        int top = imageView.getTop();
        int right = imageView.getRight();
        int bottom = imageView.getBottom();
        int left = imageView.getLeft();
        if (top != mViewTop || bottom != mViewBottom || left != mViewLeft || right != mViewRight) {
            updateBaseMatrix(imageView.getDrawable());
            mViewTop = top;
            mViewRight = right;
            mViewBottom = bottom;
            mViewLeft = left;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        if (!mZoomEnabled || !hasDrawable((ImageView) v)) {
            return false;
        }
        ViewParent parent = v.getParent();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The parent (a pager) must not take the gesture while the image is handled.
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                mLastTouchX = ev.getX();
                mLastTouchY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Below the minimum, spring back to it.
                if (getScale() < mMinScale) {
                    RectF rect = getDisplayRect();
                    if (rect != null) {
                        v.post(new AnimatedZoomRunnable(getScale(), mMinScale, rect.centerX(), rect.centerY()));
                    }
                }
                break;
            default:
                break;
        }

        boolean handled = false;
        if (mScaleDetector != null) {
            mScaleDetector.onTouchEvent(ev);
            handled = true;
            if (!mScaleDetector.isInProgress() && ev.getActionMasked() == MotionEvent.ACTION_MOVE
                    && ev.getPointerCount() == 1) {
                float dx = ev.getX() - mLastTouchX;
                float dy = ev.getY() - mLastTouchY;
                if (!mDragging) {
                    int slop = android.view.ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                    mDragging = Math.sqrt(dx * dx + dy * dy) >= slop;
                }
                if (mDragging) {
                    onDrag(dx, dy, parent);
                    mLastTouchX = ev.getX();
                    mLastTouchY = ev.getY();
                }
            } else if (ev.getPointerCount() > 1 || mScaleDetector.isInProgress()) {
                mLastTouchX = ev.getX();
                mLastTouchY = ev.getY();
            }
        }
        if (mGestureDetector != null && mGestureDetector.onTouchEvent(ev)) {
            handled = true;
        }
        return handled;
    }

    private void onDrag(float dx, float dy, ViewParent parent) {
        mSuppMatrix.postTranslate(dx, dy);
        checkAndDisplayMatrix();
        // At an edge of an unzoomed or fully panned image, let the parent (a pager) have the drag.
        if (parent != null && getScale() <= mMinScale) {
            parent.requestDisallowInterceptTouchEvent(false);
        }
    }

    private void onScaleBy(float scaleFactor, float focusX, float focusY) {
        float scale = getScale();
        if ((scale < mMaxScale || scaleFactor < 1f) && (scale > mMinScale / 2f || scaleFactor > 1f)) {
            mSuppMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
            checkAndDisplayMatrix();
        }
    }

    private Matrix getDrawMatrix() {
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        return mDrawMatrix;
    }

    private void resetMatrix() {
        mSuppMatrix.reset();
        setImageViewMatrix(getDrawMatrix());
        checkMatrixBounds();
    }

    private void checkAndDisplayMatrix() {
        if (checkMatrixBounds()) {
            setImageViewMatrix(getDrawMatrix());
        }
    }

    private void setImageViewMatrix(Matrix matrix) {
        ImageView imageView = mImageView != null ? mImageView.get() : null;
        if (imageView != null) {
            setImageViewScaleTypeMatrix(imageView);
            imageView.setImageMatrix(matrix);
        }
    }

    /**
     * Keeps the image on screen: an image smaller than the view is centred (or aligned by the
     * scale type), a larger one may not leave a gap at its edges.
     */
    private boolean checkMatrixBounds() {
        ImageView imageView = mImageView != null ? mImageView.get() : null;
        if (imageView == null) {
            return false;
        }
        RectF rect = getDisplayRect(getDrawMatrix());
        if (rect == null) {
            return false;
        }
        float height = rect.height();
        float width = rect.width();
        float deltaX = 0;
        float deltaY = 0;

        int viewHeight = getImageViewHeight(imageView);
        if (height <= viewHeight) {
            switch (mScaleType) {
                case FIT_START:
                    deltaY = -rect.top;
                    break;
                case FIT_END:
                    deltaY = viewHeight - height - rect.top;
                    break;
                default:
                    deltaY = (viewHeight - height) / 2 - rect.top;
                    break;
            }
        } else if (rect.top > 0) {
            deltaY = -rect.top;
        } else if (rect.bottom < viewHeight) {
            deltaY = viewHeight - rect.bottom;
        }

        int viewWidth = getImageViewWidth(imageView);
        if (width <= viewWidth) {
            switch (mScaleType) {
                case FIT_START:
                    deltaX = -rect.left;
                    break;
                case FIT_END:
                    deltaX = viewWidth - width - rect.left;
                    break;
                default:
                    deltaX = (viewWidth - width) / 2 - rect.left;
                    break;
            }
        } else if (rect.left > 0) {
            deltaX = -rect.left;
        } else if (rect.right < viewWidth) {
            deltaX = viewWidth - rect.right;
        }

        mSuppMatrix.postTranslate(deltaX, deltaY);
        return true;
    }

    private RectF getDisplayRect(Matrix matrix) {
        ImageView imageView = mImageView != null ? mImageView.get() : null;
        if (imageView == null) {
            return null;
        }
        Drawable d = imageView.getDrawable();
        if (d == null) {
            return null;
        }
        mDisplayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        matrix.mapRect(mDisplayRect);
        return mDisplayRect;
    }

    private float getValue(Matrix matrix, int whichValue) {
        matrix.getValues(mMatrixValues);
        return mMatrixValues[whichValue];
    }

    /**
     * Fits the drawable into the view by the scale type.
     */
    private void updateBaseMatrix(Drawable d) {
        ImageView imageView = mImageView != null ? mImageView.get() : null;
        if (imageView == null || d == null) {
            return;
        }
        float viewWidth = getImageViewWidth(imageView);
        float viewHeight = getImageViewHeight(imageView);
        int drawableWidth = d.getIntrinsicWidth();
        int drawableHeight = d.getIntrinsicHeight();

        mBaseMatrix.reset();
        if (drawableWidth <= 0 || drawableHeight <= 0 || viewWidth <= 0 || viewHeight <= 0) {
            resetMatrix();
            return;
        }
        float widthScale = viewWidth / drawableWidth;
        float heightScale = viewHeight / drawableHeight;

        if (mScaleType == ImageView.ScaleType.CENTER) {
            mBaseMatrix.postTranslate((viewWidth - drawableWidth) / 2F, (viewHeight - drawableHeight) / 2F);
        } else if (mScaleType == ImageView.ScaleType.CENTER_CROP) {
            float scale = Math.max(widthScale, heightScale);
            mBaseMatrix.postScale(scale, scale);
            mBaseMatrix.postTranslate((viewWidth - drawableWidth * scale) / 2F, (viewHeight - drawableHeight * scale) / 2F);
        } else if (mScaleType == ImageView.ScaleType.CENTER_INSIDE) {
            float scale = Math.min(1.0f, Math.min(widthScale, heightScale));
            mBaseMatrix.postScale(scale, scale);
            mBaseMatrix.postTranslate((viewWidth - drawableWidth * scale) / 2F, (viewHeight - drawableHeight * scale) / 2F);
        } else {
            RectF src = new RectF(0, 0, drawableWidth, drawableHeight);
            RectF dst = new RectF(0, 0, viewWidth, viewHeight);
            switch (mScaleType) {
                case FIT_START:
                    mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.START);
                    break;
                case FIT_END:
                    mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.END);
                    break;
                case FIT_XY:
                    mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.FILL);
                    break;
                default:
                    mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
                    break;
            }
        }
        resetMatrix();
    }

    private static int getImageViewWidth(ImageView imageView) {
        return imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
    }

    private static int getImageViewHeight(ImageView imageView) {
        return imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
    }

    private static boolean hasDrawable(ImageView imageView) {
        return imageView != null && imageView.getDrawable() != null;
    }

    private static void setImageViewScaleTypeMatrix(ImageView imageView) {
        if (imageView != null && !(imageView instanceof PhotoView)) {
            if (imageView.getScaleType() != ImageView.ScaleType.MATRIX) {
                imageView.setScaleType(ImageView.ScaleType.MATRIX);
            }
        }
    }

    /**
     * Steps the zoom from one scale to another over ZOOM_DURATION ms, a frame at a time.
     */
    private class AnimatedZoomRunnable implements Runnable {
        private final float mFocalX;
        private final float mFocalY;
        private final long mStartTime;
        private final float mZoomStart;
        private final float mZoomEnd;

        AnimatedZoomRunnable(float currentZoom, float targetZoom, float focalX, float focalY) {
            mFocalX = focalX;
            mFocalY = focalY;
            mStartTime = System.currentTimeMillis();
            mZoomStart = currentZoom;
            mZoomEnd = targetZoom;
        }

        @Override
        public void run() {
            ImageView imageView = mImageView != null ? mImageView.get() : null;
            if (imageView == null) {
                return;
            }
            float t = Math.min(1f, (System.currentTimeMillis() - mStartTime) * 1f / ZOOM_DURATION);
            t = mInterpolator.getInterpolation(t);
            float scale = mZoomStart + t * (mZoomEnd - mZoomStart);
            float deltaScale = scale / getScale();
            onScaleBy(deltaScale, mFocalX, mFocalY);
            if (t < 1f) {
                imageView.postOnAnimation(this);
            }
        }
    }
}
