package org.velreren.basecard.v3.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import org.velreren.basecard.common.widget.textview.ViewType;

/**
 * The view of a button: a meta view whose content is centered and that says it is a button.
 */
public class ButtonView extends MetaView {

    public ButtonView(Context context) {
        super(context);
    }

    public ButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ButtonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public ViewType getViewType() {
        return ViewType.BUTTON_VIEW;
    }

    @Override
    protected void initView(Context context, AttributeSet attrs) {
        super.initView(context, attrs);
        setGravity(Gravity.CENTER);
    }
}
