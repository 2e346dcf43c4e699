/*
 * An ImageView that, when its drawable is a BitmapDrawable, draws the bitmap clipped to a circle
 * with a light grey 2-pixel ring and stretches the result to the view's size. Any other drawable
 * is drawn by ImageView as usual.
 */
package com.iqiyi.qyplayercardview.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundView extends ImageView {
    private Paint paint = new Paint();

    public RoundView(Context context) {
        this(context, null);
    }

    public RoundView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Builds the circular image in an offscreen bitmap of the source's size and then draws that
     * bitmap onto the view canvas. A null bitmap draws nothing.
     */
    private void getCircleBitmap(Bitmap bitmap, Canvas canvas){
        if(bitmap == null){
            return;
        }
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),bitmap.getHeight(),Bitmap.Config.ARGB_8888);
        if(output == null){
            return;
        }
        Canvas outputCanvas = new Canvas(output);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        paint.setAntiAlias(true);
        // The output starts fully transparent, so SRC_IN keeps bitmap pixels only where the circle
        // was painted.
        outputCanvas.drawARGB(0, 0, 0, 0);
        //设置画笔色为浅灰色
        paint.setColor(0xffe1e1e1);
        // The radius is half the width and is also used as the centre's y, so the circle follows
        // the bitmap's width.
        float ra = bitmap.getWidth() / 2.0F;
        outputCanvas.drawCircle(ra, ra, ra, paint);//画一个圆
        //取两个矩形的相交部分(圆形和图片之外的部分不会保留)
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        //绘制图形
        outputCanvas.drawBitmap(bitmap, rect, rect, paint);

        // A fresh paint keeps the SRC_IN mode away from the ring.
        paint = new Paint();
        paint.setAntiAlias(true);    // 设置画笔的锯齿效果
        paint.setColor(0xffe1e1e1);
        paint.setStyle(Paint.Style.STROKE);  // 设置空心
        paint.setStrokeWidth(2);
        // A radius of ra - 1 with a 2-pixel stroke keeps the ring inside the bitmap's edge.
        outputCanvas.drawCircle(ra, ra, ra - 1, paint);

        Rect outputRect = new Rect (0, 0, output.getWidth(), output.getHeight());
        // The destination is the whole view, so the output is scaled to the view's width and
        // height.
        Rect tempRect = new Rect(0, 0, getWidth(), getHeight());
        paint.reset();
        canvas.drawBitmap(output,outputRect,tempRect,paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            getCircleBitmap(bitmap,canvas);
        }else{
            super.onDraw(canvas);
        }
    }
}
