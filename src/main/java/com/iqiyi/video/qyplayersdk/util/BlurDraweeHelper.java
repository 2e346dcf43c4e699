/*
 * Loads an image from a URL string into a Fresco drawee view, with a box blur applied as a
 * post-processor on the decoded image.
 */
package com.iqiyi.video.qyplayersdk.util;

import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * fresco模糊图片的工具类
 */
public class BlurDraweeHelper {

    /**
     * radius and iterations go straight to Fresco's iterative box blur post-processor. Passing the
     * view's old controller lets Fresco reuse it for the new request.
     */
    public static void loadBlurredImage(SimpleDraweeView draweeView, String fileUrl, int radius, int iterations) {
        //非空判断
        if(TextUtils.isEmpty(fileUrl)) {
            // An empty or null URL returns before any request is built, so the view keeps showing
            // its current image.
            return ;
        }

        //创建模糊处理器
        IterativeBoxBlurPostProcessor blurProcessor = new IterativeBoxBlurPostProcessor(radius, iterations);
        //创建图片请求单位
        ImageRequest request =
                ImageRequestBuilder.newBuilderWithSource(
                        Uri.parse(fileUrl))
                        .setPostprocessor(blurProcessor)
                        .build();

        //创建Controller来控制图片显示
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setOldController(draweeView.getController())
                .setImageRequest(request)
                .build();

        //设置Controller
        draweeView.setController(controller);
    }
}
