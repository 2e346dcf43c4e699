/*
 * Draws a filled progress bar behind the view's text. setProgress and setMax fix the filled
 * fraction, and onDraw clips a full-width rounded rectangle to that fraction before letting
 * TextView paint the text on top. There are two color modes: a solid color from setProgressColor
 * with half-height corners, or a start/end color pair from useGradientProgressColor with the
 * corner radius from setCorners. reset switches to a full-width bar in gradient mode. The Paint is
 * built on the first draw and cached in mProgressPaint, so colors and modes must be set before
 * that draw to take effect.
 */
package com.velreren.card.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextProgressBar extends TextView {

	/**
	 * Built on the first draw and shared by both modes; after that, only reset and the reset
	 * branch of onDraw change it.
	 */
	protected Paint mProgressPaint; // 进度条paint
	/**
	 * With this default, a progress of 50 gives 50 / 2147483647 of the width, which truncates to 0
	 * pixels until setMax is called.
	 */
	protected float mMaxValue = Integer.MAX_VALUE; // 最大值
	protected float mProgressValue = 0; // 当前值
	/**
	 * Zero means unset: the solid branch draws nothing while this is 0.
	 */
	protected int mProgressColor = 0; // 当前进度颜色

	private boolean mUseGradientProgressColor = false; // 是否使用渐变色做进度条颜色
	/**
	 * Read only when the paint is first built; false gives a flat fill of mStartColor.
	 */
	private boolean mLinearGradient = false; // 是否使用线性渐变色做进度条颜色
	/**
	 * The gradient branch draws only when both the start color and the end color are nonzero.
	 */
	private int mStartColor = 0; // 渐变起始色
	private int mEndColor = 0;
	/**
	 * Corner radius in pixels, used only by the gradient branch.
	 */
	private int mCornerPixels; // 圆角值
	/**
	 * Set by reset; it makes onDraw ignore the progress fraction and fill the full width.
	 */
	private boolean mResetFlag = false; // 是否重置

	/**
	 * Reused across draws. Each pass first holds the clip bounds and then the full bar bounds.
	 */
	private RectF rectF = new RectF();

	public TextProgressBar(Context context) {
		super(context);

	}

	public TextProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TextProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The gradient spans x from 0 to the full view width. The clipped bar therefore shows only the
	 * colors under the progress, and CLAMP extends the edge colors beyond that span.
	 */
	private Paint createGradientPaint(int startColor, int endColor, float width) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		Shader shader = new LinearGradient(0, 0, width, 0, new int[] { startColor, endColor }, new float[] { 0, 1 }, Shader.TileMode.CLAMP);
		paint.setShader(shader);
		return paint;
	}

	private Paint createPaint(int color) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(color);
		return paint;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onDraw(Canvas canvas) {
		// Zero or negative progress draws no bar, but the text below is still drawn.
		if (mProgressValue > 0) {
			if ((!mUseGradientProgressColor) && mProgressColor != 0) {
				// At or above max the bar fills the whole width. Otherwise the width is scaled and
				// truncated: width 200, value 30 and max 100 give 60 pixels.
				int progressWidth = getWidth();
				if (mProgressValue < mMaxValue) {
					progressWidth = (int) (getWidth() * (mProgressValue / mMaxValue));
				}
				if (mProgressPaint == null) {
					mProgressPaint = createPaint(mProgressColor);
				}
				int height = getHeight();
				rectF.set(0, 0, progressWidth, height);
				// Clipping to the progress width and then drawing the rounded rectangle at full
				// width keeps the left end rounded and cuts the right edge straight. save and
				// restore keep the clip away from the text.
				canvas.save();
				canvas.clipRect(rectF, Region.Op.INTERSECT);

				rectF.set(0, 0, getWidth(), height);
				// A radius of half the height gives semicircular ends.
				canvas.drawRoundRect(rectF, 1.0f * height / 2, 1.0f * height / 2, mProgressPaint);
				canvas.restore();
			} else if (mUseGradientProgressColor && mStartColor != 0 && mEndColor != 0) {
				// Reset path: a full-width rounded fill with no clipping.
				if (mResetFlag) {
					rectF.set(0, 0, getWidth(), getHeight());
					// A new paint takes the start color; a cached paint, whose shader reset
					// removed, is recolored to the end color.
					if (mProgressPaint == null) {
						mProgressPaint = createPaint(mStartColor);
					} else {
						mProgressPaint.setColor(mEndColor);
					}
					canvas.drawRoundRect(rectF, mCornerPixels, mCornerPixels, mProgressPaint);
				} else {
					int progressWidth = getWidth();
					if (mProgressValue < mMaxValue) {
						progressWidth = (int) (getWidth() * (mProgressValue / mMaxValue));
					}
					// The first draw fixes the paint: either a gradient sized to the current width
					// or a flat start color. Later width changes do not rebuild it.
					if (mProgressPaint == null) {
						if (mLinearGradient) {
							mProgressPaint = createGradientPaint(mStartColor, mEndColor, getWidth());
						} else {
							mProgressPaint = createPaint(mStartColor);
						}
					}
					int height = getHeight();
					rectF.set(0, 0, progressWidth, height);
					canvas.save();
					canvas.clipRect(rectF, Region.Op.INTERSECT);

					rectF.set(0, 0, getWidth(), height);
					canvas.drawRoundRect(rectF, mCornerPixels, mCornerPixels, mProgressPaint);
					canvas.restore();
				}
			}
		}
		// Called last so the text sits over the bar.
		super.onDraw(canvas);
	}

	/**
	 * Progress is set to 100, but with the default max that fraction alone would round to zero, so
	 * it is the reset flag that gives the full width. Clearing the shader lets the cached paint
	 * show a flat color.
	 */
	public void reset(int startColor, int endColor, int cornerPixels) {
		if (mProgressPaint != null) {
			mProgressPaint.setShader(null);
		}
		mProgressValue = 100;
		mUseGradientProgressColor = true;
		mCornerPixels = cornerPixels;
		mResetFlag = true;
		mStartColor = startColor;
		mEndColor = endColor;
		invalidate();
	}

	public void setCorners(int corners) {
		mCornerPixels = corners;
	}

	public void setMax(float value) {
		mMaxValue = value;
	}

	public void setProgress(float value) {
		//如果value和mProgressValue的差异大于0.0001，再设置mProgressValue和刷新
		if(Math.abs(value - mProgressValue) > 0.0001f){
			mProgressValue = value;
			if (value > mMaxValue) {
				mProgressValue = mMaxValue;
			}
			invalidate();
		}
	}

	/**
	 * Takes effect only if it is set before the paint is first built and gradient mode is off.
	 */
	public void setProgressColor(int color) {
		mProgressColor = color;
	}

	/**
	 * Sends onDraw to the gradient branch; as with the solid color, these colors apply only when
	 * the paint is first built.
	 */
	public void useGradientProgressColor(int startcolor, int endColor, boolean isLinearGradient) {
		mUseGradientProgressColor = true;
		mLinearGradient = isLinearGradient;
		mStartColor = startcolor;
		mEndColor = endColor;
	}

}
