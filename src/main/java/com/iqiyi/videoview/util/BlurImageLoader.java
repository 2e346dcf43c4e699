/*
 * Loads a remote image into a Fresco drawee view with a box-blur postprocessor applied to the
 * decoded bitmap. The two int arguments go straight to the IterativeBoxBlurPostProcessor
 * constructor, which in Fresco takes an iteration count and a blur radius, whatever the parameter
 * names suggest.
 */
package com.iqiyi.videoview.util;

import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * 磨砂效果
 */
public class BlurImageLoader {

    public static void loadBlurImage(SimpleDraweeView imageView, String url, int bitmapwith, int bitmapHeight) {
        try {
            // A null or empty URL leaves the view showing whatever it had before; no request is
            // built.
            if (!TextUtils.isEmpty(url)) {
                ImageRequest imageRequest = ImageRequestBuilder
                        .newBuilderWithSource(Uri.parse(url))
                        .setPostprocessor(new IterativeBoxBlurPostProcessor(bitmapwith, bitmapHeight)).build();
                // Passing the view's current controller lets Fresco reuse it instead of building a
                // new one for each load.
                DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                        .setOldController(imageView.getController()).setImageRequest(imageRequest).build();
                imageView.setController(draweeController);
            }
        } catch (Exception e) {
            // Debug builds rethrow so a bad URL or view shows up at once, while release builds
            // only print the stack trace and carry on.
            if (DebugLog.isDebug()) {
                throw e;
            }else {
                e.printStackTrace();
            }
        }
    }
}
