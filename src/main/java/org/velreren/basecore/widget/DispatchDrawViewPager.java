/*
 * Pager view that ignores one kind of drawing failure and can report, after a delay, that it has
 * drawn.
 */
package org.velreren.basecore.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

public class DispatchDrawViewPager extends QiyiViewPager {
    /**
     * 绘制完成
     */
    public interface DrawFinishedCallback {
        void onDrawFinished();
    }

    private DrawFinishedCallback drawCallback;


    /**
     * Delay in milliseconds before the callback fires. Subclasses may change it.
     */
    protected int postDelayMillis = 2500;

    public DispatchDrawViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        try {
            // 忽略绘制已回收图片时抛出的异常
            super.dispatchDraw(canvas);
        } catch (RuntimeException ex) {
            // Only the recycled-bitmap message is swallowed. Any other runtime exception is
            // rethrown.
            if (ex.getMessage() != null && ex.getMessage().contains("Canvas: trying to use a recycled bitmap")) {

            } else {
                throw ex;
            }
        }
        if (drawCallback != null) {
            // Each draw while a callback is set posts another delayed task. The first task to run
            // fires the callback and clears it, so later ones find null.
            postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (drawCallback != null) {
                        drawCallback.onDrawFinished();
                        drawCallback = null;
                    }
                }
            }, postDelayMillis);
        }
    }

    /**
     * 设置绘制完成回调，只有绘制完成才会被执行。
     *
     * @param drawCallback 绘制完成回调
     */
    public void setDrawCallback(DrawFinishedCallback drawCallback) {
        this.drawCallback = drawCallback;
    }
}
