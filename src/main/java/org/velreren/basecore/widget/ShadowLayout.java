/*
 * Draws a soft shadow behind its children. It paints a shape whose fill is transparent, using a
 * paint with a shadow layer, into an inset rectangle. onMeasure measures once, then works out that
 * rectangle and matching padding from the shadowed sides, the blur radius plus gap, and the
 * offsets. It then measures again so the children sit inside the padding. onDraw rebuilds the
 * paint from the current fields on every draw and draws a rectangle or a circle. The setters
 * change a field, then request both a new layout and a redraw.
 */
package org.velreren.basecore.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.velreren.baselib.utils.display.DisplayUtils;

import org.velreren.widget.R;

public class ShadowLayout extends RelativeLayout {

	public ShadowLayout(Context context) {
		this(context, null);
	}

	public ShadowLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ShadowLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(attrs);
	}

	/**
	 * One paint is reused for every draw; updatePaint resets it first, so no earlier setting
	 * carries over.
	 */
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * Area the shadow-casting shape fills, in this view's coordinates. onMeasure writes it and
	 * onDraw reads it.
	 */
	private RectF mRectF = new RectF();

	private int shadowColor = 0;
	private float shadowRadius = 0;
	private float shadowDx = 0;
	private float shadowDy = 0;

	// set where need shadow, default is show whole shadow
	private int shadowSide = 0x1111;// LEFT = 0x0001, TOP = 0x0010, RIGHT = 0x0100, BOTTOM = 0x1000

	/**
	 * onDraw draws a rectangle for 1 and a circle for 0x10; any other value draws no shape.
	 */
	private int shadowShape = 1;// RECTANGLE = 0x0001, OVAL = 0x0010

	/**
	 * Extra space reserved beyond the blur radius on each shadowed side.
	 */
	private float effectGap = DisplayUtils.dpToPx(5);

	private void updatePaint() {
		mPaint.reset();
		mPaint.setAntiAlias(true);
		mPaint.setColor(Color.TRANSPARENT);
		// The radius, offsets and color all come from the fields, so calling this again picks up
		// any setter change.
		mPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
	}

	private void readAttributes(AttributeSet attrs) {
		// A software layer lets the shadow layer on a plain shape render; setWillNotDraw(false) is
		// needed because a ViewGroup skips onDraw by default.
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		setWillNotDraw(false);

		TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.ShadowLayout);

		if (attributes != null) {
			// Defaults when an attribute is absent: black shadow, zero radius and offsets, a 5dp
			// gap, all four sides, rectangle shape.
			shadowColor = attributes.getColor(R.styleable.ShadowLayout_shadowColor,
					getContext().getResources().getColor(android.R.color.black));

			shadowRadius = attributes.getDimension(R.styleable.ShadowLayout_shadowRadius, DisplayUtils.dpToPx(0.0f));

			shadowDx = attributes.getDimension(R.styleable.ShadowLayout_shadowDx, DisplayUtils.dpToPx(0.0f));

			shadowDy = attributes.getDimension(R.styleable.ShadowLayout_shadowDy, DisplayUtils.dpToPx(0.0f));

			effectGap = attributes.getDimension(R.styleable.ShadowLayout_effectGap, DisplayUtils.dpToPx(5));

			shadowSide = attributes.getInt(R.styleable.ShadowLayout_shadowSide, 0x1111);

			shadowShape = attributes.getInt(R.styleable.ShadowLayout_shadowShape, 1);
			attributes.recycle();
		}
		updatePaint();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Rebuilding the paint here means setter changes show on the next frame.
		updatePaint();
		switch (shadowShape) {
		case 1:
			// The shape is drawn in onDraw, before the children are dispatched, so it sits
			// underneath them.
			canvas.drawRect(mRectF, mPaint);
			break;
		case 0x10:
			// The circle is centred in the rectangle, with the shorter side as its diameter; a
			// 200x100 rectangle gives radius 50.
			canvas.drawCircle(mRectF.centerX(), mRectF.centerY(),
					Math.min(mRectF.width(), mRectF.height()) / 2, mPaint);
			break;
		}
	}

	/**
	 * @see android.view.View#measure(int, int)
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// This first pass supplies the measured size that the rectangle edges are computed from.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Inset per shadowed side; radius 8px plus gap 10px gives 18, so a left shadow gives left
		// = 18 and paddingLeft = 18.
		float all = shadowRadius + effectGap;
		float right = getMeasuredWidth();
		float bottom = getMeasuredHeight();
		int width = getWidth();
		float left = 0;
		float top = 0;
		// if side has shadow, set Padding for it
		int paddingLeft = 0;
		int paddingTop = 0;
		int paddingRight = 0;
		int paddingBottom = 0;
		if ((shadowSide & 0x0001) == 0x0001) {
			left = all;
			paddingLeft = (int) all;
		}
		if ((shadowSide & 0x0010) == 0x0010) {
			top = all;
			paddingTop = (int) all;
		}
		if ((shadowSide & 0x0100) == 0x0100) {
			right = getMeasuredWidth() - all;
			paddingRight = (int) all;
		}
		if ((shadowSide & 0x1000) == 0x1000) {
			bottom = getMeasuredHeight() - all;
			paddingBottom = (int) all;
		}
		// The vertical offset pulls the bottom edge further in. For example, with the bottom flag
		// set, all = 18, dy = 4 and height 300, bottom becomes 278 and paddingBottom becomes 22.
		if (shadowDy != 0) {
		    bottom = bottom - shadowDy;
		    paddingBottom = paddingBottom + (int)shadowDy;
		}
		if (shadowDx != 0) {
		    right = right - shadowDx;
            paddingRight = paddingRight + (int)shadowDx;
		}
		mRectF.left = left;
		mRectF.top = top;
		mRectF.right = right;
		mRectF.bottom = bottom;
		// Padding is truncated to int (18.7 becomes 18). The second measure is needed because
		// padding changed after the first, so the children are measured inside it.
		setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * set the canvas size new for draw shadow
	 * @param effect effect value
	 */
	public void setEffectGap(float effect) {
		effectGap = effect;
        // A layout is requested because onMeasure recomputes the rectangle and padding from the
        // gap.
        requestLayout();
        postInvalidate();
	}

	public void setShadowColor(int color) {
		shadowColor = color;
        requestLayout();
        postInvalidate();
	}

    public void setShadowDx(float dX) {
        shadowDx = dX;
        requestLayout();
        postInvalidate();
    }

    public void setShadowDy(float dY) {
        shadowDy = dY;
        requestLayout();
        postInvalidate();
    }

	public void setShadowRadius(float radius) {
		shadowRadius = radius;
        requestLayout();
        postInvalidate();
	}
}
