/*
 * Draws outlined text by rendering it twice per frame: first in the stroke colour with a thick,
 * fake-bold fill-and-stroke paint, then in the normal text colour with zero stroke width on top,
 * which fills the inner part of the outline. The colour is swapped both through reflection on
 * TextView's mCurTextColor and on the shared paint. Stroke width and colour come from XML
 * attributes.
 */
package org.velreren.card.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import java.lang.reflect.Field;

import org.velreren.basecard.common.utils.CardLog;
import org.velreren.video.card.R;

/**
 *  实现带描边的TextView 的通用版本
 */
public class StrokeTextView extends TextView {

	private int strokeWidth;
	private int strokeColor;

	/**
	 * Built from code, stroke width and colour stay 0, so the outline pass draws nothing visible.
	 */
	public StrokeTextView(Context context) {
		super(context);
	}

	public StrokeTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public StrokeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Absent attributes default to 0, meaning a transparent stroke colour and no stroke width.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StrokeTextView, defStyle, 0);
		strokeColor = a.getColor(R.styleable.StrokeTextView_stroke_text_border_color, 0);
		strokeWidth = a.getDimensionPixelSize(R.styleable.StrokeTextView_stroke_text_border_width, 0);
		a.recycle();
	}

	private void setTextColorUseReflection(int color) {
		//setTextColor(X)获取的是private变量 mTextColor，因此需要使用反射获取
		//mCurTextColor变量才是TextView真正用于显示的字体颜色
		Field textColorField;
		try {
			textColorField = TextView.class.getDeclaredField("mCurTextColor");
			textColorField.setAccessible(true);
			// Writes the colour TextView actually draws with; on failure the error is only logged,
			// and the paint colour is still set afterwards.
			textColorField.set(this, color);
			textColorField.setAccessible(false);
		} catch (NoSuchFieldException |IllegalArgumentException |IllegalAccessException e) {
			CardLog.e(TAG, e);
		}

		//修改画笔颜色，否则无效
		textPaint.setColor(color);
	}

	/**
	 * 在文字描边的类型下，是否需要边线
	 */
	private boolean m_bDrawSideLine = true;

	private static final String TAG = "StrokeTextView";
	TextPaint textPaint = this.getPaint();//使用画笔让文字加粗实现描边效果

	@Override
	protected void onDraw(Canvas canvas) {
		if (m_bDrawSideLine) {
			//描边
			setTextColorUseReflection(strokeColor);

			// 设置描边的粗细
			textPaint.setStrokeWidth(strokeWidth);
			textPaint.setStyle(Paint.Style.FILL_AND_STROKE);//需要加这一句native绘制才会起效

			// 描边的时候需要画笔自身加粗
			textPaint.setFakeBoldText(true);

			//阴影设置
			textPaint.setShadowLayer(0, 0, 0, 0);

			//画描边
			super.onDraw(canvas);

			//重设颜色，必须重设，因为如果不设置，范围会覆盖前面的设置，那样就会出现内部被掏空的效果
			setTextColorUseReflection(getTextColors().getDefaultColor());

			// 还原画笔的粗细
			textPaint.setStrokeWidth(0);
			// The paint is the same object TextView draws with, so every setting changed for the
			// outline is reset before the fill pass; the fill uses the default-state text colour.
			textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
			textPaint.setFakeBoldText(false);
			textPaint.setShadowLayer(0, 0, 0, 0);

		}

		// Always runs; when the outline flag is set this is the second pass, the fill.
		super.onDraw(canvas);
	}

}
