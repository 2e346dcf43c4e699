/*
 * ButtonView subclass that adds only holders for two linked views and a public object slot, which
 * callers set and read; it changes no drawing or behaviour of its own.
 */
package org.velreren.card.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import org.velreren.basecard.v3.widget.ButtonView;

public class LinkageButtonView extends ButtonView {

    private View linkView;
    private View linkView2;
    /**
     * Free slot for caller data; this class never reads it.
     */
    public Object obj;


    public LinkageButtonView(Context context) {
        super(context);
    }

    public LinkageButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinkageButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public View getLinkView() {
        return linkView;
    }

    public View getLinkView2() {
        return linkView2;
    }

    public void setLinkView(View view) {
        linkView = view;
    }

    public void setLinkView2(View view) {
        linkView2 = view;
    }


}
