package org.teldetix.video.ui.portrait;

import android.content.Context;
import android.util.AttributeSet;

import org.velreren.basecard.common.widget.CardFitWindowsRelativeLayout;

/**
 * The relative layout that turns system window insets into padding, under the player's name.
 */
public class FitWindowsRelativeLayout extends CardFitWindowsRelativeLayout {
    public FitWindowsRelativeLayout(Context context) {
        super(context);
    }

    public FitWindowsRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
