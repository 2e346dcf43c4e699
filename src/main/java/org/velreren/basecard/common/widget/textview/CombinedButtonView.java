package org.velreren.basecard.common.widget.textview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

/**
 * 处理button样式的textview
 */

public class CombinedButtonView extends CombinedTextView {
    public CombinedButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CombinedButtonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Marks this view as a button for callers that branch on ViewTypeProvider.
     */
    @Override
    public ViewType getViewType() {
        return ViewType.BUTTON_VIEW;
    }

    @Override
    protected void initView(Context context, AttributeSet attrs) {
        // Centering is applied after super.initView, so it replaces any gravity set there.
        super.initView(context, attrs);
        setGravity(Gravity.CENTER);
    }

}
