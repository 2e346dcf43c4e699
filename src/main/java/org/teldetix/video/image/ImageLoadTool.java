/*
 * Process-wide entry point for loading images into PlayerDraweView instances. It holds one
 * BaseImageLoader, a FrescoLoader by default, and forwards setImageUrl and cancel calls to it.
 * bindAdapter swaps the loader and destroys the old one first. The forwarding methods do nothing
 * while no loader is bound.
 */
package org.teldetix.video.image;

import android.content.Context;
import android.graphics.drawable.Drawable;

import org.teldetix.video.image.adapter.FrescoLoader;
import org.teldetix.video.image.listener.ImageResultListener;
import org.teldetix.video.mode.PlayerGlobalStatus;

public class ImageLoadTool {

    private BaseImageLoader mImageLoader;
    /**
     * Created on the first getInstance call and then returned to every caller.
     */
    private static ImageLoadTool sInstance;


    /**
     * The context argument is not used; the default loader is built on
     * PlayerGlobalStatus.playerGlobalContext. init is called here because FrescoLoader's
     * constructor stores that context, and if it is non-null, isInit never calls init.
     */
    private ImageLoadTool(Context context) {
        mImageLoader = new FrescoLoader(PlayerGlobalStatus.playerGlobalContext);
        mImageLoader.init();
    }

    public static ImageLoadTool getInstance(Context context){
        if (sInstance == null) {
            sInstance = new ImageLoadTool(context);

        }
        return sInstance;
    }

    /**
     * 更改适配器；旧的适配器会先被onDestroy
     * @param mImageLoader 图像加载
     */
    public void bindAdapter(BaseImageLoader mImageLoader, int loaderType) {
        if (this.mImageLoader != null) {
            this.mImageLoader.onDestroy();
            this.mImageLoader = null;
        }
        if (mImageLoader != null) {
            this.mImageLoader = mImageLoader;
            this.mImageLoader.init();
        }
    }

    /**
     * Reaches only the current loader: DefaultImageLoader pauses its work there, while the base
     * class and FrescoLoader do nothing.
     */
    public void cancel() {
        if (this.mImageLoader != null) {
            this.mImageLoader.cancel();
        }
    }

    public void setImageUrl(PlayerDraweView view, String url, Drawable mPlaceholderDrawable, Drawable mFailureDrawable) {
        if (this.mImageLoader != null) {
            this.mImageLoader.setImageUrl(view, url, mPlaceholderDrawable, mFailureDrawable);
        }
    }

    public void setImageUrl(PlayerDraweView view, String url, ImageResultListener listener) {
        if (this.mImageLoader!= null) {
            this.mImageLoader.setImageUrl(view, url, listener);
        }
    }

    public void setImageUrl(final PlayerDraweView view, final String url, final ImageResultListener listener, final Drawable placeholder, final Drawable failure) {
        if (this.mImageLoader!= null) {
            this.mImageLoader.setImageUrl(view, url, listener, placeholder, failure);
        }

    }

    /**
     * 可按路径进行圆角或圆
     * @param view  图像view
     * @param url 图像路径
     * @param listener  回调接口，包括成功和失败
     * @param isRound   是否圆角
     * @param borderWidth  边宽
     */
    public void setImageUrl(final PlayerDraweView view, String url, final ImageResultListener listener, final boolean isRound, final int borderWidth, final boolean withBorder) {
        if (this.mImageLoader!= null) {
            this.mImageLoader.setImageUrl(view, url, listener, isRound, borderWidth, withBorder);
        }
    }

    /**
     * 可按set进行四个角的处理,默认的为正常图像
     * @param view  图像view
     * @param url 图像路径
     * @param listener  回调接口，包括成功和失败
     * @param radii  四个角，从左上角开始顺时针，共8个；four corners clockwise,total are 8
     */
    public void setImageUrl(final PlayerDraweView view, String url, final ImageResultListener listener , float[] radii) {
        if (this.mImageLoader!= null) {
            this.mImageLoader.setImageUrl(view, url,listener, false, radii);
        }
    }

    public void setImageUrl(PlayerDraweView view, String url, Object... ms){
        if (this.mImageLoader!= null) {
            this.mImageLoader.setImageUrl(view, url, ms);
        }
    }
}
