/*
 * Text view that draws its centered text in two colors, split at a progress point, whenever
 * progress is strictly between 0 and 100. It keeps its own TextPaint, kept in step with the text
 * size and typeface, and draws the text itself in that range. At 0, 100 or outside that range,
 * drawing is left to the superclass. progress, leftColor and rightColor are inherited.
 */
package org.velreren.basecore.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;

public class CenterInserseTextView extends InverseTextView{
	private Paint textPaint;
	
	public CenterInserseTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CenterInserseTextView(Context context,AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void init(Context context, AttributeSet attrs) {
		super.init(context, attrs);
		textPaint = new TextPaint();
    	textPaint.setAntiAlias(true);
    	// Copies the current size and typeface. The overrides below keep them in step afterward,
    	// and their null checks cover calls made before init has created the paint.
    	textPaint.setTextSize(getTextSize());
    	textPaint.setTypeface(getTypeface());
	}
	
    @Override
    protected void onDraw(Canvas canvas) {
    	if(progress > 0 && progress < 100){
    		drawGradientText(canvas);
    	}else{
    		super.onDraw(canvas);
    	}
    }

	private void drawGradientText(Canvas canvas) {
		String text = getText().toString();
		int width = this.getMeasuredWidth();
		// Places the baseline so the text is vertically centered. Ascent is negative, so
		// subtracting the average of descent and ascent moves the baseline below the midline.
		float textPaintHeightY = getHeight() / 2.0f - ((textPaint.descent() / 2.0f) + (textPaint.ascent() / 2.0f));
		float textLen = textPaint.measureText(text);

		// Progress is read as a percentage of the view width.
		float progressRealWidth = (width * progress) / 100.0f;

		float textLeftX = ((float) width / 2 - textLen / 2);
		float textRightX = ((float) width / 2 + textLen / 2);

		float dx = progressRealWidth - textLeftX;

		// Fraction of the text width that lies left of the progress point. For example, width 200,
		// progress 50 and text 80 wide give a progress point at 100 and text from 60 to 140. Then
		// dx is 40 and gradientX is 0.5, so the left half of the text uses leftColor.
		float gradientX = dx / textLen;

		if (progressRealWidth <= textLeftX) {
			textPaint.setShader(null);
			textPaint.setColor(rightColor);
		} else if (progressRealWidth >= textRightX) {
			textPaint.setShader(null);
			textPaint.setColor(leftColor);
		} else {
			// Two stops at the same position make a hard edge rather than a blend. CLAMP extends
			// the end colors beyond the text span.
			Shader gradientShader = new LinearGradient(
					((float) width - textLen) / 2.0f, 0, ((float) width + textLen) / 2.0f, 0,
					new int[] {leftColor, rightColor }, 
			        new float[] {gradientX, gradientX }, 
			        Shader.TileMode.CLAMP);
			textPaint.setColor(rightColor);
			textPaint.setShader(gradientShader);
		}
		
		canvas.drawText(text, ((float) width - textLen) / 2.0f, textPaintHeightY, textPaint);
	}

	@Override
	public void setTextSize(float size) {
		super.setTextSize(size);
		if(textPaint != null){
			textPaint.setTextSize(getTextSize());
		}
	}
	@Override
	public void setTypeface(Typeface tf) {
		super.setTypeface(tf);
		if(textPaint != null){
			textPaint.setTypeface(tf);
		}
	}
}
