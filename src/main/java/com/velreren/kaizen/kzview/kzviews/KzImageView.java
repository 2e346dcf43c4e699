package com.velreren.kaizen.kzview.kzviews;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velreren.kaizen.kzview.KzContext;
import com.velreren.kaizen.kzview.interfaces.IDataBinder;
import com.velreren.kaizen.kzview.interfaces.IKaizenView;
import com.velreren.kaizen.kzview.record.KzViewHolder;
import com.velreren.kaizen.kzview.val.Res;
import com.velreren.kaizen.kzview.val.Val;

import java.util.HashMap;
import java.util.Map;

/** 图片显示
 *
 */
public class KzImageView<V extends ImageView, B extends IDataBinder> extends KaizenView {
    /**
     * The constants equal the ordinals of ImageView.ScaleType in declaration order (MATRIX 0
     * through CENTER_INSIDE 7). ScaleTypeTask and applyBackground both depend on that match.
     */
    public static final class ScaleType {
        public static final int MATRIX = 0;

        /**
         * Scale in X and Y independently, so that src matches dst exactly.
         * This may change the aspect ratio of the src.
         */
        public static final int FIT_XY = 1;

        /**
         * Compute a scale that will maintain the original src aspect ratio,
         * but will also ensure that src fits entirely inside dst. At least one
         * axis (X or Y) will fit exactly. START aligns the result to the
         * left and top edges of dst.
         */
        public static final int FIT_START = 2;

        /**
         * Compute a scale that will maintain the original src aspect ratio,
         * but will also ensure that src fits entirely inside dst. At least one
         * axis (X or Y) will fit exactly. The result is centered inside dst.
         */
        public static final int FIT_CENTER = 3;

        /**
         * Compute a scale that will maintain the original src aspect ratio,
         * but will also ensure that src fits entirely inside dst. At least one
         * axis (X or Y) will fit exactly. END aligns the result to the
         * right and bottom edges of dst.
         */
        public static final int FIT_END = 4;

        /**
         * Center the src in dst, but performs no any scaling.
         */
        public static final int CENTER = 5;

        /**
         * Scale the src uniformly (maintain the original aspect ratio), so
         * that both dimensions (width and height) of the source will be equal
         * to or larger than the corresponding dimension of the
         * destination.
         * The src is then centered in dst.
         */
        public static final int CENTER_CROP = 6;

        /**
         * Scale the src uniformly (maintain the original aspect ratio), so
         * that both dimensions (width and height) of the source will be equal
         * to or less than the corresponding dimension of the
         * destination.
         * The src is then centered in dst.
         */
        public static final int CENTER_INSIDE = 7;
    }
    static final class Src implements IKzViewTask<KzImageView> {
        @Override
        public final void execute(KzImageView imageView, Val val) {
            // Type 11 is a resource reference and type 3 a URL string. Other value types are
            // ignored.
            switch (val.getType()) {
                case 11:
                    Res res = val.getRes();
                    // Only resources typed "drawable" are applied, and any other resource type is
                    // dropped.
                    if ("drawable".equals(res.getResType())) {
                        imageView.setImageRes(res.getResId());
                    }
                    break;
                case 3:
                    imageView.setImageUrl(val.getString());
                    break;
            }
        }
    }
    static final class ScaleTypeTask implements IKzViewTask<KzImageView> {
        @Override
        public final void execute(KzImageView imageView, Val val) {
            if (val.getType() == 1) {
                int scaleType = val.getInt();

                ImageView.ScaleType jScaleType = null;

                // An int outside 0 to 7 leaves jScaleType null, so the scale type is not changed.
                switch (scaleType) {
                    case KzImageView.ScaleType.MATRIX:
                        jScaleType = ImageView.ScaleType.MATRIX;
                        break;
                    case KzImageView.ScaleType.FIT_XY:
                        jScaleType = ImageView.ScaleType.FIT_XY;
                        break;
                    case KzImageView.ScaleType.FIT_START:
                        jScaleType = ImageView.ScaleType.FIT_START;
                        break;
                    case KzImageView.ScaleType.FIT_CENTER:
                        jScaleType = ImageView.ScaleType.FIT_CENTER;
                        break;
                    case KzImageView.ScaleType.FIT_END:
                        jScaleType = ImageView.ScaleType.FIT_END;
                        break;
                    case KzImageView.ScaleType.CENTER:
                        jScaleType = ImageView.ScaleType.CENTER;
                        break;
                    case KzImageView.ScaleType.CENTER_CROP:
                        jScaleType = ImageView.ScaleType.CENTER_CROP;
                        break;
                    case KzImageView.ScaleType.CENTER_INSIDE:
                        jScaleType = ImageView.ScaleType.CENTER_INSIDE;
                        break;
                }

                if (jScaleType != null) {
                    // Stores the enum ordinal, which equals the matching KzImageView.ScaleType
                    // constant. For example, CENTER_CROP is stored as 6.
                    imageView.setScaleType(jScaleType.ordinal());
                }
            }
        }
    }

    /**
     * Dirty bits, one per bindable property. They are tested independently in the bind steps.
     */
    private final static long IMAGESCALETYPE_DIRTYFLAG = 1L;
    private final static long IMAGERES_DIRTYFLAG = 2L;
    private final static long IMGURL_DIRTYFLAG = 4L;
    private final static Map<Integer, IKzViewTask> mTaskMap = new HashMap<>(8);

    static {
        mTaskMap.put(10002, new Src());
        mTaskMap.put(10001, new ScaleTypeTask());
    }

    private long mDirtyFlags = 0L;
    private String mImgUrl;
    /**
     * MIN_VALUE marks "never set", so the first real value always differs and sets the dirty bit.
     */
    private int mImageScaleType = Integer.MIN_VALUE;
    private int mImageRes = Integer.MIN_VALUE;

    public KzImageView() {
        // The default scale type is applied in the constructor, so every new instance starts with
        // the scale-type bit dirty (CENTER_CROP 6 differs from MIN_VALUE).
        init();
    }

    private void bindImage(V view, KzViewHolder holder) {
        bindImageResource(view, holder);
        loadImageUrl(view);
    }

    private void bindImageResource(V imageView, KzViewHolder holder) {
        if ((mDirtyFlags & IMAGERES_DIRTYFLAG) == 0L) {
            return;
        }

        KaizenView kzImageView = holder.getViewModel();
        // Skips only when the holder's previous model is an image view with the same resource id.
        // Any other model, or a null one, falls through to setImageResource.
        if (kzImageView instanceof KzImageView) {
            KzImageView oldImageView = (KzImageView) kzImageView;
            if (oldImageView.getImageRes() == getImageRes()) {
                return;
            }
        }

        imageView.setImageResource(mImageRes);
    }

    private void bindImageScaleType(V view, KzViewHolder holder) {
        if ((mDirtyFlags & IMAGESCALETYPE_DIRTYFLAG) == 0L) {
            return;
        }

        applyBackground(view, holder);
    }

    private void init() {
        setScaleType(getDefaultScaleType());
    }

    private static void loadUrl(ImageView view, String url) {
        // Delegates to the image loader configured on KzContext. The URL is null after
        // setImageUrl(null).
        KzContext.get().getImageLoader().load(view, url);
    }

    private void setImageViewScaleType(V imageView) {
        ImageView.ScaleType jScaleType = null;

        // Same int-to-enum mapping as ScaleTypeTask. Out-of-range values leave the view's scale
        // type unchanged.
        switch (getImageScaleType()) {
            case KzImageView.ScaleType.MATRIX:
                jScaleType = ImageView.ScaleType.MATRIX;
                break;
            case KzImageView.ScaleType.FIT_XY:
                jScaleType = ImageView.ScaleType.FIT_XY;
                break;
            case KzImageView.ScaleType.FIT_START:
                jScaleType = ImageView.ScaleType.FIT_START;
                break;
            case KzImageView.ScaleType.FIT_CENTER:
                jScaleType = ImageView.ScaleType.FIT_CENTER;
                break;
            case KzImageView.ScaleType.FIT_END:
                jScaleType = ImageView.ScaleType.FIT_END;
                break;
            case KzImageView.ScaleType.CENTER:
                jScaleType = ImageView.ScaleType.CENTER;
                break;
            case KzImageView.ScaleType.CENTER_CROP:
                jScaleType = ImageView.ScaleType.CENTER_CROP;
                break;
            case KzImageView.ScaleType.CENTER_INSIDE:
                jScaleType = ImageView.ScaleType.CENTER_INSIDE;
                break;
        }

        if (jScaleType != null) {
            imageView.setScaleType(jScaleType);
        }
    }

    @Override
    protected View newView(Context context, ViewGroup parent) {
        return newImageView(context, parent);
    }

    protected void loadImageUrl(V imageView) {
        // Unlike the resource, the URL is not compared with the previous model, so a set bit
        // always triggers a load.
        if ((mDirtyFlags & IMGURL_DIRTYFLAG) == 0L) {
            return;
        }

        loadUrl(imageView, mImgUrl);
    }

    protected void onBindInnerAlign(V view, ViewGroup.LayoutParams params, KzViewHolder holder) {
        // The base view binding comes first, then the scale type, then the resource, then the URL.
        super.onBindView(view, params, holder);

        bindImageScaleType(view, holder);
        bindImage(view, holder);
    }

    protected void applyBackground(V view, KzViewHolder holder) {
        KaizenView kzView = holder.getViewModel();

        // Skips when the previous model had the same scale type or the view already shows it. The
        // ordinal comparison relies on the constants matching ImageView.ScaleType ordinals.
        if ((kzView instanceof KzImageView && ((KzImageView) kzView).getImageScaleType()
                == getImageScaleType())
                || view.getScaleType().ordinal() == mImageScaleType) {
            return;
        }
        setImageViewScaleType(view);
    }

    protected V newImageView(Context context, ViewGroup parent) {
        return (V) new ImageView(context);
    }

    /**
     * Subclasses override this to change the default. It is read from the constructor through
     * init().
     */
    protected int getDefaultScaleType() {
        return KzImageView.ScaleType.CENTER_CROP;
    }

    public int getImageRes() {
        return mImageRes;
    }

    public int getImageScaleType() {
        return mImageScaleType;
    }

    @Override
    public int getKzTagId() {
        return 7;
    }

    @Override
    public IKzViewTask getKzViewTask(int taskId) {
        IKzViewTask kzTask = mTaskMap.get(taskId);
        return (kzTask == null) ? super.getKzViewTask(taskId) : kzTask;
    }

    @Override
    public V getView() {
        return (V) super.getView();
    }

    @Override
    protected IKaizenView createCopy() {
        return new KzImageView<>();
    }

    @Override
    protected void onBindView(View view, ViewGroup.LayoutParams params, KzViewHolder holder) {
        onBindInnerAlign((V) view, params, holder);
    }

    /**
     * Set image resource
     *
     * @param drawableId Int of drawable resource Id
     */
    public void setImageRes(int drawableId) {
        if (mImageRes != drawableId) {
            synchronized (this) {
                mDirtyFlags |= IMAGERES_DIRTYFLAG;
            }
            mImageRes = drawableId;
        }
    }

    /**
     * Set image url
     *
     * @param url Input URL
     */
    public void setImageUrl(String url) {
        // TextUtils.equals treats two nulls as equal, so clearing an already-null URL marks
        // nothing dirty.
        if (!TextUtils.equals(mImgUrl, url)) {
            synchronized (this) {
                mDirtyFlags |= IMGURL_DIRTYFLAG;
            }
            mImgUrl = url;
        }
    }

    /**
     * Set ImageView scale type
     *
     * @param scaleType Target scale type
     */
    public void setScaleType(int scaleType) {
        if (mImageScaleType != scaleType) {
            synchronized (this) {
                mDirtyFlags |= IMAGESCALETYPE_DIRTYFLAG;
            }
            mImageScaleType = scaleType;
        }
    }
}
