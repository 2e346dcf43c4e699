package org.velreren.basecard.v3.style.viewrender;

import android.widget.ImageView;

import org.velreren.basecard.v3.style.StyleSet;
import org.velreren.basecard.v3.style.attribute.ImageScaleType;

/**
 * Renders a css style set onto an image view: the common view attributes, then the scale type of
 * the image ("imgmode").
 */
public class ImageViewRender extends ViewRender<ImageView> {

    @Override
    protected void onRenderStyleSet(ImageView view, StyleSet styleSet, int parentWidth, int parentHeight,
                                    StyleRenderRecord record) {
        super.onRenderStyleSet(view, styleSet, parentWidth, parentHeight, record);
        ImageScaleType scaleType = styleSet.getImageScaleType();
        if (scaleType != null && scaleType.getAttribute() != null
                && view.getScaleType() != scaleType.getAttribute()) {
            view.setScaleType(scaleType.getAttribute());
        }
    }
}
