package autosize;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import io.DensityUtils;

/**
 * Fixed sizes from a view's XML: the attributes autoWidth and autoHeight (in dp, any namespace)
 * make the view measure exactly that size on this screen's density; without them the parent's
 * specs stay.
 */
public class AutoSizeHelper {
    private float widthDp = -1f;
    private float heightDp = -1f;

    public void initAttrs(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            String name = attrs.getAttributeName(i);
            if ("autoWidth".equals(name)) {
                widthDp = parseDp(attrs.getAttributeValue(i));
            } else if ("autoHeight".equals(name)) {
                heightDp = parseDp(attrs.getAttributeValue(i));
            }
        }
    }

    private static float parseDp(String value) {
        if (value == null) {
            return -1f;
        }
        try {
            return Float.parseFloat(value.replace("dp", "").replace("dip", "").trim());
        } catch (NumberFormatException e) {
            return -1f;
        }
    }

    /** {width spec, height spec} to measure with. */
    public int[] resolveMeasureSpecs(int widthMeasureSpec, int heightMeasureSpec) {
        int width = widthDp >= 0 ? View.MeasureSpec.makeMeasureSpec(DensityUtils.dpToPx(widthDp), View.MeasureSpec.EXACTLY) : widthMeasureSpec;
        int height = heightDp >= 0 ? View.MeasureSpec.makeMeasureSpec(DensityUtils.dpToPx(heightDp), View.MeasureSpec.EXACTLY) : heightMeasureSpec;
        return new int[]{width, height};
    }
}
