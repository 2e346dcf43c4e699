/*
 * A TextView that paints its text in two colours, split at a vertical line placed at progress
 * percent of the width: leftColor to the left of the line and rightColor to the right. setProgress
 * picks a single colour at 0 or below and at 100 or above, and otherwise triggers the split
 * drawing. In that case onDraw draws the text twice under complementary clip rectangles and swaps
 * the paint colour before each pass.
 */
package org.velreren.basecore.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;

import org.velreren.widget.R;

/**
 * tv = findViewById(R.id.tv);
 * tv.setLeftColor(Color.RED);
 * tv.setRightColor(Color.BLUE);
 * tv.setProgress(20);
 */
public class InverseTextView extends TextView {

    private static Field textColorField;

    protected int leftColor, rightColor, progress = 0;
    private final RectF clipRect = new RectF();
    /**
     * Counts finished split draws. It is read only on the branch above Android P, where each count
     * makes one later onDraw return without drawing.
     */
    private int skipDraws = 0;
    public InverseTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public InverseTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    // 5.0以下且进度在1-99之间时使用软件渲染，其余情况使用硬件渲染。
    private void updateLayerType() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && progress > 0 && progress < 100) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        } else {
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
    }


    /**
     * Sets the paint colour used by the next super.onDraw and also the TextView's current colour.
     * Above P this goes through setTextColor; at or below P it writes the private mCurTextColor
     * field, and the Field lookup is cached in the static textColorField. Reflection failures are
     * only printed.
     */
    private void setTextColorByReflect(int color) {
        getPaint().setColor(color);
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.P){
            setTextColor(color);
        }else{
            // 通过反射修改mCurTextColor，避免setTextColor触发重绘。
            try {
                if (textColorField == null) {
                    textColorField = TextView.class.getDeclaredField("mCurTextColor");
                    textColorField.setAccessible(true);
                }
                textColorField.set(this, color);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    protected void init(Context context, AttributeSet attrs) {
        int color = getCurrentTextColor();
        // Both colours default to the current text colour, so without attributes the split draw
        // looks uniform.
        leftColor = rightColor = color;
        int progress = 0;
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.InverseTextView);
            leftColor = ta.getColor(R.styleable.InverseTextView_itv_leftColor, color);
            rightColor = ta.getColor(R.styleable.InverseTextView_itv_rightColor, color);
            progress = ta.getInt(R.styleable.InverseTextView_itv_progress, 0);
            ta.recycle();
        }
        // The field starts at 0, so a progress of 0 returns at the equality check in setProgress.
        // In that case the layer type and text colour are left untouched.
        setProgress(progress);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (progress > 0 && progress < 100){
            if(Build.VERSION.SDK_INT > Build.VERSION_CODES.P){ // SDK 28以上每完成一次绘制后跳过下一次绘制
                if (skipDraws != 0) {
                    skipDraws--;
                    return;
                }
            }
            int w = getWidth();
            int h = getHeight();
            // For example, width 200 and progress 30 put the split at x = 60.
            float ditF = (float) progress * w / 100f;
            setTextColorByReflect(leftColor);
            clipRect.set(0, 0, ditF, h);
            int restoreCount = canvas.save();
            canvas.clipRect(clipRect);
            super.onDraw(canvas);
            canvas.restoreToCount(restoreCount);

            setTextColorByReflect(rightColor);
            clipRect.set(ditF, 0, w, h);
            restoreCount = canvas.save();
            canvas.clipRect(clipRect);
            super.onDraw(canvas);
            canvas.restoreToCount(restoreCount);

            skipDraws++;
        }else {
            super.onDraw(canvas);
        }
    }

    /**
     * 设置左侧颜色
     */
    public void setLeftColor(int color) {
        this.leftColor = color;
        invalidate();
    }

    /**
     * 设置进度
     */
    public void setProgress(int progress) {
        if (progress == this.progress) return;
        this.progress = progress;
        updateLayerType();
        if (this.progress <= 0) {
            // At either end the whole text gets one colour through setTextColor. Later
            // setLeftColor or setRightColor calls only invalidate and do not replace that colour.
            setTextColor(rightColor);
        } else if (this.progress >= 100) {
            setTextColor(leftColor);
        } else {
            invalidate();
        }
    }

    /**
     * 设置右侧颜色
     */
    public void setRightColor(int color) {
        this.rightColor = color;
        invalidate();
    }
}
