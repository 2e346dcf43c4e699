/*
 * Back-arrow view that inflates its layout into itself in both constructors. onTouchEvent only
 * forwards to RelativeLayout, so touch handling is unchanged.
 */
package org.velreren.speaker.shortvideo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import player.module.ResLayoutIds;

/**
 * 返回箭头
 */
public class SVBackButton extends RelativeLayout {

    public SVBackButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateView(context);
    }

    public SVBackButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateView(context);
    }

    private void inflateView(Context context) {
        // The null root means the inflated layout's own root layout params are not kept, so it is
        // added with this RelativeLayout's default params.
        addView(LayoutInflater.from(context).inflate(ResLayoutIds.layoutIdN, null));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }
}
