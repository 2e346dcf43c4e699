/*
 * Builds a card block of up to five overlapping images in a horizontally centred frame, with one
 * meta text view below. When more than two images have URLs, each image gets a transparent circle
 * cut out where its neighbour sits. onCreateView creates the views, and Block516ViewHolder
 * collects them in the order img1 to img5. At bind time, bindClipImages loads two rectangles from
 * the block's style sets into each ClipDraweeView's ClipPostProcessor before the base binding
 * runs. ClipDraweeView builds its own Fresco request with whatever processor it holds, and that
 * processor erases the circle from the decoded bitmap.
 */
package org.velreren.card.v3.block.blockmodel;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.controller.ForwardingControllerListener;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.qyui.style.StyleSet;
import com.velreren.qyui.style.unit.Sizing;
import com.velreren.qyui.style.unit.Spacing;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.ConfigUtils;
import org.velreren.basecard.common.utils.ResourcesTool;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Image;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.utils.CardViewHelper;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.video.card.R;

public class Block516Model extends BlockModel {

    String TAG = "Block516Model";

    public Block516Model(AbsRowModel rowModel, CardLayout.CardRow cardRow, Block block, BlockParams params) {
        super(rowModel, cardRow, block, params);
    }

    /**
     * Erases a circle from a decoded bitmap. The crop rect gives the circle in the block's style
     * units, and the image rect gives this image's own size in those units, which is used to scale
     * to bitmap pixels. Each ClipDraweeView owns one instance, and bindClipImages overwrites its
     * setters on every bind.
     */
    protected static class ClipPostProcessor extends BasePostprocessor {
        String TAG = "ClipPostProcessor";
        private Paint mPaint;

        /**
         * CLEAR sets every pixel under the drawn shape to fully transparent, which is what makes
         * the hole.
         */
        private Xfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        private RectF cropRect;

        private RectF imageRect;
        /**
         * Added to the circle's radius before the canvas is scaled, so the padding is scaled along
         * with the circle.
         */
        private int radiusPadding;

        public ClipPostProcessor() {
            initPaint();
        }

        protected void initPaint() {
            mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mPaint.setFilterBitmap(true);
            mPaint.setDither(true);
            mPaint.setStyle(Paint.Style.FILL);
        }

        public void setCropRect(RectF r) {
            cropRect = r;
        }

        public void setImageRect(RectF r) {
            imageRect = r;
        }

        // Clears a circle (the crop rect's inscribed circle plus padding) out of the bitmap
        @Override
        public void process(Bitmap bitmap) {
            // Without both rectangles, for example when getRelativeRect met a missing margin or
            // size, the bitmap is left untouched.
            if (cropRect == null || imageRect == null) {
                return;
            }
            // The shorter bitmap side is the pixel length that imageRect.width() is mapped to
            // below.
            int min = Math.min(bitmap.getWidth(), bitmap.getHeight());
            Canvas canvas = new Canvas(bitmap);
            canvas.save();
            float cx = cropRect.centerX();
            float cy = cropRect.centerY();
            float r = Math.min(cropRect.width(), cropRect.height()) / 2;
            org.velreren.android.corejar.debug.DebugLog.log(TAG, "cx = ", cx, " cy = ", cy, " r = " + r);
            org.velreren.android.corejar.debug.DebugLog.log(TAG, cropRect.toShortString());
            // Converts style units to bitmap pixels. For example, a 120x120 bitmap for an image 40
            // wide gives sf = 3, so a circle at (50, 20) with radius 20 is cleared at (150, 60)
            // with radius 60 plus three times the padding. The int min is promoted to float, so
            // the division keeps its fraction.
            float sf = (min / imageRect.width()) * 1.0f;
            canvas.scale(sf, sf);
            mPaint.setXfermode(xfermode);
            canvas.drawCircle(cx, cy, r + radiusPadding, mPaint);
            // Resetting the xfermode stops later draws with this paint from clearing pixels, and
            // restore undoes the scale.
            mPaint.setXfermode(null);
            canvas.restore();
        }

        public void setRadiusPadding(int rp) {
            radiusPadding = rp;
        }
    }

    // Bounds of the next image, relative to the origin of the image at index
    private RectF getRelativeRect(int index, int total) {
        // The modulo wraps the last image round to the first: with 3 images, index 2 is paired
        // with image 0.
        StyleSet styleSet = mBlock.imageItemList.get((index + 1) % total).getStyleSetV2(theme);
        StyleSet styleSet1 = mBlock.imageItemList.get(index).getStyleSetV2(theme);
        // The casts below expect margins to hold Spacing and sizes to hold Sizing. Any missing
        // style piece returns null, which process treats as no clip.
        if (styleSet == null || styleSet.getMargin() == null || styleSet1 == null || styleSet1.getMargin() == null
                || styleSet.getHeight() == null || styleSet.getWidth() == null) {
            return null;
        }
        Spacing mine = (Spacing) styleSet.getMargin().getAttribute();
        Spacing up = (Spacing) styleSet1.getMargin().getAttribute();
        float h = ((Sizing) styleSet.getHeight().getAttribute()).getSize();
        float w = ((Sizing) styleSet.getWidth().getAttribute()).getSize();
        // Offsets are margin differences. If this image has left margin 0 and the next image has
        // 30 with size 40x40, the result is (30, 0, 70, 40) in this image's coordinates. For the
        // wrapped pair, image 2 at left margin 60 against image 0 at 0 gives left = -60.
        float cx = mine.getLeft() - up.getLeft();
        float cy = mine.getTop() - up.getTop();
        RectF r = new RectF();
        r.left = cx;
        r.top = cy;
        r.right = cx + w;
        r.bottom = cy + h;
        return r;
    }

    private RectF getImageRect(int index) {
        // Returns null when the block or the indexed image style is missing. Only width and height
        // are used, and the rectangle is placed at the origin.
        if (mBlock == null || !CollectionUtils.moreThanSize(mBlock.imageItemList, index)) {
            return null;
        }
        StyleSet styleSet = mBlock.imageItemList.get(index).getStyleSetV2(theme);
        if (styleSet == null || styleSet.getMargin() == null
                || styleSet.getHeight() == null || styleSet.getWidth() == null) {
            return null;
        }
        float h = ((Sizing) styleSet.getHeight().getAttribute()).getSize();
        float w = ((Sizing) styleSet.getWidth().getAttribute()).getSize();
        return new RectF(0, 0, w, h);
    }

    public static class ClipDraweeView extends QiyiDraweeView {
        /**
         * Shared by all instances. If either system dimension is zero, getResizeOption fills both
         * from the view's own resources.
         */
        private static DisplayMetrics sDisplayMetrics = Resources.getSystem().getDisplayMetrics();

        /**
         * These stay at Integer.MAX_VALUE until setMaxWidth or setMaxHeight is called.
         */
        private int mMaxWidth = Integer.MAX_VALUE;
        private int mMaxHeight = Integer.MAX_VALUE;
        private ClipPostProcessor postProcessor;

        public ClipDraweeView(Context context) {
            this(context, null);
        }

        public ClipDraweeView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public ClipDraweeView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        private ResizeOptions getResizeOption() {
            ViewGroup.LayoutParams params = getLayoutParams();
            if (sDisplayMetrics.widthPixels == 0 || sDisplayMetrics.heightPixels == 0) {
                DisplayMetrics metrics = getResources().getDisplayMetrics();
                sDisplayMetrics.widthPixels = metrics.widthPixels;
                sDisplayMetrics.heightPixels = metrics.heightPixels;
            }
            int width;
            // An explicit positive layout width wins. WRAP_CONTENT and MATCH_PARENT are negative,
            // so they fall back to the max width capped at the screen width; with no max set on a
            // 1080-pixel-wide screen, the decode width is 1080.
            if (params != null && params.width > 0) {
                width = params.width;
            } else {
                width = mMaxWidth > sDisplayMetrics.widthPixels ? sDisplayMetrics.widthPixels : mMaxWidth;
            }

            int height;
            if (params != null && params.height > 0) {
                height = params.height;
            } else {
                height = mMaxHeight > sDisplayMetrics.heightPixels ? 1 : mMaxHeight;
            }
            ResizeOptions options;
            options = new ResizeOptions(width, height);

            return options;
        }

        /**
         * Created lazily, so bindClipImages reuses one processor per view across binds.
         */
        public ClipPostProcessor getPostProcessor() {
            if (postProcessor == null) {
                postProcessor = new ClipPostProcessor();
            }
            return postProcessor;
        }

        @Override
        public void setImageURI(final Uri uri, final Object callerContext,
                                final ControllerListener<ImageInfo> listener, boolean postprocessingEnabled) {
            // The listener reaches the view only through a weak reference, so updateViewSize does
            // nothing once the view has been collected.
            final WeakReference<ImageView> weakReference = new WeakReference<ImageView>(this);
            final String newUri = String.valueOf(uri);
            ForwardingControllerListener forwardListener = new ForwardingControllerListener<ImageInfo>() {
                private void updateViewSize(ImageInfo imageInfo, WeakReference<ImageView> weakReference) {
                    ImageView imageView = weakReference.get();
                    if (imageView != null) {
                        // The pair's first flag lets the decoded image width replace the layout
                        // width, and the second flag does the same for height.
                        Pair<Boolean, Boolean> needResize = notSupportParams(getLayoutParams());
                        if (needResize.first || needResize.second) {
                            ViewGroup.LayoutParams params = imageView.getLayoutParams();
                            if (needResize.first) {
                                params.width = imageInfo.getWidth();
                            }
                            if (needResize.second) {
                                params.height = imageInfo.getHeight();
                            }
                            imageView.setLayoutParams(params);
                        }
                    }
                }

                @Override
                public void onFailure(String id, Throwable throwable) {
                    // Failure is recorded with the load tracker before the caller's listeners are
                    // notified.
                    ImageLoader.sImageLoadTracker.onLoadComplete(newUri, false, 512);
                    super.onFailure(id, throwable);
                }

                @Override
                public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                    // On success the steps run in this order: record the load, resize the view,
                    // start any animation, forward to the caller's listeners, then call
                    // onImageBeenSet.
                    ImageLoader.sImageLoadTracker.onLoadComplete(newUri, true, 512);
                    updateViewSize(imageInfo, weakReference);

                    if (anim != null) {
                        anim.start();
                        // The started animation is handed over only if the context implements
                        // AnimatableCollector; otherwise it just runs.
                        if (getContext() instanceof AnimatableCollector) {
                            AnimatableCollector collector = (AnimatableCollector) getContext();
                            collector.collectAnimatables(anim);
                        }
                    }

                    super.onFinalImageSet(id, imageInfo, anim);
                    onImageBeenSet();
                }
            };

            // The caller's listener is chained behind the forwarding listener, so tracking and
            // resizing still happen when a listener is supplied.
            if (listener != null) {
                forwardListener.addListener(listener);
            }

            ImageRequest request = null;
            // A null uri leaves the request null, and the controller is still built and installed
            // with no request.
            if (uri != null) {
                request = ImageRequestBuilder.newBuilderWithSource(uri)
                        .setResizeOptions(getResizeOption())
                        .setPostprocessor(postProcessor)
                        .setProgressiveRenderingEnabled(postprocessingEnabled)
                        .setImageDecodeOptions(
                                ImageDecodeOptions.newBuilder().setDecodePreviewFrame(true)
                                        .build()).build();
            }

            PipelineDraweeControllerBuilder controllerBuilder =
                    Fresco.newDraweeControllerBuilder()
                            .setImageRequest(request)
                            .setCallerContext(callerContext)
                            .setControllerListener(forwardListener)
                            .setOldController(getController());
            AbstractDraweeController controller = controllerBuilder.build();
            // The load start is recorded just before the controller is attached, matching the
            // onLoadComplete calls in the listener.
            ImageLoader.sImageLoadTracker.onLoadStart(newUri, 512);
            setController(controller);
        }

        @Override
        public void setMaxHeight(int maxHeight) {
            super.setMaxHeight(maxHeight);
            // Kept as a number for getResizeOption; setMaxWidth below does the same for width.
            this.mMaxHeight = maxHeight;
        }

        @Override
        public void setMaxWidth(int maxWidth) {
            super.setMaxWidth(maxWidth);
            this.mMaxWidth = maxWidth;
        }

        public void setPostProcessor(ClipPostProcessor postProcessor) {
            this.postProcessor = postProcessor;
        }
    }

    public class Block516ViewHolder extends ViewHolder {

        public Block516ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected List<ImageView> getImageViewList() {
            // The order matters: view i is bound with imageItemList entry i in bindClipImages.
            imageViewList = new ArrayList<>(5);
            imageViewList.add((ImageView) findViewById(R.id.img1));
            imageViewList.add((ImageView) findViewById(R.id.img2));
            imageViewList.add((ImageView) findViewById(R.id.img3));
            imageViewList.add((ImageView) findViewById(R.id.img4));
            imageViewList.add((ImageView) findViewById(R.id.img5));
            return imageViewList;
        }

        @Override
        protected List<MetaView> getMetaViewList() {
            metaViewList = new ArrayList<>(1);
            metaViewList.add((MetaView) findViewById(R.id.metaId_1));
            return metaViewList;
        }
    }

    protected Block516ViewHolder newViewHolder(View root) {
        return new Block516ViewHolder(root);
    }

    /**
     * Counts every image with a non-empty URL, wherever it sits in the list. A null block, or a
     * list that fails the moreThanSize check, gives 0.
     */
    public int countValidImages() {
        int count = 0;
        if (mBlock != null && CollectionUtils.moreThanSize(mBlock.imageItemList, 1)) {
            for (Image image : mBlock.imageItemList) {
                if (StringUtils.isNotEmpty(image.url)) {
                    ++count;
                }
            }
        }
        return count;
    }

    public void bindClipImages(RowViewHolder rowViewHolder, Block516ViewHolder holder, ICardHelper cardHelper) {
        int total = countValidImages();
        if (holder.imageViewList != null) {
            // Holders are reused, so the processor is removed from every view first; otherwise a
            // view clipped on an earlier bind would keep its clip when this block has two or fewer
            // images with URLs.
            for (ImageView view : holder.imageViewList) {
                if (view instanceof ClipDraweeView) {
                    ((ClipDraweeView) view).setPostProcessor(null);
                }
            }
        }
        // Clipping needs at least three images with URLs and enough items and views for indexes 0
        // to total-1. With total 3, image 0 is cut where image 1 sits, image 1 where image 2 sits,
        // and image 2 where image 0 sits.
        if (total > 2 && mBlock != null && CollectionUtils.sizeOf(mBlock.imageItemList) >= total
                && CollectionUtils.sizeOf(holder.imageViewList) >= total) {
            // Clears a 1.5dp ring beyond each neighbour's inscribed circle, leaving a visible gap
            // between overlapping images.
            int radiusPadding = ConfigUtils.dipToPx(1.5f);
            for (int i = 0; i < total; i++) {
                RectF relative = getRelativeRect(i, total);
                RectF image = getImageRect(i);
                // The cast relies on onCreateView creating only ClipDraweeView children for img1
                // to img5.
                ClipDraweeView draweeView = (ClipDraweeView) holder.imageViewList.get(i);
                ClipPostProcessor postProcessor = draweeView.getPostProcessor();
                postProcessor.setCropRect(relative);
                postProcessor.setImageRect(image);
                postProcessor.setRadiusPadding(radiusPadding);
                draweeView.setPostProcessor(postProcessor);
            }
        }
        // The base binding runs last, so any image request made from it picks up the processors
        // set above.
        super.onBindViewData(rowViewHolder, holder, cardHelper);
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, BlockViewHolder holder, ICardHelper cardHelper) {
        // Both overloads go through bindClipImages, and a holder not created by newViewHolder
        // fails this cast.
        bindClipImages(rowViewHolder, (Block516ViewHolder) holder, cardHelper);
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder holder, ICardHelper cardHelper) {
        bindClipImages(rowViewHolder, (Block516ViewHolder) holder, cardHelper);
    }

    @Override
    public View onCreateView(ViewGroup parent, ResourcesTool mResourceTool) {
        Context context = parent.getContext();
        RelativeLayout root = CardViewHelper.getRelativeRowLayout(context);
        FrameLayout layoutId = CardViewHelper.getFrameLayout(context);
        layoutId.setId(R.id.layoutId_1);
        RelativeLayout.LayoutParams layoutId_rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutId_rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        root.addView(layoutId, layoutId_rlp);
        // Requires the parent's context to be an Activity; any other context throws
        // ClassCastException here.
        Activity activity = (Activity) context;
        {
            // All five images are wrap-content at the frame's top-left, so they overlap unless
            // their style margins move them apart. In a FrameLayout, later children draw over
            // earlier ones.
            ClipDraweeView img1 = new ClipDraweeView(activity);
            img1.setId(R.id.img1);
            FrameLayout.LayoutParams img1_flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            img1_flp.gravity = Gravity.LEFT;
            layoutId.addView(img1, img1_flp);
        }
        {
            ClipDraweeView img2 = new ClipDraweeView(activity);
            img2.setId(R.id.img2);
            FrameLayout.LayoutParams img2_flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            img2_flp.gravity = Gravity.LEFT;
            layoutId.addView(img2, img2_flp);
        }
        {
            ClipDraweeView img3 = new ClipDraweeView(activity);
            img3.setId(R.id.img3);
            FrameLayout.LayoutParams img3_flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            img3_flp.gravity = Gravity.LEFT;
            layoutId.addView(img3, img3_flp);
        }
        {
            ClipDraweeView img4 = new ClipDraweeView(activity);
            img4.setId(R.id.img4);
            FrameLayout.LayoutParams img4_flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            img4_flp.gravity = Gravity.LEFT;
            layoutId.addView(img4, img4_flp);
        }
        {
            ClipDraweeView img5 = new ClipDraweeView(activity);
            img5.setId(R.id.img5);
            FrameLayout.LayoutParams img5_flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            img5_flp.gravity = Gravity.LEFT;
            layoutId.addView(img5, img5_flp);
        }
        MetaView metaId_1 = CardViewHelper.getMetaView(context);
        metaId_1.setId(R.id.metaId_1);
        RelativeLayout.LayoutParams metaId_1_rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The meta text sits below the whole image frame, not below any single image.
        metaId_1_rlp.addRule(RelativeLayout.BELOW, R.id.layoutId_1);
        root.addView(metaId_1, metaId_1_rlp);
        return root;
    }

    @Override
    protected BlockViewHolder onCreateViewHolder(View itemView) {
        // Always returns a Block516ViewHolder, which the casts in the onBindViewData overloads
        // depend on.
        return newViewHolder(itemView);
    }
}
