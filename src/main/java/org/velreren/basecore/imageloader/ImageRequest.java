/*
 * Holds one image load request whose fields are all final and copied from ImageRequestBuilder when
 * build() runs. The builder sets defaults: an empty URI, -1 for both resource ids,
 * FetchLevel.FULL_FETCH and no circle or round-rect shape. Its setters are chained, and each
 * returns the same builder. asCircle and roundRect undo each other, so at most one shape flag is
 * set. newBuilder rebuilds an equivalent builder from a request, so a caller can derive a changed
 * copy.
 */
package org.velreren.basecore.imageloader;

import android.content.Context;
import android.net.Uri;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

/**
 * ImageRequest是图片加载时的请求信息载体.
 */
public class ImageRequest {
    /**
     * The constructor copies builder.context without checking it, so callers set it through with()
     * before build().
     */
    @NonNull
    private final Context mContext;

    // 图片Uri
    private final String mUri;

    // 图片要加载到的View
    @Nullable
    private final View mView;

    // 图片监听对象
    private final AbstractImageLoader.ImageListener mImageListener;

    // 占位图的resId
    private final int placeholderId;

    // 图片加载失败时显示的图片
    private final int errorId;

    // 是否是圆形图
    private final boolean isCircle;

    // 是否是圆角矩形
    private final boolean isRoundRect;

    // 圆角矩形的半径
    private final int roundRadius;

    // 是否全量拉取
    private final boolean isFullQuality;

    // 是否加载原始图
    private final boolean isOriginal;

    // 是否请求bitmap格式
    private final boolean asBitmap;

    // 拉取级别
    private final AbstractImageLoader.FetchLevel fetchLevel;

    // 图片处理控制器
    private final AbstractImageLoader.BitmapProcessor bitmapProcessor;

    /**
     * Package-private and called from build(); the values are copied at that moment, so later
     * builder calls do not change this request.
     */
    ImageRequest(ImageRequestBuilder builder) {
        this.mContext = builder.context;
        this.mUri = builder.uri;
        this.mView = builder.view;
        this.mImageListener = builder.imageListener;
        this.placeholderId = builder.placeholderId;
        this.errorId = builder.errorId;
        this.isCircle = builder.isCircle;
        this.isRoundRect = builder.isRoundRect;
        this.roundRadius = builder.roundRadius;
        this.isFullQuality = builder.isFullQuality;
        this.isOriginal = builder.isOriginal;
        this.asBitmap = builder.asBitmap;
        this.fetchLevel = builder.fetchLevel;
        this.bitmapProcessor = builder.bitmapProcessor;
    }

    public AbstractImageLoader.BitmapProcessor getBitmapProcessor() {
        return bitmapProcessor;
    }

    public Context getContext() {
        return mContext;
    }

    public int getErrorId() {
        return errorId;
    }

    public AbstractImageLoader.FetchLevel getFetchLevel() {
        return fetchLevel;
    }

    public AbstractImageLoader.ImageListener getImageListener() {
        return mImageListener;
    }

    public int getPlaceholderId() {
        return placeholderId;
    }

    public int getRoundRadius() {
        return roundRadius;
    }

    public String getUri() {
        return mUri;
    }

    public View getView() {
        return mView;
    }

    public boolean isCircle() {
        return isCircle;
    }

    public boolean isFullQuality() {
        return isFullQuality;
    }

    public boolean isOriginal() {
        return isOriginal;
    }

    public boolean isRoundRect() {
        return isRoundRect;
    }

    /**
     * Shape and mode flags are set again through the same builder methods, because roundRect needs
     * the radius and the other flags have no plain setter.
     */
    public ImageRequest.ImageRequestBuilder newBuilder() {
        ImageRequestBuilder imageRequestBuilder = new ImageRequestBuilder()
                .with(mContext)
                .uri(mUri)
                .placeholder(placeholderId)
                .error(errorId)
                .listener(mImageListener)
                .fetchLevel(fetchLevel)
                .bitmapProcessor(bitmapProcessor)
                .isFullQuality(isFullQuality)
                .into(mView);
        // Circle is checked first; the builder never leaves both flags set, so the else-if loses
        // nothing.
        if (isCircle) {
            imageRequestBuilder = imageRequestBuilder.asCircle();
        } else if (isRoundRect) {
            imageRequestBuilder = imageRequestBuilder.roundRect(roundRadius);
        }
        if (isOriginal)
            imageRequestBuilder = imageRequestBuilder.asOriginal();
        if (asBitmap)
            imageRequestBuilder = imageRequestBuilder.asBitmap();
        return imageRequestBuilder;
    }

    /**
     * Exposes the asBitmap flag under a different name.
     */
    public boolean requestBitmap() {
        return asBitmap;
    }


    /**
     * ImageRequestBuilder接口负责ImageRequest构建参数
     */
    public static class ImageRequestBuilder {
        private Context context;
        /**
         * Starts empty, and both uri setters ignore null or empty input, so a built request never
         * has a null URI.
         */
        private String uri = "";
        private View view;
        private AbstractImageLoader.ImageListener imageListener;
        /**
         * Stays -1 unless placeholder() or error() is called.
         */
        private int placeholderId = -1;
        private int errorId = -1;
        private boolean isCircle = false;
        private boolean isRoundRect = false;
        private int roundRadius = 0;
        private boolean isFullQuality = false;
        private boolean isOriginal = false;
        private boolean asBitmap = false;
        private AbstractImageLoader.FetchLevel fetchLevel = AbstractImageLoader.FetchLevel.FULL_FETCH;
        private AbstractImageLoader.BitmapProcessor bitmapProcessor;

        public ImageRequestBuilder asBitmap() {
            this.asBitmap = true;
            return this;
        }

        /**
         * Also clears round-rect, so whichever of asCircle and roundRect is called last decides
         * the shape.
         */
        public ImageRequestBuilder asCircle() {
            this.isCircle = true;
            this.isRoundRect = false;
            return this;
        }

        public ImageRequestBuilder asOriginal() {
            this.isOriginal = true;
            return this;
        }

        public ImageRequestBuilder bitmapProcessor(AbstractImageLoader.BitmapProcessor bitmapProcessor) {
            this.bitmapProcessor = bitmapProcessor;
            return this;
        }

        public ImageRequest build() {
            return new ImageRequest(this);
        }

        public ImageRequestBuilder error(int errorId) {
            this.errorId = errorId;
            return this;
        }

        public ImageRequestBuilder fetchLevel(AbstractImageLoader.FetchLevel fetchLevel) {
            this.fetchLevel = fetchLevel;
            return this;
        }

        public ImageRequestBuilder into(View view) {
            this.view = view;
            return this;
        }

        public ImageRequestBuilder isFullQuality(boolean isFullQuality) {
            this.isFullQuality = isFullQuality;
            return this;
        }

        public ImageRequestBuilder listener(AbstractImageLoader.ImageListener imageListener) {
            this.imageListener = imageListener;
            return this;
        }

        public ImageRequestBuilder placeholder(int placeholderId) {
            this.placeholderId = placeholderId;
            return this;
        }

        /**
         * A radius of 0 or less changes nothing; for example asCircle().roundRect(0) still gives a
         * circle.
         */
        public ImageRequestBuilder roundRect(int rad) {
            if (rad > 0) {
                this.isRoundRect = true;
                this.isCircle = false;
                this.roundRadius = rad;
            }
            return this;
        }

        /**
         * A null Uri leaves the earlier value in place.
         */
        public ImageRequestBuilder uri(Uri uri) {
            if (uri != null) {
                this.uri = uri.toString();
            }
            return this;
        }

        public ImageRequestBuilder uri(String uri) {
            // Null or empty input is ignored, so uri("a").uri("") keeps "a".
            if (!TextUtils.isEmpty(uri)) {
                this.uri = uri;
            }
            return this;
        }

        public ImageRequestBuilder with(Context context) {
            this.context = context;
            return this;
        }

    }

}
