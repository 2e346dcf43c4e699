/*
 * Draws a page indicator: a rounded translucent bar holding one small rounded point per page, with
 * the point at mPos in the selected colour. setCount sizes the view and precomputes the bar and
 * point rects, onDraw paints them, and setPosition moves the highlight. While the count is 1 or
 * less, nothing is drawn and position changes are ignored.
 */
package com.velreren.card.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.velreren.baselib.utils.ui.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class FocusGroupStatusBar extends View{

    public int mCount = 0;
    public int mPos = 0;
    private Paint paint;
    public int mWidth = 0;
    /**
     * A colour of 0 selects the built-in default in onDraw, so fully transparent cannot be chosen
     * through these fields.
     */
    protected int mSelectetPointColor = 0;
    protected int mPointColor = 0;
    protected int mBackColor = 0;

    private RectF rect;
    private List<RectF> roundRects;

    public  FocusGroupStatusBar(Context context){
        this(context,null);
    }

    public  FocusGroupStatusBar(Context context, AttributeSet attrs){
        this(context,attrs,0);
    }

    public  FocusGroupStatusBar(Context context, AttributeSet attrs,int defStyleAttr){
        super(context, attrs,defStyleAttr);
        init();
    }



    private  void init(){
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    }
    //设置组件大小
    private void setWidth(){
        // Six dp gaps surround four dp points: for 3 pages, 4*6 + 3*4 = 36 dp. Width is left
        // unchanged for a count of 1 or less.
        if(mCount > 1){
            mWidth = (mCount + 1)*(UIUtils.dip2px(getContext(), 6)) + mCount*(UIUtils.dip2px(getContext(), 4));
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(mCount <= 1){
            return;
        }
        // mWidth stays 0 until setCount has run with more than one page, so rect and roundRects
        // exist whenever this branch draws.
        if(mWidth > 0) {
            //绘制背景
            paint.setColor(mBackColor != 0 ? mBackColor : 0x42000000);
            canvas.drawRoundRect(rect, UIUtils.dip2px(getContext(), 6), UIUtils.dip2px(getContext(), 6), paint);

            //绘制点集合
            for (int i = 0; i < mCount; i++) {
                if (i == mPos) {
                    paint.setColor(mSelectetPointColor != 0 ? mSelectetPointColor : 0xff0bbe06);
                } else {
                    paint.setColor(mPointColor != 0 ? mPointColor : 0x62ffffff);
                }

                canvas.drawRoundRect(roundRects.get(i), UIUtils.dip2px(getContext(), 2), UIUtils.dip2px(getContext(), 2), paint);
            }
        }

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setColors(int back,int point,int selectPoint){
        mPointColor = point;
        mSelectetPointColor = selectPoint;
        mBackColor = back;
        invalidate();
    }

    public void setCount(int count){
        // A count of 1 or less hides the indicator and keeps the previous rects. The view must
        // already have RelativeLayout.LayoutParams.
        if(count <= 1){
            mCount = count;
            invalidate();
            return;
        }

            mCount = count;
            setWidth();
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)getLayoutParams();
            params.width = mWidth;
            params.height =  UIUtils.dip2px(getContext(), 12);
            setLayoutParams(params);
            // The bar is 12 dp tall and drawn with 6 dp corner radii, so its ends are fully
            // rounded.
            rect = new RectF(0, 0, mWidth, params.height);

            // Point i spans 6+10i to 10(i+1) dp across and 4 to 8 dp down. For 3 pages that gives
            // 6–10, 16–20 and 26–30 dp, leaving 6 dp after the last point inside the 36 dp bar.
            roundRects = new ArrayList<RectF>(mCount);
            for (int i = 0; i < mCount; i++) {
                RectF rectPoint = new RectF(UIUtils.dip2px(getContext(),6 + i * 10), UIUtils.dip2px(getContext(),4), UIUtils.dip2px(getContext(),10 * (i + 1)), UIUtils.dip2px(getContext(),8));
                roundRects.add(rectPoint);
            }

    }


    public void setPointColor(int point,int selectPoint){
        mPointColor = point;
        mSelectetPointColor = selectPoint;
        invalidate();
    }

    /**
     * The position is not checked against the count; a value outside 0..mCount-1 highlights no
     * point.
     */
    public void setPosition(int pos){
        if(mCount <= 1){
            return;
        }
        mPos = pos;
        invalidate();
    }

}
