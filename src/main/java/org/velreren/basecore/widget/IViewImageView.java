/*
 * An ImageView that can fix its height to a multiple of its width and can start an image load
 * through the shared ImageLoader. The ratio comes from the KeepRatioImageView ratio attribute or
 * from setHeightRatio. onMeasure applies it whenever it is above zero.
 */
package org.velreren.basecore.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.widget.R;

public class IViewImageView extends ImageView {
    public IViewImageView(Context context) {
        super(context);
    }

    /**
     * Height divided by width. Zero or below means the normal ImageView measurement is used.
     */
    private float ratio;//长宽比例

    public IViewImageView(Context context, AttributeSet attr) {
        super(context, attr);
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attr, R.styleable.KeepRatioImageView, 0, 0);
        try {
            ratio = a.getFloat(R.styleable.KeepRatioImageView_ratio, 0);
        } finally {
            a.recycle();
        }
    }

    /**
     * The load does not run at once. It is wrapped in a Task that is bound to the context, given a
     * dependency on the image-loader init task id and submitted with postUI.
     */
    public void loadImage(final Context context, final String url, final AbstractImageLoader.ImageListener listener) {
        new org.velreren.basecore.task.Task("IViewImageView") {
            @Override
            public void doTask() {
                ImageLoader.loadImage(context, url, listener);
            }
        }.bind(context)
                .dependOn(new int[]{R.id.task_main_app_init_image_loader})
                .postUI();
    }

    public double getHeightRatio() {
        return ratio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ratio > 0) {
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            int w = widthSize;
            // The spec size is used whatever its mode. For example, width 400 at ratio 0.75 gives
            // height 300, and the cast drops any fraction.
            int h = (int) (widthSize * ratio);
            setMeasuredDimension(w, h);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * 设置长宽比例
     */
    public void setHeightRatio(float ratio) {
        if (Math.abs(this.ratio - ratio) > 0.000001f) {
            this.ratio = ratio;
            requestLayout();
        }
    }
}
