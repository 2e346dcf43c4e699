package org.velreren.basecore.widget;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

/**
 * The zoom of a ZoomableDraweeView: turns one- and two-finger gestures into a transform of the
 * image (pan, pinch zoom about the fingers' centre). The scale stays between the minimum and
 * maximum factors, and the image may not be dragged off the view bounds. imageBounds is where
 * the image is drawn untransformed, viewBounds the view's content area.
 */
public class DefaultZoomableController {

    /**
     * Told when the transform changed, so that the view redraws.
     */
    public interface Listener {
        void onTransformChanged(Matrix transform);
    }

    public final RectF imageBounds = new RectF();
    public final RectF viewBounds = new RectF();

    private boolean mIsEnabled = false;
    private float mMinScaleFactor = 1.0f;
    private float mMaxScaleFactor = 2.0f;
    private Listener mListener;

    private final Matrix mPreviousTransform = new Matrix();
    private final Matrix mActiveTransform = new Matrix();
    private final RectF mTransformedImageBounds = new RectF();
    private final float[] mTempValues = new float[9];

    private final PointF[] mStartPoints = {new PointF(), new PointF()};
    private final PointF[] mCurrentPoints = {new PointF(), new PointF()};
    private int mPointerCount;

    public static DefaultZoomableController newInstance() {
        return new DefaultZoomableController();
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * Back to the untransformed image.
     */
    public void reset() {
        mPointerCount = 0;
        mPreviousTransform.reset();
        mActiveTransform.reset();
        onTransformChanged();
    }

    public void setEnabled(boolean enabled) {
        mIsEnabled = enabled;
        if (!enabled) {
            reset();
        }
    }

    public boolean isEnabled() {
        return mIsEnabled;
    }

    public void setMinScaleFactor(float minScaleFactor) {
        mMinScaleFactor = minScaleFactor;
    }

    public float getMinScaleFactor() {
        return mMinScaleFactor;
    }

    public void setMaxScaleFactor(float maxScaleFactor) {
        mMaxScaleFactor = maxScaleFactor;
    }

    public float getMaxScaleFactor() {
        return mMaxScaleFactor;
    }

    public void setImageBounds(RectF bounds) {
        imageBounds.set(bounds);
    }

    public void setViewBounds(RectF bounds) {
        viewBounds.set(bounds);
    }

    public float getScaleFactor() {
        mActiveTransform.getValues(mTempValues);
        return mTempValues[Matrix.MSCALE_X];
    }

    public Matrix getTransform() {
        return mActiveTransform;
    }

    /**
     * True while the image is shown as it is, neither zoomed nor moved.
     */
    public boolean isIdentity() {
        return mActiveTransform.isIdentity();
    }

    /**
     * Maps a point of the view onto the untransformed image.
     */
    public PointF mapViewToImage(PointF viewPoint) {
        float[] points = {viewPoint.x, viewPoint.y};
        Matrix inverse = new Matrix();
        mActiveTransform.invert(inverse);
        inverse.mapPoints(points);
        return new PointF(points[0], points[1]);
    }

    /**
     * Zooms to the scale about an image point, which is placed at the given view point.
     */
    public void zoomToPoint(float scale, PointF imagePoint, PointF viewPoint) {
        mActiveTransform.setScale(scale, scale);
        float[] points = {imagePoint.x, imagePoint.y};
        mActiveTransform.mapPoints(points);
        mActiveTransform.postTranslate(viewPoint.x - points[0], viewPoint.y - points[1]);
        limitScale(viewPoint.x, viewPoint.y);
        limitTranslation();
        mPreviousTransform.set(mActiveTransform);
        onTransformChanged();
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (!mIsEnabled) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                startGesture(event, event.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1);
                break;
            case MotionEvent.ACTION_MOVE:
                readPoints(event, -1, mCurrentPoints);
                updateGesture();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mPointerCount = 0;
                mPreviousTransform.set(mActiveTransform);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * A new gesture starts from the transform as it is; a lifted pointer is left out.
     */
    private void startGesture(MotionEvent event, int skipIndex) {
        mPreviousTransform.set(mActiveTransform);
        mPointerCount = readPoints(event, skipIndex, mStartPoints);
        for (int i = 0; i < 2; i++) {
            mCurrentPoints[i].set(mStartPoints[i]);
        }
    }

    private int readPoints(MotionEvent event, int skipIndex, PointF[] out) {
        int count = 0;
        for (int i = 0; i < event.getPointerCount() && count < 2; i++) {
            if (i == skipIndex) {
                continue;
            }
            out[count].set(event.getX(i), event.getY(i));
            count++;
        }
        return count;
    }

    private void updateGesture() {
        if (mPointerCount == 0) {
            return;
        }
        mActiveTransform.set(mPreviousTransform);
        float pivotX;
        float pivotY;
        if (mPointerCount >= 2) {
            float startDist = distance(mStartPoints[0], mStartPoints[1]);
            float currentDist = distance(mCurrentPoints[0], mCurrentPoints[1]);
            float startCenterX = (mStartPoints[0].x + mStartPoints[1].x) / 2;
            float startCenterY = (mStartPoints[0].y + mStartPoints[1].y) / 2;
            pivotX = (mCurrentPoints[0].x + mCurrentPoints[1].x) / 2;
            pivotY = (mCurrentPoints[0].y + mCurrentPoints[1].y) / 2;
            mActiveTransform.postTranslate(pivotX - startCenterX, pivotY - startCenterY);
            if (startDist > 0) {
                float scale = currentDist / startDist;
                mActiveTransform.postScale(scale, scale, pivotX, pivotY);
            }
        } else {
            pivotX = mCurrentPoints[0].x;
            pivotY = mCurrentPoints[0].y;
            mActiveTransform.postTranslate(pivotX - mStartPoints[0].x, pivotY - mStartPoints[0].y);
        }
        limitScale(pivotX, pivotY);
        limitTranslation();
        onTransformChanged();
    }

    private static float distance(PointF a, PointF b) {
        float dx = a.x - b.x;
        float dy = a.y - b.y;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    private void limitScale(float pivotX, float pivotY) {
        float currentScale = getScaleFactor();
        // When the minimum is above the maximum, the minimum wins.
        float targetScale = Math.max(Math.min(currentScale, mMaxScaleFactor), mMinScaleFactor);
        if (targetScale != currentScale && currentScale != 0) {
            float scale = targetScale / currentScale;
            mActiveTransform.postScale(scale, scale, pivotX, pivotY);
        }
    }

    /**
     * An image larger than the view may not show a gap at an edge; a smaller one stays centred.
     */
    private void limitTranslation() {
        mActiveTransform.mapRect(mTransformedImageBounds, imageBounds);
        float offsetX = getOffset(mTransformedImageBounds.left, mTransformedImageBounds.width(), viewBounds.left, viewBounds.width());
        float offsetY = getOffset(mTransformedImageBounds.top, mTransformedImageBounds.height(), viewBounds.top, viewBounds.height());
        if (offsetX != 0 || offsetY != 0) {
            mActiveTransform.postTranslate(offsetX, offsetY);
        }
    }

    private static float getOffset(float imageStart, float imageSize, float viewStart, float viewSize) {
        float imageEnd = imageStart + imageSize;
        float viewEnd = viewStart + viewSize;
        if (imageSize < viewSize) {
            return (viewStart + viewEnd) / 2 - (imageStart + imageEnd) / 2;
        }
        if (imageStart > viewStart) {
            return viewStart - imageStart;
        }
        if (imageEnd < viewEnd) {
            return viewEnd - imageEnd;
        }
        return 0;
    }

    private void onTransformChanged() {
        if (mListener != null) {
            mListener.onTransformChanged(mActiveTransform);
        }
    }
}
