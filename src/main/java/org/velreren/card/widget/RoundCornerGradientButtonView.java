/*
 * A button view that, after its normal drawing, strokes a rounded-rectangle outline painted with a
 * horizontal gradient from startColor at the left edge to endColor at the right. The fluent
 * setters only store values, and draw reads them on its next pass. The radius, stroke width and
 * both colours all start at 0.
 */
package org.velreren.card.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;

import org.velreren.basecard.v3.widget.ButtonView;

public class RoundCornerGradientButtonView extends ButtonView
{
	private float radius = 0;
	private float strokeWidth = 0;
	
	private int startColor = 0;
	private int endColor = 0;
	
    private Paint mPaint;
    private Rect mRect;
    
    public RoundCornerGradientButtonView(Context context, AttributeSet attrs,
            int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }

    public RoundCornerGradientButtonView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public RoundCornerGradientButtonView(Context context)
    {
        super(context);
        init();
    }
    
    private void init() {
    	mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }
    
    /**
     * Each setter returns this so that calls can be chained.
     */
    public RoundCornerGradientButtonView setRadius(float _radius) {
    	radius = _radius;
    	return this;
    }
    
    public RoundCornerGradientButtonView setStrokeWidth(float _strokeWidth) {
    	strokeWidth = _strokeWidth;
    	return this;
    }
    
	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		
		canvas.save();
		
		mRect = canvas.getClipBounds();
		mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(strokeWidth);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        
        // The gradient runs along the vertical centre line from x 0 to the view width and is
        // clamped outside that range.
        Shader s = new LinearGradient(0, getHeight()/2.0F, getWidth(), getHeight()/2.0F, 
        		startColor, endColor, Shader.TileMode.CLAMP);
        mPaint.setShader(s);
        
        // Insets the clip bounds by strokeWidth on every side so the stroke stays inside the view.
        // For example, bounds 0,0,200,80 with a width of 4 become 4,4,196,76.
        RectF r = new RectF(mRect);
        r.left += strokeWidth;
        r.right -= strokeWidth;
        r.top += strokeWidth;
        r.bottom -= strokeWidth;
        canvas.drawRoundRect(r, radius, radius, mPaint);
        
        canvas.restore();
	}
	
	public RoundCornerGradientButtonView setStartColor(int start) {
		startColor = start;
		return this;
	}
	
	public RoundCornerGradientButtonView setEndColor(int end) {
		endColor = end;
		return this;
	}
}
