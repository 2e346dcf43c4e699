package com.velreren.animation.layer;

import android.widget.ImageView;

/** Loads the pictures of layer widgets; the app may set its own on LayerEngine. */
public interface IImageLoader {
    void loadImage(ImageView imageView, String url);
}
