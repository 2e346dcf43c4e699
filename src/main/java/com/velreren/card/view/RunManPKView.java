package com.velreren.card.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * The ring of a two-sided vote: the shares of the two sides and the number of voters, drawn by
 * {@link RunManPKViewDrawer}.
 */
public class RunManPKView extends View {

    private final RunManPKViewDrawer mDrawer;

    public RunManPKView(Context context) {
        this(context, null);
    }

    public RunManPKView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDrawer = new RunManPKViewDrawer(this);
    }

    public void setData(int countLeft, int countRight, int userCount) {
        mDrawer.changeCount(countLeft, countRight, userCount);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mDrawer.startDraw(canvas);
    }

    @Override
    protected void onDetachedFromWindow() {
        mDrawer.stopDraw();
        super.onDetachedFromWindow();
    }
}
