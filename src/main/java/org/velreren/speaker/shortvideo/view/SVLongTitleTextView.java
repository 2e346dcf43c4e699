/*
 * Text view that replaces normal text drawing with one line of text painted in a horizontal
 * two-colour gradient and centred in the view. Each draw rebuilds the shader from the current
 * measured width and text bounds.
 */
package org.velreren.speaker.shortvideo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 短视页面长title使用的textview
 */
public class SVLongTitleTextView extends AppCompatTextView {

	private Paint paint;
	private LinearGradient gradient;
	private int viewWidth = 0;
	private Rect textBounds = new Rect();

	
	public SVLongTitleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// 用渐变色将文字居中绘制，不调用super.onDraw
		viewWidth = this.getMeasuredWidth();
		// getPaint returns the view's own text paint, so the shader set below stays on that paint
		// after drawing.
		paint = this.getPaint();

        String text = getText().toString();

		paint.getTextBounds(text, 0, text.length(), textBounds);

		// The gradient spans the whole measured width, so colours follow position in the view
		// rather than the text's own extent.
		gradient = new LinearGradient(0, 0, viewWidth, 0, new int[] { 0xFF00E138,  0xFF2FCDF2}, null, Shader.TileMode.REPEAT);
        paint.setShader(gradient);

        // Centres the text's bounding box, with y as the baseline. For example, height 100 and
        // bounds height 20 give y 60. Padding, gravity and wrapping play no part because
        // super.onDraw is never called.
        canvas.drawText(text,
                getMeasuredWidth() / 2 - textBounds.width() / 2,
                getMeasuredHeight() / 2 + textBounds.height() / 2,
                paint);
	}

}
