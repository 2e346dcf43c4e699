package org.velreren.basecore.card.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout that holds the tabs of a tab indicator and the content of a tab page.
 * Dividers between children use the platform support of {@link LinearLayout}
 * (setDividerDrawable / setShowDividers).
 */
public class IcsLinearLayout extends LinearLayout {

    public IcsLinearLayout(Context context) {
        super(context);
    }

    public IcsLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IcsLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Styled by the theme attribute defStyleAttr (e.g. a tab strip's style). */
    public IcsLinearLayout(Context context, int defStyleAttr) {
        super(context, null, defStyleAttr);
    }
}
