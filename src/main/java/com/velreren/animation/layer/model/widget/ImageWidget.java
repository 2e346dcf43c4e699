package com.velreren.animation.layer.model.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.annotations.SerializedName;
import com.velreren.animation.layer.LayerEngine;

/** A picture of a layer, loaded from its url by the engine's image loader. */
public class ImageWidget extends Widget {

    @SerializedName("url")
    protected String url;

    @Override
    protected View createView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        LayerEngine.getInstance().getImageLoader().loadImage(imageView, url);
        return imageView;
    }

    public String getUrl() {
        return url;
    }
}
