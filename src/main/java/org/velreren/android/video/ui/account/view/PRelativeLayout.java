package org.velreren.android.video.ui.account.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** The RelativeLayout of the passport pages. */
public class PRelativeLayout extends RelativeLayout {

    public PRelativeLayout(Context context) {
        super(context);
    }

    public PRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
