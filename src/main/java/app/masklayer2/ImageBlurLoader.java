/*
 * Loads an image from a URL into a Fresco drawee view, with an iterative box blur applied as a
 * postprocessor.
 */
package app.masklayer2;

import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class ImageBlurLoader {


    public static void loadBlurredImage(SimpleDraweeView simpleDraweeView, String url, int iterations, int blurRadius) {
        // An empty or null url returns before the view is touched, so the view keeps whatever
        // image it already had.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Passing the old controller lets Fresco reuse it. iterations and blurRadius go straight
        // to IterativeBoxBlurPostProcessor.
        simpleDraweeView.setController(Fresco.newDraweeControllerBuilder().setOldController(simpleDraweeView.getController()).setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).setPostprocessor(new IterativeBoxBlurPostProcessor(iterations, blurRadius)).build()).build());
    }
}
