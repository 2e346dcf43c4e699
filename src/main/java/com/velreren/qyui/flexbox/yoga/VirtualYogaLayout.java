package com.velreren.qyui.flexbox.yoga;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A flexbox group inside another one: its children are laid out by yoga within its own node.
 */
public class VirtualYogaLayout extends AbsYogaLayout {

    public VirtualYogaLayout(Context context) {
        super(context);
    }

    public VirtualYogaLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
