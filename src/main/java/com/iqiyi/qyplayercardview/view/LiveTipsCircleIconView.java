/*
 * Draws an arc on top of the TextView's normal content, inset 1dp from each edge and spanning
 * startAngle through sweepAngle degrees. Nothing is drawn while mPaint is null.
 */
package com.iqiyi.qyplayercardview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

import com.velreren.baselib.utils.ui.ScreenTool;

/**
 * 直播间tips中进度条显示按钮
 *
 */
public class LiveTipsCircleIconView extends TextView {

    private Paint mPaint;

    // 绘制转动的圆环
    private float startAngle = 0f;
    private float sweepAngle = 0f;
    private int arcStyle = 0; // 圆环的样式

    public LiveTipsCircleIconView(Context context) {
        super(context);
    }

    public LiveTipsCircleIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveTipsCircleIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // 绘制进度条
    private void drawProgressArc(Canvas canvas) {
        if (mPaint == null){
            return;
        }

        float padding = 1.0F;
        // Example: a 100×100 view at density 2 gives an inset of 2px, so the oval is (2, 2, 98,
        // 98).
        int offset = ScreenTool.dp2px(padding);
        int startLeft = offset,
            startTop = offset,
            endWidth = getWidth() -  ScreenTool.dp2px(padding),
            endHeight = getHeight() -  ScreenTool.dp2px(padding);

        final RectF oval = new RectF(startLeft, startTop, endWidth, endHeight);
        // With useCenter false, the arc's ends are not joined to the centre.
        canvas.drawArc(oval, startAngle, sweepAngle, false, mPaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Called after the parent so the arc paints over the text.
        drawProgressArc(canvas);
    }

}
