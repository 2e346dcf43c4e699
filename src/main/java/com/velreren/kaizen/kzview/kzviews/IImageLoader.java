package com.velreren.kaizen.kzview.kzviews;

import android.widget.ImageView;

/**
 * Loads an image uri into an image view for the Kaizen views.
 */
public interface IImageLoader {
    void load(ImageView imageView, String uri);
}
