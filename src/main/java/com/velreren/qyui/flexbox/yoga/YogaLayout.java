package com.velreren.qyui.flexbox.yoga;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.facebook.yoga.YogaMeasureFunction;
import com.facebook.yoga.YogaMeasureMode;
import com.facebook.yoga.YogaNode;

/**
 * The flexbox layout of cards (see {@link AbsYogaLayout}).
 */
public class YogaLayout extends AbsYogaLayout {

    public YogaLayout(Context context) {
        super(context);
    }

    public YogaLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YogaLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Measures the view that is the data of the node. */
    public static class ViewMeasureFunction implements YogaMeasureFunction {
        @Override
        public long measure(YogaNode node, float width, YogaMeasureMode widthMode, float height,
                            YogaMeasureMode heightMode) {
            return AbsYogaLayout.measure((View) node.getData(), width, widthMode, height, heightMode);
        }
    }

    /** Measures the view that is the data of the node (as {@link ViewMeasureFunction}). */
    public static class aux extends ViewMeasureFunction {
    }
}
