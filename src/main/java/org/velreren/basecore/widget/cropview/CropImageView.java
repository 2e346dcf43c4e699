/*
 * Shows a bitmap scaled to fit the view and centred, with a CropHighLightView child on top for
 * choosing a region, and cuts that region out of the original bitmap. setImageBitmap records the
 * bitmap bounds and sets the crop to the whole bitmap. On the first layout with a bitmap,
 * fitImageToView builds imageMatrix, maps both rects in place into view coordinates, and gives
 * imageRect to the child as its bounds. getCropImage reverses that mapping, using mScale and the
 * image offset, to get bitmap pixel coordinates.
 */
package org.velreren.basecore.widget.cropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.ViewGroup;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * 支持裁剪的CropImageView
 */
public class CropImageView extends ViewGroup {
    private Context mContext;
    private boolean cropping = false;
    /**
     * Bitmap-to-view scale set by fitImageToView, which getCropImage divides by to convert back; 1
     * until then.
     */
    private float mScale = 1;
    /**
     * Makes the fitting run only once, since mapRect changes the rects in place and a second run
     * would scale them again.
     */
    private boolean matrixApplied = false; // 是否已调整ImageMatrix

    private RectF imageRect;
    private RectF cropRect;

    private Paint mPaint;
    private Matrix imageMatrix; // 图像矩阵，管理图像大小缩放和移动

    private Bitmap bitmap;
    private CropHighLightView cropView;

    public CropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void fitImageToView() {
        if (bitmap != null && !matrixApplied) {
            int imageWidth = bitmap.getWidth(); // 原始图片宽度
            int imageHeight = bitmap.getHeight(); // 原始图片高度
            int viewWidth = getWidth();// 控件宽度
            int viewHeight = getHeight();
            // The smaller ratio fits the whole image inside the view. Example: a 1080×1920 view
            // and a 2160×2160 image give a scale of 0.5, an on-screen size of 1080×1080, deltaX 0
            // and deltaY 420.
            mScale = Math.min((viewWidth * 1.0f / imageWidth), 1.0f
                    * viewHeight / imageHeight);
            float deltaX = Math.max((viewWidth - (imageWidth * mScale)) / 2,
                    0);
            float deltaY = Math.max((viewHeight - (imageHeight * mScale)) / 2,
                    0);

            DebugLog.v("CropImageView", "viewWidth = ", viewWidth, ",viewHeight = ", viewHeight, ",imageWidth = ",
                    imageWidth, ",imageHeight = ", imageHeight);
            imageMatrix.reset();
            imageMatrix.postScale(mScale, mScale);
            imageMatrix.postTranslate(deltaX, deltaY);
            // Maps imageRect in place from bitmap pixels to view coordinates.
            imageMatrix.mapRect(imageRect);// 图片矩形映射到控件坐标
            matrixApplied = true;

            if (cropView != null) {
                cropRect = cropView.getCropRect();
                if (cropRect != null) {
                    // Maps the child's own crop rect object in place, so the child and this view
                    // keep sharing it.
                    imageMatrix.mapRect(cropRect);
                    cropView.setImageRect(imageRect);
                }
            }

            DebugLog.v("CropImageView", "scale = ", mScale, ",deltaX = ", deltaX, ",deltaY = ", deltaY, "imageRect = ", cropRect);
        }
    }

    public void setImageBitmap(Bitmap bitmap) {
        if (this.bitmap != bitmap) {
            this.bitmap = bitmap;
            // The crop starts as the full bitmap, in bitmap pixels, until layout maps it.
            imageRect = new RectF(0, 0, this.bitmap.getWidth(), this.bitmap.getHeight());
            cropView.setCropSize(this.bitmap.getWidth(), this.bitmap.getHeight());
        }
    }

    private void init(Context context) {
        mContext = context;

        imageMatrix = new Matrix();
        mPaint = new Paint();

        cropView = new CropHighLightView(mContext);
        addView(cropView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public Bitmap getCropImage() {
        // Before layout has mapped a crop, the original bitmap is returned as it is.
        if (cropRect == null)
            return bitmap;
        cropping = true;

        // Subtracting the image's on-screen origin and dividing by mScale gives bitmap pixels; for
        // example, a scale of 0.5, an image left of 0 and a crop left of 100 give x = 200. Sizes
        // below 1 are raised to 1 because createBitmap rejects a width or height of 0.
        final int x = (int) ((cropRect.left - imageRect.left) / mScale);
        final int y = (int) ((cropRect.top - imageRect.top) / mScale);
        final int width = (int) (cropRect.width() / mScale);
        final int height = (int) (cropRect.height() / mScale);
        Bitmap crop = Bitmap.createBitmap(bitmap, x, y, width > 0 ? width : 1, height > 0 ? height : 1);
        cropping = false;
        return crop;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null && !bitmap.isRecycled() && imageMatrix != null) {
            canvas.drawBitmap(bitmap, imageMatrix, mPaint);
            DebugLog.v("CropImageView", "onDraw");
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Runs in onLayout because getWidth and getHeight are known by then.
        fitImageToView();
        cropView.layout(l, t, l + cropView.getMeasuredWidth(), t + cropView.getMeasuredHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The child is measured with this view's own specs, so it matches this view's size.
        cropView.measure(widthMeasureSpec, heightMeasureSpec);
    }
}
