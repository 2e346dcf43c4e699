package com.velreren.qyui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.velreren.basecard.common.R;

/**
 * A text with an icon beside it, in one line (or column). The icon stays hidden until it gets a
 * drawable. Subclasses read their own attributes in {@link #readAttributeSet(TypedArray)}; a text
 * colour or size read there is put on the text.
 */
public class CombinedTextView extends LinearLayout {

    /** The text colour read from the attributes (transparent: none). */
    protected int textColor = Color.TRANSPARENT;
    /** The text size in pixels read from the attributes (-1: none). */
    protected int textSize = -1;
    /** How the icon is shown (see the left_icon_showDeed attribute). */
    protected int mLeftShowDeed;

    protected TextView mTextView;
    protected ImageView mIconView;

    private long mTouchTime;
    /** Set when the icon view changed its kind, so its icon style has to be put on again. */
    private boolean mIconViewTypeChanged;

    public CombinedTextView(Context context) {
        this(context, null);
    }

    public CombinedTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CombinedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    protected void initView(Context context, AttributeSet attrs) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mIconView = createIconView();
        mIconView.setVisibility(GONE);
        addView(mIconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mTextView = onCreateTextView();
        addView(mTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        TypedArray a = attrs != null ? context.obtainStyledAttributes(attrs, R.styleable.CombinedTextView) : null;
        try {
            readAttributeSet(a);
        } finally {
            if (a != null) {
                a.recycle();
            }
        }
        if (textColor != Color.TRANSPARENT) {
            mTextView.setTextColor(textColor);
        }
        if (textSize > 0) {
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }

    /** The view of the icon. */
    protected ImageView createIconView() {
        return new ImageView(getContext());
    }

    protected TextView onCreateTextView() {
        return new QyUiTextView(getContext());
    }

    /** Reads the attributes of the view; the array is null when the view has none. */
    protected void readAttributeSet(TypedArray a) {
    }

    public TextView getTextView() {
        return mTextView;
    }

    public ImageView getIconView() {
        return mIconView;
    }

    public void setIcon(Drawable icon) {
        mIconView.setImageDrawable(icon);
        mIconView.setVisibility(icon != null ? VISIBLE : GONE);
    }

    public void setIconWidth(int width) {
        LayoutParams lp = (LayoutParams) mIconView.getLayoutParams();
        lp.width = width;
        mIconView.setLayoutParams(lp);
    }

    public void setIconHeight(int height) {
        LayoutParams lp = (LayoutParams) mIconView.getLayoutParams();
        lp.height = height;
        mIconView.setLayoutParams(lp);
    }

    public void hideIcon() {
        mIconView.setVisibility(GONE);
    }

    public boolean isIconViewVisible() {
        return mIconView.getVisibility() == VISIBLE;
    }

    public boolean isIconViewTypeChanged() {
        return mIconViewTypeChanged;
    }

    public void setIconViewTypeChanged(boolean changed) {
        mIconViewTypeChanged = changed;
    }

    public boolean isTextVisible() {
        return mTextView.getVisibility() == VISIBLE;
    }

    public boolean isTextVisibile() {
        return isTextVisible();
    }

    /** The share set by {@link #setTextLayoutWeight(int)}. */
    public int getTextLayoutWeight() {
        LayoutParams lp = (LayoutParams) mTextView.getLayoutParams();
        return lp == null ? 0 : (int) lp.weight;
    }

    /** The text takes this share of the room left beside the icon (0: only what it needs). */
    public void setTextLayoutWeight(int weight) {
        LayoutParams lp = (LayoutParams) mTextView.getLayoutParams();
        lp.weight = weight;
        if (weight > 0) {
            if (getOrientation() == HORIZONTAL) {
                lp.width = 0;
            } else {
                lp.height = 0;
            }
        } else if (getOrientation() == HORIZONTAL) {
            if (lp.width == 0) {
                lp.width = LayoutParams.WRAP_CONTENT;
            }
        } else if (lp.height == 0) {
            lp.height = LayoutParams.WRAP_CONTENT;
        }
        mTextView.setLayoutParams(lp);
    }

    public void setIncludeFontPadding(boolean includePad) {
        mTextView.setIncludeFontPadding(includePad);
    }

    /** A new view of the same kind. */
    public Object copyOf() {
        return new CombinedTextView(getContext());
    }

    /** When the view was last touched (uptime millis), 0 before any touch. */
    public long getTimeStamp() {
        return mTouchTime;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev != null) {
            mTouchTime = ev.getEventTime();
        }
        return super.dispatchTouchEvent(ev);
    }
}
