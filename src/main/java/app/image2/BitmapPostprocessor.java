/*
 * A Fresco postprocessor that turns each decoded bitmap gray through ImageUtils.
 */
package app.image2;

import android.graphics.Bitmap;

import com.facebook.imagepipeline.request.BasePostprocessor;

import app.imagefx.ImageUtils;

/**
 * 自定义Postprocessor
 */
public class BitmapPostprocessor extends BasePostprocessor {
    @Override
    public void process(Bitmap bitmap) {
        ImageUtils.grayscaleBitmap(bitmap);
    }

}
