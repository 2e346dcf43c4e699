/*
 * Chooses which registered AbstractImageLoader serves an ImageRequest, based on the type of its
 * view. Loaders are stored by setLoader. Fresco counts only when the config enables it and a
 * Fresco loader has been set. The Glide checks always return false, so in practice a request goes
 * to the Fresco loader or falls back to the legacy loader. A view that is neither a
 * SimpleDraweeView nor an ImageView throws IllegalStateException.
 */
package org.velreren.basecore.imageloader;

import android.view.View;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;

public final class ImageLoaderSelector {

    private AbstractImageLoader mLegacyLoader;
    private AbstractImageLoader mFrescoLoader;
    private AbstractImageLoader mGlideLoader;
    private ImageLoaderConfig mLoaderConfig;
    private boolean mGlideExist = false;

    public ImageLoaderSelector(ImageLoaderConfig config) {
        mLoaderConfig = config;
        mGlideExist = isGlideExist();
    }

    private boolean frescoEnable() {
        // Equivalent to the config flag being set and a Fresco loader being stored.
        return !(!mLoaderConfig.frescoEnable() || mFrescoLoader == null);
    }

    // Glide 加载器目前始终不启用
    private boolean glideEnable(View view) {
        return false;
    }

    private static boolean isGlideExist() {
        return false;
    }

    /**
     * 根据请求的view选择图片加载器
     */
    public AbstractImageLoader selectLoader(final ImageRequest imageRequest) {
        View view = imageRequest.getView();
        if (view != null) {
            // SimpleDraweeView is an ImageView subclass, so it has to be tested before the
            // ImageView branch.
            if (view instanceof SimpleDraweeView) {
                if (frescoEnable()) {
                    return mFrescoLoader;
                } else if (glideEnable(view)) {
                    return mGlideLoader;
                }
            } else if (view instanceof ImageView) {
                if (glideEnable(view)) {
                    return mGlideLoader;
                } else if (frescoEnable()) {
                    return mFrescoLoader;
                }
            } else {
                if (glideEnable(view)) {
                    return mGlideLoader;
                } else {
                    // Because glideEnable always returns false, every view type other than these
                    // two ends up here.
                    throw new IllegalStateException("unsupported view type=" + view.getClass().getName());
                }
            }
        } else {
            if (glideEnable(null)) {
                return mGlideLoader;
            } else if (frescoEnable()) {
                return mFrescoLoader;
            }
        }

        // This is null when no legacy loader has been set.
        return mLegacyLoader;
    }

    /**
     * 存入图片加载器
     */
    public void setLoader(AbstractImageLoader.ImageLoaderType loaderType, AbstractImageLoader abstractImageLoader) {
        // A null loaderType throws NullPointerException in the enum switch.
        switch (loaderType) {
            case LEGACY_LOADER:
                mLegacyLoader = abstractImageLoader;
                break;
            case FRESCO_LOADER:
                mFrescoLoader = abstractImageLoader;
                break;
            case GLIDE_LOADER:
                mGlideLoader = abstractImageLoader;
                break;
            default:
                break;
        }
    }

    /**
     * 设置暂停加载
     */
    public void setPauseLoad(boolean flag) {
        // The legacy loader is paused unconditionally, so it must have been set first or this call
        // throws NullPointerException.
        mLegacyLoader.setPause(flag);
        if (frescoEnable()) {
            mFrescoLoader.setPause(flag);
        }
        if (glideEnable(null)) {
            mGlideLoader.setPause(flag);
        }
    }
}
