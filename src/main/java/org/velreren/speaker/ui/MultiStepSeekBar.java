/*
 * Makes the seek bar snap to maxSteps + 1 evenly spaced positions, numbered 0 to maxSteps, and
 * draws them as white dots over the inherited bars. Each progress change is rounded to the nearest
 * step and clamped between minStepIndex and maxSteps. When steps are set, that index, rather than
 * raw progress, is what the listener receives. When a drag ends, progress is snapped to the chosen
 * step's exact value through setCurrentStepIndex. With maxSteps at 0, raw progress passes through
 * unchanged.
 */
package org.velreren.speaker.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * 支持多个具体步骤的进度条
 */
public class MultiStepSeekBar extends CustomSeekBar implements SeekBar.OnSeekBarChangeListener {
    /**
     * Counts intervals, not dots; 0 turns stepping off.
     */
    private int maxSteps = 0;
    /**
     * A cached value, refreshed only by updateStepIndex and setCurrentStepIndex.
     */
    private int currentStepIndex = 0;
    private int minStepIndex = 0;

    private void drawStepDot(Canvas canvas, float radius, float centerX, float centerY) {
        // A fresh paint is allocated for every dot on every draw.
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(centerX, centerY, radius, paint);
    }

    /**
     * Rounds to the nearest step. Example: max 100 with 4 steps gives 25 per step; progress 60
     * gives 2.4, which rounds to 2, and 63 gives 2.52, which rounds to 3. When disabled it returns
     * 0 without touching currentStepIndex.
     */
    private int updateStepIndex() {
        if (maxSteps <= 0 || getMax() <= 0) {
            return 0;
        }
        float progressPerStep = (float)getMax() / maxSteps;
        currentStepIndex = Math.round(super.getProgress() / progressPerStep);
        if (currentStepIndex < minStepIndex) {
            currentStepIndex = minStepIndex;
        } else if (currentStepIndex > maxSteps) {
            currentStepIndex = maxSteps;
        }
        return currentStepIndex;
    }

    private int progressForStep() {
        if (maxSteps <= 0) {
            return super.getProgress();
        }
        // Returning max directly keeps float rounding from stopping the last step short. Example:
        // max 100 with 3 steps puts step 1 at 33 and step 3 at 100.
        if (currentStepIndex == maxSteps) {
            // 最后一个步骤直接返回最大值
            return getMax();
        }
        return Math.round((float)getMax() / maxSteps * currentStepIndex);
    }

    public MultiStepSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiStepSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns the cached value and does not re-read progress.
     */
    public int getCurrentStepIndex() {
        return currentStepIndex;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // Drawn after the superclass, so the dots cover both the bars and the thumb.
        super.onDraw(canvas);
        int measureHeight = getMeasuredHeight();
        int measureWidth = getMeasuredWidth();
        // Spreads the dots from paddingLeft + radius to width - paddingRight - radius. Example:
        // width 200, no padding, radius 5 and 4 steps give an offset of 47.5, placing dots at 5,
        // 52.5, ..., 195.
        if (maxSteps > 0 && radius > 0) {
            float offset = (measureWidth - getPaddingLeft() - getPaddingRight() - radius * 2) / maxSteps;
            float y = measureHeight / 2f;
            float startX = getPaddingLeft() + radius;
            for (int i = 0; i < maxSteps + 1; i++) {
                drawStepDot(canvas, radius, startX + i * offset, y);
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Refreshes the cache before reporting, so getCurrentStepIndex matches the reported value
        // inside the callback.
        updateStepIndex();

        // 有步骤时报告的是当前步骤索引
        int reportProgress = maxSteps > 0 ? currentStepIndex : progress;
        if (changeListener != null) {
            changeListener.onProgressChanged(seekBar, reportProgress, fromUser);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (changeListener != null) {
            changeListener.onStartTrackingTouch(seekBar);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (changeListener != null) {
            changeListener.onStopTrackingTouch(seekBar);
        }

        // The listener sees the stop before the snap. If snapping changes progress, setProgress
        // fires onProgressChanged once more, with fromUser false.
        int index = updateStepIndex();
        // 停止拖拽时, 将进度设置回最近的点位
        setCurrentStepIndex(index);
    }

    /**
     * Clamps to [minStepIndex, maxSteps], checking the lower bound first. Example: min 1 and max 4
     * turn an input of 0 into 1 and set progress to max/4.
     */
    public void setCurrentStepIndex(int currentStepIndex) {
        this.currentStepIndex = currentStepIndex;
        if (this.currentStepIndex < minStepIndex) {
            this.currentStepIndex = minStepIndex;
        } else if (this.currentStepIndex > maxSteps) {
            this.currentStepIndex = maxSteps;
        }

        super.setProgress(progressForStep());
    }

    public void setMaxSteps(int maxSteps) {
        this.maxSteps = maxSteps;
        // Recomputes neither the index nor the progress; it only redraws the dots.
        postInvalidate();
    }

    public void setMinStepIndex(int minStepIndex) {
        // Takes effect on the next update or set call, and does not redraw.
        this.minStepIndex = minStepIndex;
    }
}
