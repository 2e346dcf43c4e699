/*
 * After each controller update, raises a Drawee view's minimum zoom to the aspect-ratio mismatch
 * between image and view plus one, so a picture whose shape differs from the view can be scaled
 * past the mismatch.
 */
package com.iqiyi.qyplayercardview.view;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.facebook.drawee.generic.GenericDraweeHierarchy;

import org.velreren.basecore.widget.DefaultZoomableController;
import org.velreren.basecore.widget.ZoomableDraweeView;

/**
 * 针对日历大首图不方正的图片，进行缩放
 */
public class CalendarZoomableDraweeView extends ZoomableDraweeView {

    public CalendarZoomableDraweeView(Context context) {
        super(context);
    }

    public CalendarZoomableDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CalendarZoomableDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CalendarZoomableDraweeView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
    }

    /**
     * 两个区域宽高比不一致时的缩放比，不小于1
     */
    private float computeAspectScale(RectF imageBounds, RectF viewBounds) {
        // The product of the view's sides, used only to return 1 when the view has zero width or
        // height.
        float hierarchyAspectRatio = viewBounds.height() * viewBounds.width();
        if (hierarchyAspectRatio == 0) {
            return 1;
        }
        // The view's aspect divided by the image's: a 300 x 100 view with a 100 x 100 image gives
        // 300*100/(100*100) = 3, and a 100 x 300 view gives 1/3, which is inverted to 3.
        float scale = viewBounds.width() * imageBounds.height() / (viewBounds.height() * imageBounds.width());
        if (scale == 0) {
            scale = 1;
        } else if (scale < 1) {
            scale = 1 / scale;
        }
        return scale;
    }

    @Override
    protected void updateZoomableController() {
        super.updateZoomableController();

        DefaultZoomableController controller = getZoomableController();

        //最小缩放比为宽高比差异加1
        float scale = computeAspectScale(controller.imageBounds, controller.viewBounds);
        // Matching aspects give a minimum of 2, and the example above gives 3.
        controller.setMinScaleFactor(scale + 1);
    }
}
