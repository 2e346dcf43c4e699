/*
 * Adds to a round image a horizontal chord below the circle's centre, with one line of text above
 * the chord and one below it. Each text line is cut down to fit the circle's width at its height.
 * onDraw derives the radius from the measured size and computes the chord with calcluteLine. For
 * each string it then measures the text, trims trailing characters in cacluteBottom and draws the
 * result, and it lets the base class draw last. The setters for the strings, ratio and text color
 * store the value and request a redraw.
 */
package com.velreren.card.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.velreren.baselib.utils.ui.UIUtils;
import com.velreren.card.R;

public class RoundImageViewForVipSign extends RoundImageView {

    //画笔，设置自定义画笔
    private PaintFlagsDrawFilter paintFlagsDrawFilter;
    private String topString = "打卡";
    private int topTextsize = 18;
    private String bottmoString = "连续365天";
    private int bottomTextsize = 10;

    /**
     * Bar height as a multiple of the radius. setRatio keeps it between 1.0 and 1.5, so the chord
     * lies on or below the centre.
     */
    private float ratio = 1.1f;
    /**
     * Spacing in dp, used as the circle inset and as the gap between the chord and each text line.
     */
    private int distance = 4;

    Paint mPaint = new Paint();
    private float[] lBegin = new float[2];
    private float[] lEnd = new float[2];
    private float[] stringTop = new float[2];
    private float[] stringBottom = new float[2];

    private TextPaint topPaint = new TextPaint();
    private Rect bound = new Rect();

    private TextPaint bottomPaint = new TextPaint();
    private Rect bottomBound = new Rect();

    /**
     * Shared output of cacluteBottom that each call overwrites, so each drawText must follow its
     * own call.
     */
    private String fittedString;

    public RoundImageViewForVipSign(Context context) {
        super(context);
        init(context);
    }

    public RoundImageViewForVipSign(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RoundImageViewForVipSign(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * A null text returns early and leaves bound unchanged.
     */
    private void cacluetTextSize(String text, int textSize, Rect bound) {
        if (text == null)
            return;
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(textSize);
        textPaint.getTextBounds(text, 0, text.length(), bound);
    }

    /**
     * Starts from the full string and drops one trailing character at a time, re-measuring with a
     * fresh paint at textSize, until the width is at most maxWidth. It then sets the x that
     * centres the result on centerX. An empty string or a null array returns before x is set.
     */
    private void cacluteBottom(String string, int textSize, float maxWidth, float stringWidth, float[] stringBottom, float centerX) {
        fittedString = string;
        if (TextUtils.isEmpty(string))
            return;
        if (stringBottom == null)
            return;
        Rect tempRect;
        while (stringWidth > maxWidth) {
            string = string.substring(0, string.length() - 1);
            fittedString = string;
            tempRect = new Rect();
            cacluetTextSize(string, textSize, tempRect);
            stringWidth = tempRect.width();
        }
        stringBottom[0] = centerX - stringWidth / 2;
    }

    private void calcluteLine(float centerX, float centerY, float radius, float[] begin, float[] end) {
        if (begin == null || end == null)
            return;
        float barHeight = ratio * radius;
        // With ratio 1.1 and radius 100, the bar height is 110, so both ends sit at centerY + 10.
        begin[1] = barHeight > radius ? barHeight - radius + centerY : centerY - (radius - barHeight);
        end[1] = barHeight > radius ? centerY + (barHeight - radius) : centerY - (radius - barHeight);
        //使用勾股定理，将竖直方向的距离闭包至锐角三角形内
        float b = barHeight > radius ? barHeight - radius : radius - barHeight;
        // Pythagoras gives half the chord length at that offset: sqrt(100*100 - 10*10), about
        // 99.5, so the ends lie about 99.5 left and right of centre.
        float a = (float) Math.sqrt(radius * radius - b * b);
        begin[0] = centerX - a;
        end[0] = centerX + a;
    }

    //将数值转换为像素值
    private int dpToPx(int dp) {
        return UIUtils.dip2px(getContext(), dp);
    }

    private void init(Context context) {
        if (paintFlagsDrawFilter == null) {
            paintFlagsDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        }
        topPaint.setColor(context.getResources().getColor(R.color.vip_sign_text_green));
        bottomPaint.setColor(context.getResources().getColor(R.color.vip_sign_text_green));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = getMeasuredWidth() / 2f;
        float centerY = getMeasuredHeight() / 2f;
        float radius = centerX < centerY ? centerX : centerY;
        // The circle used for layout is inset by distance dp from the smaller half-dimension.
        radius -= dpToPx(distance);
        mPaint.setAlpha(0);
        mPaint.setColor(getResources().getColor(R.color.vip_sign_circle_line));
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        canvas.setDrawFilter(paintFlagsDrawFilter);
        calcluteLine(centerX, centerY, radius, lBegin, lEnd);
        //画直线
        canvas.drawLine(lBegin[0] + dpToPx(10), lBegin[1], lEnd[0] - dpToPx(10), lEnd[1], mPaint);
        float helpTerm = lEnd[1] - centerY;
        int topSize = dpToPx(topTextsize);
        topPaint.setTextSize(topSize);
        topPaint.getTextBounds(topString, 0, topString.length(), bound);
        cacluteBottom(topString, topSize, lEnd[0] - lBegin[0], bound.width(), stringTop, centerX);
        // The top text's baseline sits 2 * distance dp above the chord, and its width is limited
        // to the chord length.
        stringTop[1] = lEnd[1] - dpToPx(distance * 2);
        canvas.drawText(fittedString, stringTop[0], stringTop[1], topPaint);

        int bottomSize = dpToPx(bottomTextsize);
        bottomPaint.setTextSize(bottomSize);
        bottomPaint.getTextBounds(bottmoString, 0, bottmoString.length(), bottomBound);
        // Offset below the centre for the bottom text's baseline: the chord offset plus the text
        // height plus distance dp.
        float bottomHelp = helpTerm + bottomBound.height() + dpToPx(distance);
        // Width of the circle at that baseline, 2 * sqrt(r² - h²), so the bottom text is trimmed
        // to fit inside the circle where it sits.
        float topBorder = (float) Math.sqrt(radius * radius - bottomHelp * bottomHelp);
        topBorder *= 2;
        cacluteBottom(bottmoString, bottomSize, topBorder, bottomBound.width(), stringBottom, centerX);
        stringBottom[1] = centerY + bottomHelp;
        canvas.drawText(fittedString, stringBottom[0], stringBottom[1], bottomPaint);
        // The base class draws after the line and the texts, so whatever it draws lands over them.
        super.onDraw(canvas);
    }

    public void setBottmoString(String bottmoString) {
        this.bottmoString = bottmoString;
        invalidate();
    }

    public void setRatio(float ratio) {
        // Clamped into the range 1.0 to 1.5; for example, 0.8 becomes 1.0 and 2.0 becomes 1.5.
        this.ratio = ratio < 1.0f ? 1.0f : ratio;
        this.ratio = this.ratio > 1.5f ? 1.5f : this.ratio;
        invalidate();
    }

    public void setTextColor(int color) {
        topPaint.setColor(color);
        bottomPaint.setColor(color);
        invalidate();
    }

    public void setTopString(String topString) {
        this.topString = topString;
        invalidate();
    }
}
