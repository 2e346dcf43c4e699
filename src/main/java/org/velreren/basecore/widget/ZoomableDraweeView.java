package org.velreren.basecore.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.GenericDraweeHierarchyInflater;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.DraweeView;

/**
 * A drawee view whose image the user can zoom and pan: the view draws through the transform of
 * its DefaultZoomableController, which is switched on once the final image is set and reset when
 * the image is released. Taps go to the tap listener first.
 */
public class ZoomableDraweeView extends DraweeView<GenericDraweeHierarchy> {

    private final RectF mImageBounds = new RectF();
    private final RectF mViewBounds = new RectF();

    private final ControllerListener<Object> mControllerListener = new BaseControllerListener<Object>() {
        @Override
        public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
            ZoomableDraweeView.this.onFinalImageSet();
        }

        @Override
        public void onRelease(String id) {
            ZoomableDraweeView.this.onRelease();
        }
    };

    private DefaultZoomableController mZoomableController;
    private GestureDetector mTapGestureDetector;

    public ZoomableDraweeView(Context context) {
        super(context);
        inflateHierarchy(context, null);
        init();
    }

    public ZoomableDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateHierarchy(context, attrs);
        init();
    }

    public ZoomableDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateHierarchy(context, attrs);
        init();
    }

    public ZoomableDraweeView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context);
        setHierarchy(hierarchy);
        init();
    }

    protected void inflateHierarchy(Context context, AttributeSet attrs) {
        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(context.getResources())
                .setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        GenericDraweeHierarchyInflater.updateBuilder(builder, context, attrs);
        setAspectRatio(builder.getDesiredAspectRatio());
        setHierarchy(builder.build());
    }

    private void init() {
        mZoomableController = DefaultZoomableController.newInstance();
        mZoomableController.setListener(new DefaultZoomableController.Listener() {
            @Override
            public void onTransformChanged(Matrix transform) {
                invalidate();
            }
        });
        mTapGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener());
    }

    public DefaultZoomableController getZoomableController() {
        return mZoomableController;
    }

    public void setZoomableController(DefaultZoomableController zoomableController) {
        mZoomableController.setListener(null);
        mZoomableController = zoomableController;
        mZoomableController.setListener(new DefaultZoomableController.Listener() {
            @Override
            public void onTransformChanged(Matrix transform) {
                invalidate();
            }
        });
        updateZoomableController();
    }

    /**
     * Single, double and long taps go to this listener before the zoom sees the touch.
     */
    public void setTapListener(GestureDetector.SimpleOnGestureListener tapListener) {
        mTapGestureDetector = new GestureDetector(getContext(), tapListener);
        mTapGestureDetector.setOnDoubleTapListener(tapListener);
    }

    /**
     * Loads the picture (animated ones play) and tells the listener how it went.
     */
    public void setImageURI(Uri uri, ControllerListener listener) {
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setAutoPlayAnimations(true)
                .setOldController(getController())
                .setControllerListener(listener)
                .build();
        setController(controller);
    }

    @Override
    public void setController(DraweeController controller) {
        removeControllerListener(getController());
        mZoomableController.setEnabled(false);
        super.setController(controller);
        addControllerListener(controller);
    }

    @SuppressWarnings("unchecked")
    private void addControllerListener(DraweeController controller) {
        if (controller instanceof AbstractDraweeController) {
            ((AbstractDraweeController) controller).addControllerListener(mControllerListener);
        }
    }

    @SuppressWarnings("unchecked")
    private void removeControllerListener(DraweeController controller) {
        if (controller instanceof AbstractDraweeController) {
            ((AbstractDraweeController) controller).removeControllerListener(mControllerListener);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int saveCount = canvas.save();
        canvas.concat(mZoomableController.getTransform());
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mTapGestureDetector.onTouchEvent(event)) {
            return true;
        }
        if (mZoomableController.onTouchEvent(event)) {
            // While zoomed, the parent (a pager) must not take the drag.
            if (!mZoomableController.isIdentity() && getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        updateZoomableController();
    }

    private void onFinalImageSet() {
        if (!mZoomableController.isEnabled()) {
            updateZoomableController();
            mZoomableController.setEnabled(true);
        }
    }

    private void onRelease() {
        mZoomableController.setEnabled(false);
    }

    /**
     * Hands the controller the image's bounds as drawn and the view's bounds.
     */
    protected void updateZoomableController() {
        getHierarchy().getActualImageBounds(mImageBounds);
        mViewBounds.set(0, 0, getWidth(), getHeight());
        mZoomableController.setImageBounds(mImageBounds);
        mZoomableController.setViewBounds(mViewBounds);
    }
}
