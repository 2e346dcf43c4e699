package com.velreren.qyui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * A radio button of a tab bar, whose background may be an image loaded from a url.
 */
public class DraweeRadioButton extends RadioButton {

    public DraweeRadioButton(Context context) {
        super(context);
    }

    public DraweeRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
