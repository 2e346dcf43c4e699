/*
 * Kaizen image element that shows an Image from a block's data in a QiyiDraweeView built by
 * CardViewHelpler. bindData takes the DynamicBlockModel from the binder and registers this element
 * with it. When a data id is set, it loads the image at that id from the block's image list, sets
 * its URL, and applies the kaizen CSS style set and then the image's own style set. At view-bind
 * time the press alpha is applied if it was changed, and the block model binds the image view.
 * Task lookup falls back to a static map shared by all instances.
 */
package org.velreren.basecard.v4.kzviews;

import android.app.Activity;
import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velreren.kaizen.kzview.interfaces.IDataBinder;
import com.velreren.kaizen.kzview.interfaces.IKaizenView;
import com.velreren.kaizen.kzview.kzviews.IKzViewTask;
import com.velreren.kaizen.kzview.kzviews.KzImageView;
import com.velreren.kaizen.kzview.record.KzViewHolder;

import java.util.HashMap;
import java.util.Map;

import org.velreren.basecard.common.exception.CardRuntimeException;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.widget.CardImageView;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Image;
import org.velreren.basecard.v3.style.StyleSet;
import org.velreren.basecard.v3.style.Theme;
import org.velreren.basecard.v3.utils.CardViewHelpler;
import org.velreren.basecard.v4.viewmodel.DynamicBlockModel;
import org.velreren.basecard.v4.viewmodel.IBlockViewDataBinder;
import org.velreren.basecard.v4.viewmodel.utils.ViewModelStyleBindHelper;
import org.velreren.basecore.widget.QiyiDraweeView;

public class KzQiyiDraweeView<D extends Image, V extends QiyiDraweeView, B extends IBlockViewDataBinder>
        extends KzImageView<V, B> {

    /**
     * Bit in mDirtyFlags that setPressAlpha sets when the value changes. bindPressAlpha applies
     * the alpha only while this bit is set.
     */
    private static final long PRESSALPHA_DIRTYFLAG  = 1L;              /* 1 << 0; #01 */

    /**
     * Shared by every instance. getKzViewTask reads it only when the parent class returns no task
     * for the number.
     */
    private static Map<Integer, IKzViewTask> mTasks = new HashMap<>(4);
    private DynamicBlockModel mDynamicBlockModel;
    private D image;
    private float mPressAlpha = -2.1474836E9F;
    private long mDirtyFlags = 0;

    @Override
    protected View newView(Context context, ViewGroup parent) {
        return createDraweeView(context, parent);
    }

    // onBindInnerAlign(V, ...) and applyBackground(V, ...) below override the KzImageView ones
    // (javac's bridge methods cast the ImageView to V).

    protected void applyPressAlpha(CardImageView imageView) {
        imageView.setPressAlpha(getPressAlpha());
    }

    protected void bindImageView(DynamicBlockModel blockModel) {
        blockModel.bindImageView((KzQiyiDraweeView<Image, QiyiDraweeView, DynamicBlockModel>) (KzQiyiDraweeView) this,
                (QiyiDraweeView) getView());
    }

    /**
     * The parent applies visibility first. When the view ends up GONE, the block model is still
     * given a bind call for it.
     */
    protected void loadImageUrl(V v) {
        super.applyVisibility(v);
        if (v.getVisibility() == View.GONE){
            bindImageView(mDynamicBlockModel);
        }
    }

    /**
     * Runs after the parent's inner alignment, so press alpha and the model's image binding come
     * last.
     */
    protected void onBindInnerAlign(V imageView, ViewGroup.LayoutParams layoutParams, KzViewHolder holder) {
        super.onBindInnerAlign(imageView, layoutParams, holder);
        bindPressAlpha(imageView);
        bindImageView(mDynamicBlockModel);
    }

    /**
     * Replaces the parent's background step; here only the scale type is set.
     */
    protected void applyBackground(V v, KzViewHolder holder) {
        bindDraweeviewScaleType(v);
    }

    @Override
    public void bindData(IDataBinder binder) {
        // Routes the untyped binder to the typed overload. The cast to B means a binder of another
        // type fails with ClassCastException.
        bindData((B) binder);
    }

    public void bindData(B binder) {
        super.bindData(binder);
        mDynamicBlockModel = binder.getBlockModel();
        registerDraweeView();
        // When the data id is Integer.MIN_VALUE, the lookup and data binding are skipped, leaving
        // image and view state from any earlier bind.
        if(getDataId() != Integer.MIN_VALUE) {
            image = getDefaultImage();
            bindData(image, mDynamicBlockModel.theme,
                    mDynamicBlockModel.getBlockWidth(), mDynamicBlockModel.getBlockHeight());
        }
    }

    private void bindData(@Nullable D image, Theme theme, int blockWidth, int blockHeight) {
        // A null or empty image hides the view and skips URL and style binding.
        if (image == null || image.isEmpty()) {
            setViewVisibility(View.GONE);
            return;
        } else {
            setViewVisibility(View.VISIBLE);
        }

        setImageUrl(image.getUrl());

        // The kaizen CSS style is applied before the image's own style set, so the image's style
        // is applied last.
        bindKzCssStyle(theme, blockWidth, blockHeight);
        bindDataStyle(image, theme, blockWidth, blockHeight);
    }

    private void bindDataStyle(@NonNull D image, Theme theme, int blockWidth, int blockHeight) {
        StyleSet styleSet = image.getStyleSet(theme);
        if (styleSet != null) {
            bindDataStyle(styleSet, blockWidth, blockHeight);
        } else if (CardContext.isDebug()) {
            if (image.item_class != null) {
                throw new CardRuntimeException(image + " 's style is null!!!");
            }
        }
    }

    private void bindDataStyle(@NonNull StyleSet styleSet, int blockWidth, int blockHeight) {
        ViewModelStyleBindHelper.bind(this, styleSet, blockWidth, blockHeight);
    }

    // 按kaizen的scale type编号设置图片的ScaleType
    private void bindDraweeviewScaleType(V v) {
        // 0 to 7 map to MATRIX, FIT_XY, FIT_START, FIT_CENTER, FIT_END, CENTER, CENTER_CROP and
        // CENTER_INSIDE. Any other number leaves the scale type unchanged. Each case calls the
        // setter only when the type differs.
        switch (getImageScaleType()) {
            case 0:
                if(v.getScaleType() != ImageView.ScaleType.MATRIX) {
                    v.setScaleType(ImageView.ScaleType.MATRIX);
                }
                break;
            case 1:
                if(v.getScaleType() != ImageView.ScaleType.FIT_XY) {
                    v.setScaleType(ImageView.ScaleType.FIT_XY);
                }
                break;
            case 2:
                if(v.getScaleType() != ImageView.ScaleType.FIT_START) {
                    v.setScaleType(ImageView.ScaleType.FIT_START);
                }
                break;
            case 3:
                if(v.getScaleType() != ImageView.ScaleType.FIT_CENTER) {
                    v.setScaleType(ImageView.ScaleType.FIT_CENTER);
                }
                break;
            case 4:
                if(v.getScaleType() != ImageView.ScaleType.FIT_END) {
                    v.setScaleType(ImageView.ScaleType.FIT_END);
                }
                break;
            case 5:
                if(v.getScaleType() != ImageView.ScaleType.CENTER) {
                    v.setScaleType(ImageView.ScaleType.CENTER);
                }
                break;
            case 6:
                if(v.getScaleType() != ImageView.ScaleType.CENTER_CROP) {
                    v.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
                break;
            case 7:
                if(v.getScaleType() != ImageView.ScaleType.CENTER_INSIDE) {
                    v.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                }
                break;
        }
    }

    private void bindKzCssStyle(Theme theme, int blockWidth, int blockHeight) {
        // No theme or no kaizen CSS class means there is nothing to look up.
        if (theme == null || getCssStyle() == null) {
            return;
        }

        StyleSet styleSet = theme.getStyleSet(getCssStyle());

        if (styleSet != null) {
            bindDataStyle(styleSet, blockWidth, blockHeight);
        }
    }

    private void bindPressAlpha(QiyiDraweeView view) {
        // Only a CardImageView supports press alpha; other drawee views are left unchanged.
        if (view instanceof CardImageView
                && (0 != (mDirtyFlags & PRESSALPHA_DIRTYFLAG))) {
            applyPressAlpha((CardImageView) view);
        }
    }

    @Override
    protected V newImageView(Context context, ViewGroup parent) {
        return createDraweeView(context, parent);
    }

    @Override
    protected IKaizenView createCopy() {
        return new KzQiyiDraweeView();
    }

    protected V createDraweeView(Context context, ViewGroup parent) {
        // The context is cast to Activity, so any other context type throws ClassCastException.
        return (V) CardViewHelpler.getCardImageView((Activity) context);
    }

    protected void registerDraweeView() {
        mDynamicBlockModel.addKzQiyiDraweeView((KzQiyiDraweeView<Image, QiyiDraweeView, DynamicBlockModel>) (KzQiyiDraweeView) this);
    }

    protected D getDefaultImage() {
        Block block = mDynamicBlockModel.getBlock();
        // Takes the image at getDataId() in the block's image list. mDynamicBlockModel must
        // already be set by bindData.
        return (D) CollectionUtils.get(block.imageItemList, getDataId());
    }

    @Override
    protected void onBindView(View view, ViewGroup.LayoutParams layoutParams, KzViewHolder holder) {
        onBindInnerAlign((V)view, layoutParams, holder);
    }

    public D getData() {
        return image;
    }

    public void setPressAlpha(float pressAlpha) {
        // Setting the same value returns early without marking it dirty. A real change sets the
        // flag under the instance lock and then stores the value.
        if(mPressAlpha == pressAlpha) {
            return;
        }

        synchronized (this) {
            mDirtyFlags |= PRESSALPHA_DIRTYFLAG;
        }

        mPressAlpha = pressAlpha;
    }

    public float getPressAlpha() {
        return mPressAlpha;
    }

    @Override
    public IKzViewTask getKzViewTask(int task) {
        IKzViewTask kzViewTask = super.getKzViewTask(task);
        // A task from the parent class takes precedence; the static map is only the fallback.
        return kzViewTask == null ? mTasks.get(task) : kzViewTask;
    }

    @Override
    public void setViewVisibility(int visibility) {
        super.setViewVisibility(visibility);
    }

    @Override
    protected void applyVisibility(View view) {
        loadImageUrl((V)view);
    }
}
