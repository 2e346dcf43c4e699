package org.velreren.card.widget.countdownview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;

/**
 * Lays out and paints the time of a CountdownView: hours, minutes and seconds as two-digit
 * fields with a ':' between them, and days first when they are shown. hideDay keeps the days out
 * (the hours then carry the whole time), millisecondMode adds tenths and hundredths of a second
 * after the seconds. Subclasses paint each field, with or without a background.
 */
public abstract class CountdownRenderer {

    public int day;
    public int hour;
    public int minute;
    public int second;
    public int millisecond;

    public boolean hideDay = true;
    public boolean millisecondMode = false;

    protected Context mContext;
    protected final Paint mTimePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mSuffixPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected float mTimeTextSize;
    protected int mTimeTextColor = Color.BLACK;
    protected String mSuffix = ":";
    protected float mSuffixGap;

    /** The left and top where the content starts inside the view. */
    protected float mLeft;
    protected float mTop;
    /** The content's size as last laid out. */
    protected int mContentWidth;
    protected int mContentHeight;

    private int mLaidOutDayDigits = -1;
    private boolean mLayoutPending = true;

    /**
     * Reads the view's attributes before the array is recycled. The countdown's own styleable
     * holds only isHideTimeBackground, which the view reads itself, so the sizes and colours
     * here are the defaults.
     */
    public void setAttributes(Context context, TypedArray a) {
        mContext = context;
        mTimeTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                context.getResources().getDisplayMetrics());
        mSuffixGap = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Sets up the paints from the attributes read.
     */
    public void initialize() {
        mTimePaint.setColor(mTimeTextColor);
        mTimePaint.setTextAlign(Paint.Align.CENTER);
        mTimePaint.setTextSize(mTimeTextSize);
        mSuffixPaint.setColor(mTimeTextColor);
        mSuffixPaint.setTextAlign(Paint.Align.CENTER);
        mSuffixPaint.setTextSize(mTimeTextSize);
        refreshLayout();
    }

    /**
     * Measures the content anew for the fields now shown.
     */
    public void refreshLayout() {
        mLaidOutDayDigits = dayDigits();
        mContentWidth = (int) Math.ceil(contentWidth());
        mContentHeight = (int) Math.ceil(fieldHeight());
        mLayoutPending = true;
    }

    public void setTime(int day, int hour, int minute, int second, int millisecond) {
        this.day = day;
        this.hour = hour;
        this.minute = minute;
        this.second = second;
        this.millisecond = millisecond;
    }

    /**
     * True when the shown fields no longer fit the layout (the days got another digit, or came
     * or went).
     */
    public boolean shouldRelayout() {
        return dayDigits() != mLaidOutDayDigits;
    }

    /**
     * True from a new layout until the view has measured it.
     */
    public boolean isLayoutPending() {
        return mLayoutPending;
    }

    public int measureWidth() {
        return mContentWidth;
    }

    public int measureHeight() {
        return mContentHeight;
    }

    /**
     * Centres the content in the view's padded area.
     */
    public void applyMeasurement(View view, int viewWidth, int viewHeight, int contentWidth, int contentHeight) {
        int innerWidth = viewWidth - view.getPaddingLeft() - view.getPaddingRight();
        int innerHeight = viewHeight - view.getPaddingTop() - view.getPaddingBottom();
        mLeft = view.getPaddingLeft() + Math.max(0, (innerWidth - contentWidth) / 2f);
        mTop = view.getPaddingTop() + Math.max(0, (innerHeight - contentHeight) / 2f);
        mLayoutPending = false;
    }

    public void onDraw(Canvas canvas) {
        float x = mLeft;
        String[] fields = fields();
        for (int i = 0; i < fields.length; i++) {
            float width = fieldWidth(fields[i]);
            drawField(canvas, fields[i], x, mTop, width, fieldHeight());
            x += width;
            if (i < fields.length - 1) {
                float suffixWidth = suffixWidth(i, fields.length);
                drawSuffix(canvas, suffix(i, fields.length), x + suffixWidth / 2, mTop, fieldHeight());
                x += suffixWidth;
            }
        }
    }

    /**
     * Paints one field (two or more digits) in the box from left, top with the given size.
     */
    protected abstract void drawField(Canvas canvas, String text, float left, float top, float width, float height);

    /** The width of a field's box. */
    protected abstract float fieldWidth(String text);

    /** The height of every field's box. */
    protected abstract float fieldHeight();

    protected void drawSuffix(Canvas canvas, String suffix, float centerX, float top, float height) {
        canvas.drawText(suffix, centerX, baseline(mSuffixPaint, top, height), mSuffixPaint);
    }

    /**
     * The y at which text of the paint is centred in a box of the given top and height.
     */
    protected static float baseline(Paint paint, float top, float height) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return top + (height - fm.bottom - fm.top) / 2;
    }

    /** The text of the shown fields, in order. */
    protected String[] fields() {
        int count = 3 + (showDay() ? 1 : 0) + (millisecondMode ? 1 : 0);
        String[] fields = new String[count];
        int i = 0;
        if (showDay()) {
            fields[i++] = String.valueOf(day);
        }
        fields[i++] = twoDigits(hour);
        fields[i++] = twoDigits(minute);
        fields[i++] = twoDigits(second);
        if (millisecondMode) {
            fields[i] = twoDigits(millisecond / 10);
        }
        return fields;
    }

    private boolean showDay() {
        return !hideDay;
    }

    private int dayDigits() {
        return showDay() ? String.valueOf(day).length() : 0;
    }

    /**
     * Days end with "d"; between seconds and hundredths stands a '.'; elsewhere the suffix.
     */
    private String suffix(int index, int count) {
        if (showDay() && index == 0) {
            return "d";
        }
        if (millisecondMode && index == count - 2) {
            return ".";
        }
        return mSuffix;
    }

    private float suffixWidth(int index, int count) {
        return mSuffixPaint.measureText(suffix(index, count)) + 2 * mSuffixGap;
    }

    private float contentWidth() {
        String[] fields = fields();
        float width = 0;
        for (int i = 0; i < fields.length; i++) {
            width += fieldWidth(fields[i]);
            if (i < fields.length - 1) {
                width += suffixWidth(i, fields.length);
            }
        }
        return width;
    }

    private static String twoDigits(int value) {
        return value < 10 ? "0" + value : String.valueOf(value);
    }
}
