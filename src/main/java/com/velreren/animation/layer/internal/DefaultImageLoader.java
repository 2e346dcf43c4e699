package com.velreren.animation.layer.internal;

import android.widget.ImageView;

import com.velreren.animation.layer.IImageLoader;

import org.velreren.basecore.imageloader.ImageLoader;

/** The layer engine's image loader unless the app sets another: the app's image loader, by url tag. */
public class DefaultImageLoader implements IImageLoader {

    @Override
    public void loadImage(ImageView imageView, String url) {
        if (imageView == null || url == null || url.isEmpty()) {
            return;
        }
        imageView.setTag(url);
        ImageLoader.loadImage(imageView);
    }
}
