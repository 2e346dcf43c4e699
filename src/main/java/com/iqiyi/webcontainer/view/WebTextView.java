/*
 * Draws a rounded outline and a centered label by hand after the normal TextView drawing. The
 * colors are set to one fixed value in readStyleAttributes, and only the corner radius comes from
 * XML, through the DownloadButtonView attribute set. The drawn label is currentText, set through
 * setmCurrentText, not the TextView text. onDraw strokes the border first and then paints the
 * label. The setters store values without invalidating.
 */
package com.iqiyi.webcontainer.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.iqiyi.qywebcontainer.R;

public class WebTextView extends AppCompatTextView {

    private int buttonRadius;
    private int mBackgroundColor;
    private int mTextColor;
    private Paint borderPaint;
    private Paint textPaint;
    private CharSequence currentText;


    public WebTextView(Context context) {
        this(context, null);
    }

    public WebTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readStyleAttributes(context, attrs);
        init();
    }

    private void readStyleAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DownloadButtonView);
        try {
            // #00CC36 绿色
            mBackgroundColor = Color.parseColor("#00CC36");
            // Radius defaults to 0 when the attribute is absent, which gives square corners.
            buttonRadius = typedArray.getDimensionPixelSize(R.styleable.DownloadButtonView_dbv_radius, 0);
            mTextColor = Color.parseColor("#00CC36");
        } finally {
            // 把 TypedArray 对象归还给系统缓存
            typedArray.recycle();
        }
    }

    private void init() {
        //边框
        borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);   //＃边框
        // The stroke is centered on the path, so half of this width would fall outside an uninset
        // rect.
        borderPaint.setStrokeWidth(4);
        borderPaint.setAntiAlias(true);
        borderPaint.setDither(true); //防抖动
        //text
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(getTextSize());
        setLayerType(View.LAYER_TYPE_SOFTWARE, textPaint);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBorder(canvas);
        drawCurrentText(canvas);
    }

    /**
     * 绘制文字(文本居中显示)
     */
    private void drawCurrentText(Canvas canvas) {
        // Same centering as the download button: ascent is negative, so height 60, ascent -20 and
        // descent 6 gives (60 - 6 + 20) / 2 = 37.
        float textY = (canvas.getHeight() - textPaint.descent() - textPaint.ascent()) / 2;
        int textRight;
        if (currentText == null) {
            currentText = "";
        }
        float textLength = textPaint.measureText(currentText.toString());
        textPaint.setShader(null);
        textPaint.setColor(mTextColor);
        // The x position centers the measured text in the measured width.
        textRight = getMeasuredWidth();
        canvas.drawText(currentText.toString(), (textRight - textLength) / 2, textY, textPaint);
    }

    /**
     * 把边框画在整个View的边框上
     */
    private void drawBorder(Canvas canvas) {
        borderPaint.setColor(mBackgroundColor);
        Path path = new Path();
        RectF rect = new RectF(2, 2, this.getMeasuredWidth() - 2, this.getMeasuredHeight() - 2); // 整个View周边都启用边框绘制，线条宽度为 4，所以左上右下矩形各偏移 2
        // The path is rebuilt on every draw, so size or radius changes apply on the next redraw.
        path.addRoundRect(rect, buttonRadius, buttonRadius, Path.Direction.CCW);
        canvas.drawPath(path, borderPaint);
    }

    public void setButtonRadius(int buttonRadius) {
        this.buttonRadius = buttonRadius;
    }

    public void setmCurrentText(String currentText) {
        // A null value is ignored and the previous label stays. No invalidate is issued, so the
        // new text appears on the next redraw.
        if (currentText != null) {
            this.currentText = currentText;
        }
    }

    public void setTextBackgroundColor(int color){
        // Despite the name, this sets the border stroke color; the text color stays fixed.
        this.mBackgroundColor = color;
    }
}
