/*
 * Base image loader whose setImageUrl overloads all end in the three-argument setImageUrl(view,
 * url, listener), which throws here, so a concrete loader must override at least that one. The
 * other overloads add behaviour around it: they set a placeholder first, swap in a failure
 * drawable, wrap the bitmap into a rounded or circular drawable, or forward results to the
 * caller's listener. isInit stores a context once and calls init the first time. cancel, init and
 * onDestroy are empty hooks for subclasses.
 */
package org.teldetix.video.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import org.teldetix.video.image.listener.ImageResultListener;
import org.teldetix.video.image.view.CircleDrawable;
import org.teldetix.video.image.view.RoundDrawable;

public class BaseImageLoader {


    /**
     * Set by subclass constructors or by the first isInit call; once it is non-null, isInit no
     * longer runs init.
     */
    protected Context mContext;



    /**
     * 初始化
     */
    public void init() {
    }

    /**
     * 根据imageview上下文进行初始化
     */
    public void isInit(Context context) {
        if (mContext == null) {
            mContext = context;
            init();
        }
    }

    public void cancel() {

    }

    /**
     * The success callback is empty, so the image loaded by the three-argument overload must reach
     * the view by itself; only a failure changes the view here.
     */
    public void setImageUrl(final PlayerDraweView view, final String url, final Drawable placeholder, final Drawable failure) {
        if (placeholder != null) {
            view.setImageDrawable(placeholder);
        }
        setImageUrl(view, url, new ImageResultListener() {
            @Override
            public void success(Bitmap bitmap, int width, int height, String url) {

            }

            @Override
            public void fail(int status, String msg) {
                view.setImageDrawable(failure);
            }
        });
    }

    /**
     * Every other overload in this class ends in this call, so a subclass that does not override
     * it makes all of them throw.
     */
    public void setImageUrl(PlayerDraweView view, String url, ImageResultListener listener){
        throw new RuntimeException("请实现 setImageUrl(PlayerDraweView imageView, String url, ImageResultListener listener)");
    }

    public void setImageUrl(final PlayerDraweView view, final String url, final ImageResultListener listener, final Drawable placeholder, final Drawable failure) {

        if (placeholder != null) {
            view.setImageDrawable(placeholder);
        }

        setImageUrl(view, url, new ImageResultListener() {
            @Override
            public void success(Bitmap bitmap, int width, int height, String url) {
                if (listener != null) {
                    // Reports the bitmap's own width and height rather than the values the inner
                    // loader passed.
                    listener.success(bitmap, bitmap.getWidth(), bitmap.getHeight(), url);
                }
            }

            @Override
            public void fail(int status, String msg) {
                if (failure != null) {
                    view.setImageDrawable(failure);
                }
                if (listener != null) {
                    listener.fail(status, msg);
                }
            }
        });
    }

    /**
     * 可按路径进行圆角或圆
     * @param view  图像view
     * @param url 图像路径
     * @param listener  回调接口，包括成功和失败
     * @param isRound   是否圆角
     * @param borderWidth  边宽
     */
    public void setImageUrl(final PlayerDraweView view, String url, final ImageResultListener listener , final boolean isRound, final int borderWidth, final boolean withBorder) {
        setImageUrl(view, url, new ImageResultListener() {
            @Override
            public void success(Bitmap bitmap, int width, int height, String url) {
                Drawable mDrawable;
                // isRound picks a RoundDrawable with a fixed colour and a border of 3 when
                // withBorder is set, or 0 otherwise. The other branch gives a CircleDrawable whose
                // second argument is borderWidth doubled, so 4 becomes 8.
                if (isRound) {
                    mDrawable = new RoundDrawable(bitmap, 0xff76ba00, withBorder ? 3 : 0, true);
                }else{
                    mDrawable = new CircleDrawable(bitmap, borderWidth * 2, 0);
                }
                view.setImageDrawable(mDrawable);
                if (listener != null) {
                    listener.success(bitmap, bitmap.getWidth(), bitmap.getHeight(), url);
                }
            }

            @Override
            public void fail(int statusCode, String msg) {
                if (listener != null) {
                    // The loader's status code is replaced by -1.
                    listener.fail(-1, msg);
                }
            }
        });
    }

    /**
     * 可按set进行四个角的处理,默认的为正常图像
     * @param view  图像view
     * @param url 图像路径
     * @param listener  回调接口，包括成功和失败
     * @param radii  四个角，从左上角开始顺时针，共8个；four corners clockwise,total are 8
     */
    public void setImageUrl(final PlayerDraweView view, String url, final ImageResultListener listener , float[] radii) {
        // radii are ignored here, so the image loads unshaped unless a subclass overrides this.
        setImageUrl(view, url, listener);
    }

    /**
     *  扩展参数，扩展性比较大
     * @param view 图像view
     * @param url 图像路径
     */
    public void setImageUrl(final PlayerDraweView view, String url, Object... ms) {
        // The extra arguments are ignored here, and both results are dropped.
        setImageUrl(view, url, new ImageResultListener() {
            @Override
            public void success(Bitmap bitmap, int width, int height, String url) {

            }

            @Override
            public void fail(int status, String msg) {

            }
        });
    }




    /**
     * 当activity/fragment 释放的时候的调用
     */
    public void onDestroy() {
    }
}
