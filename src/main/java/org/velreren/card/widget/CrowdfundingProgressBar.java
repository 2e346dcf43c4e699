/*
 * Draws a pill-shaped progress bar: a rounded background in bgColor and a fill with a horizontal
 * gradient from startColor to endColor, each drawn only when the ProgressBar has no background or
 * progress drawable of its own. onDraw recomputes the sizes and the filled width from
 * getProgress() on each pass. While the fill is narrower than the bar is tall it is drawn as two
 * circular segments, and otherwise as a rounded rectangle. The colors come from layout attributes,
 * defaulting to opaque white, and the setters can replace them.
 */
package org.velreren.card.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import org.velreren.video.card.R;

public class CrowdfundingProgressBar extends ProgressBar {

    // 进度条背景颜色
    private int bgColor;
    // 进度条渐变颜色
    private int mStartColor;
    private int mEndColor;
    private int progressWidth;
    private int viewHeight;
    private int mViewWidth;
    private int mRadius;

    public CrowdfundingProgressBar(Context context) {
        this(context, null);
    }


    public CrowdfundingProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public CrowdfundingProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.CrowdfundingProgressBar, defStyle, 0);
        bgColor = attributes.getColor(R.styleable.CrowdfundingProgressBar_bgColor, 0xFFFFFFFF);
        mStartColor = attributes.getColor(R.styleable.CrowdfundingProgressBar_startColor, 0xFFFFFFFF);
        mEndColor = attributes.getColor(R.styleable.CrowdfundingProgressBar_endColor, 0xFFFFFFFF);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        synchronized (this) {
            viewHeight = getHeight();
            // 控件宽度
            mViewWidth = getWidth();
            // A radius of half the height turns both ends into full semicircles.
            mRadius = viewHeight / 2;
            // 根据进度计算出进度条的长度和控件长度的比值来出进度条长度
            int tempProgress = this.getProgress();
            // Progress is read on a 0 to 100 scale whatever getMax() is: a 300 px view at progress
            // 25 fills 75 px.
            progressWidth = (int) ((mViewWidth * tempProgress) / 100.0);
            Drawable progressDrawable = getProgressDrawable();
            // 绘制背景
            if (this.getBackground() == null) {
                drawBackground(canvas);
            }

            // 绘制进度
            if (progressDrawable == null) {
                drawProgress(canvas);
            }
            // super then draws the ProgressBar's own content on top of the custom shapes.
            super.onDraw(canvas);
        }
    }


// 绘制背景
    private void drawBackground(Canvas canvas) {
        Paint bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        // Paint的颜色，用来画笔的颜色
        bgPaint.setColor(bgColor);
        // Paint的风格。FILL_AND_STROKE 是填充
        bgPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // 控制整个圆角矩形在控件中的布局
        RectF oval3 = new RectF(0, 0, mViewWidth, viewHeight);
        canvas.drawRoundRect(oval3, mRadius, mRadius, bgPaint);
    }


// 绘制进度条
    private void drawProgress(Canvas canvas) {
        // 设置画笔的基本功能
        Paint mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // At progress 0 the angle below is 0, so nothing is drawn; a view with zero height takes
        // the rounded-rectangle branch.
        if ((progressWidth < viewHeight)) {
            // Each segment is progressWidth/2 deep, so together they span the fill: with height 40
            // and width 10, acos(30/40) is about 41.4 degrees and the angle is about 82.8. The
            // left segment covers x 0 to 5 and the right one about 4.7 to 9.7.
            float angle = (float) (2 * Math.toDegrees(Math
                    .acos((viewHeight - progressWidth) / (double) viewHeight)));
            int centerColor = blendColor(mStartColor, mEndColor, 0.5f);
            RectF oval3 = new RectF(0, 0, viewHeight, viewHeight);
            RectF oval4 = new RectF(0, 0, viewHeight, viewHeight);
            oval3.left = 0;
            oval3.top = 0;
            oval3.right = viewHeight;
            oval3.bottom = viewHeight;
            oval4.left = progressWidth - viewHeight - 0.3f;
            oval4.top = 0;
            oval4.right = progressWidth - 0.3f;
            oval4.bottom = viewHeight;

            // The left segment fades from start to the halfway blend and the right one from that
            // blend to end, matching the single gradient of the wide branch.
            Shader mShader = new LinearGradient(0, 0, progressWidth / 2.0f,
                    0, mStartColor, centerColor, Shader.TileMode.MIRROR);
            mPaint.setShader(mShader);
            canvas.drawArc(oval3, (180 - (angle / 2)), angle, false, mPaint);
            Shader mShader2 = new LinearGradient(progressWidth / 2.0f, 0,
                    progressWidth, 0, centerColor, mEndColor, Shader.TileMode.MIRROR);
            mPaint.setShader(mShader2);
            canvas.drawArc(oval4, (360 - (angle / 2)), angle, false, mPaint);
        } else {
            // 圆角矩形区域
            RectF mOval2 = new RectF(0, 0, progressWidth, viewHeight);
            Shader mShader = new LinearGradient(0, 0, progressWidth, 0,
                    mStartColor, mEndColor, Shader.TileMode.MIRROR);
            mPaint.setShader(mShader);
            canvas.drawRoundRect(mOval2, mRadius, mRadius, mPaint);
        }
    }


// 颜色渐变

    public String blendHexColors(String color1, String color2, float ratio) {
        // Expects "#" plus eight hex digits. Channels are blended position by position, so the
        // output keeps the input's byte order: blendColor passes AARRGGBB, which Color.parseColor
        // reads back the same way. Blending "#ff000000" with "#ffffffff" at 0.5 gives "#ff7f7f7f",
        // since 255 times 0.5 truncates to 127.
        int r1 = Integer.parseInt(color1.substring(1, 3), 16);
        int g1 = Integer.parseInt(color1.substring(3, 5), 16);
        int b1 = Integer.parseInt(color1.substring(5, 7), 16);
        int a1 = Integer.parseInt(color1.substring(7), 16);
        int r2 = Integer.parseInt(color2.substring(1, 3), 16);
        int g2 = Integer.parseInt(color2.substring(3, 5), 16);
        int b2 = Integer.parseInt(color2.substring(5, 7), 16);
        int a2 = Integer.parseInt(color2.substring(7), 16);
        int r = (int) ((r2 - r1) * ratio + r1);
        int g = (int) ((g2 - g1) * ratio + g1);
        int b = (int) ((b2 - b1) * ratio + b1);
        int a = (int) ((a2 - a1) * ratio + a1);

        return "#" + toHexByte(r) + toHexByte(g) + toHexByte(b) + toHexByte(a);
    }

    public int blendColor(int color1, int color2, float ratio) {
        // %08x prints negative ints as two's complement, so an opaque color such as 0xFFFFFFFF
        // becomes "ffffffff".
        return Color.parseColor(blendHexColors("#" + String.format("%08x",
                color1), "#" + String.format("%08x", color2), ratio));
    }

    public String toHexByte(int value) {
        String valueHex = Integer.toHexString(value);
        // Pads a single digit to two, so 10 becomes "0a"; with a ratio from 0 to 1 every value
        // stays within 0 to 255.
        if (valueHex.length() == 1) {
            return "0" + valueHex;
        } else {
            return valueHex;
        }
    }

    public int getBgColor() {
        return bgColor;
    }


    public void setBgColor(int bgColor) {
        // Nothing here calls invalidate, so the new color appears only on the next draw.
        this.bgColor = bgColor;
    }


    public int getEndColor() {
        return mEndColor;
    }


    public void setEndColor(int endColor) {
        mEndColor = endColor;
    }


    public int getStartColor() {
        return mStartColor;
    }


    public void setStartColor(int startColor) {
        mStartColor = startColor;
    }
}
