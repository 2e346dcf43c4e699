/*
 * Image view that keeps the raw screen coordinates of the last touch event it received, and hands
 * copyOf to a CopyableDelegate bound to this view; getTimeStamp is fixed at 0.
 */
package org.velreren.basecard.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.velreren.qyui.view.QyUiImageView;

import org.velreren.basecard.common.utils.CopyableDelegate;

public class CardImageView extends QyUiImageView implements org.velreren.basecard.common.cache.Copyable {
    private float touchRawX;
    private float touchRawY;

    CopyableDelegate<CardImageView> mViewCopyableDelegate = new CopyableDelegate<CardImageView>(this);

    public CardImageView(Context context) {
        this(context, null);
    }

    public CardImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public long getTimeStamp() {
        return 0;
    }

    @Override
    public Object copyOf() {
        return mViewCopyableDelegate.copyOf();
    }

    public float getTouchRawX() {
        return touchRawX;
    }

    public float getTouchRawY() {
        return touchRawY;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Stored before super runs, so click handling triggered by this event can read the
        // position through getTouchRawX and getTouchRawY; every action, moves included, overwrites
        // it.
        touchRawX = event.getRawX();
        touchRawY = event.getRawY();
        return super.onTouchEvent(event);
    }
}
