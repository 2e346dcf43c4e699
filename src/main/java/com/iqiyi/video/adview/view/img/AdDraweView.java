/*
 * Shows ad images through a Fresco drawee and reports load results to an ImageAdListener. URLs or
 * Uris become draw controllers that autoplay animations, and the options variants first replace
 * the hierarchy with rounding and border settings. A success callback carries an AdImageInfo with
 * width, height and source, while a failure reports -1. One variant also runs a separate
 * decoded-bitmap fetch through the image pipeline to learn the size, and posts its result back to
 * the view's thread.
 */
package com.iqiyi.video.adview.view.img;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import org.teldetix.video.utils.ScreenUtils;
import org.velreren.basecore.widget.QiyiDraweeView;

public class AdDraweView extends QiyiDraweeView {
    public AdDraweView(Context context) {
        super(context);
    }

    /**
     * Builds a new hierarchy on each call, so earlier rounding or border settings are dropped.
     */
    private void setHierarchy(AdImageOptions adImageOptions) {
        RoundingParams roundingParams;
        GenericDraweeHierarchy build = new GenericDraweeHierarchyBuilder(getResources()).build();
        if (adImageOptions.isCircle()) {
            roundingParams = new RoundingParams();
            roundingParams.setRoundAsCircle(true);
        } else {
            float cornerRadius = adImageOptions.getCornerRadius();
            // The configured radius is doubled, e.g. 4 becomes 8.
            cornerRadius *= 2.0f;
            roundingParams = RoundingParams.fromCornersRadius(cornerRadius);
        }
        int borderColor = adImageOptions.getBorderColor();
        // A value of -1 leaves the border colour unset.
        if (borderColor != -1) {
            roundingParams.setBorderColor(borderColor);
        }
        float borderWidth = adImageOptions.getBorderWidth();
        if (borderWidth > 0.0f) {
            roundingParams.setBorderWidth(borderWidth);
        }
        build.setRoundingParams(roundingParams);
        setHierarchy(build);
    }

    @Override
    public void setImageURI(String str) {
        // Null or empty input leaves the current controller and image in place.
        if (TextUtils.isEmpty(str)) {
            return;
        }
        setController(Fresco.newDraweeControllerBuilder().setAutoPlayAnimations(true).setUri(str).build());
    }

    /**
     * Width comes from positive layout params, otherwise the screen width; height comes from
     * positive layout params, otherwise 1. For example, a MATCH_PARENT width (-1) with a
     * WRAP_CONTENT height (-2) gives the screen width by 1.
     */
    public ResizeOptions getResizeOption() {
        int screenWidth;
        int i = 1;
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams == null || (screenWidth = layoutParams.width) <= 0) {
            screenWidth = ScreenUtils.getScreenWidth();
        }
        if (layoutParams != null && layoutParams.height > 0) {
            i = layoutParams.height;
        }
        return new ResizeOptions(screenWidth, i);
    }

    public AdDraweView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public AdDraweView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    public void loadUrlWithOptions(String str, AdImageOptions adImageOptions) {
        // Without options this falls back to setImageURI; with options the URL is not checked for
        // emptiness.
        if (adImageOptions == null) {
            setImageURI(str);
        } else {
            setHierarchy(adImageOptions);
            setController(Fresco.newDraweeControllerBuilder().setAutoPlayAnimations(true).setUri(str).build());
        }
    }

    /**
     * An empty URL returns before any controller is set, so the listener is never called.
     */
    public void loadUrlWithCallback(String url, final ImageAdListener imageAdListener) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        setController(Fresco.newDraweeControllerBuilder().setAutoPlayAnimations(true).setControllerListener(new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFailure(String id, Throwable th) {
                ImageAdListener imageAdListener2 = imageAdListener;
                if (imageAdListener2 != null) {
                    // Every failure reports the fixed code -1.
                    imageAdListener2.onError(-1);
                }
            }

            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                if (imageAdListener != null) {
                    AdImageInfo.Builder builder = new AdImageInfo.Builder();
                    // If imageInfo is null the listener still receives an AdImageInfo, built with
                    // no size or URL.
                    if (imageInfo != null) {
                        builder.setHeight(imageInfo.getHeight()).setWidth(imageInfo.getWidth()).setUrl(url);
                    }
                    imageAdListener.onSuccess(builder.build());
                }
            }
        }).setUri(url).build());
    }

    public void loadUrlWithCallbackAndOptions(final String url, final ImageAdListener imageAdListener, AdImageOptions adImageOptions) {
        // Without options no listener callback is ever made.
        if (adImageOptions == null) {
            setImageURI(url);
            return;
        }
        setHierarchy(adImageOptions);
        setController(Fresco.newDraweeControllerBuilder().setAutoPlayAnimations(true).setUri(url).build());
        // The displayed image and the size callback come from two separate requests. The second
        // uses getResizeOption and a preview-frame decode, so the reported sizes are those of that
        // decoded bitmap.
        if (imageAdListener != null && url != null) {
            ImageRequest build = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).setResizeOptions(getResizeOption()).setImageDecodeOptions(ImageDecodeOptions.newBuilder().setDecodePreviewFrame(true).build()).build();
            Fresco.getImagePipeline().fetchDecodedImage(build, getContext()).subscribe(new BaseBitmapDataSubscriber() {
                @Override
                public void onFailureImpl(DataSource dataSource) {
                    if (imageAdListener != null) {
                        // With CallerThreadExecutor the callbacks run on the pipeline's thread, so
                        // each result is posted to the view's thread before it reaches the
                        // listener.
                        AdDraweView.this.post(new Runnable() {
                            @Override
                            public void run() {
                                imageAdListener.onError(-1);
                            }
                        });
                    }
                }

                @Override
                public void onNewResultImpl(final Bitmap bitmap) {
                    if (imageAdListener != null) {
                        // The size is read here because the bitmap is only guaranteed during this
                        // call, before the posted runnable runs.
                        final int bitmapHeight = bitmap.getHeight();
                        final int bitmapWidth = bitmap.getWidth();
                        AdDraweView.this.post(new Runnable() {
                            @Override
                            public void run() {
                                imageAdListener.onSuccess(new AdImageInfo.Builder().setHeight(bitmapHeight).setWidth(bitmapWidth).setUrl(url).build());
                            }
                        });
                    }
                }
            }, CallerThreadExecutor.getInstance());
        }
    }

    /**
     * Same flow as the URL callback variant, but the Uri is recorded in AdImageInfo instead of a
     * URL.
     */
    public void loadUriWithCallback(final Uri uri, final ImageAdListener imageAdListener) {
        if (uri == null) {
            return;
        }
        setController(Fresco.newDraweeControllerBuilder().setAutoPlayAnimations(true).setControllerListener(new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFailure(String id, Throwable th) {
                ImageAdListener imageAdListener2 = imageAdListener;
                if (imageAdListener2 != null) {
                    imageAdListener2.onError(-1);
                }
            }

            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                if (imageAdListener != null) {
                    AdImageInfo.Builder builder = new AdImageInfo.Builder();
                    if (imageInfo != null) {
                        builder.setHeight(imageInfo.getHeight()).setWidth(imageInfo.getWidth()).setUri(uri);
                    }
                    imageAdListener.onSuccess(builder.build());
                }
            }
        }).setUri(uri).build());
    }
}
