/*
 * Hosts a CardVideoWindowManager inside a Kaizen frame layout and styles it from one image of the
 * bound block. Binding casts the generic binder to a block binder and stores its block model. When
 * a data id is set, it uses that id as an index into the block's image list. It then shows and
 * styles the view, or hides it when no image is found. Both view-creation callbacks go through
 * createWindowView, so a subclass changes the hosted widget in one place.
 */
package org.velreren.video.card.v4.kzviews;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.velreren.kaizen.kzview.interfaces.IDataBinder;
import com.velreren.kaizen.kzview.interfaces.IKaizenView;
import com.velreren.kaizen.kzview.kzviews.KzFrameLayout;

import org.velreren.basecard.common.exception.CardRuntimeException;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.video.view.impl.CardVideoWindowManager;
import org.velreren.basecard.v3.data.element.Image;
import org.velreren.basecard.v3.style.StyleSet;
import org.velreren.basecard.v3.style.Theme;
import org.velreren.basecard.v4.viewmodel.DynamicBlockModel;
import org.velreren.basecard.v4.viewmodel.IBlockViewDataBinder;
import org.velreren.basecard.v4.viewmodel.utils.ViewModelStyleBindHelper;

public class KzVideoWindowManager extends KzFrameLayout {
    private DynamicBlockModel mDynamicBlockModel;

    /**
     * A null image hides the view with GONE rather than INVISIBLE, so it takes no layout space.
     * Otherwise the view is made visible before the style is applied against the block's width and
     * height.
     */
    private void bindData(@Nullable Image image, Theme theme, int blockWidth, int blockHeight) {
        if (image != null) {
            setViewVisibility(View.VISIBLE);
            bindDataStyle(image, theme, blockWidth, blockHeight);
        } else {
            setViewVisibility(View.GONE);
        }
    }

    private void bindDataStyle(@NonNull Image dataItem, Theme blockTheme, int blockWidth, int blockHeight) {
        StyleSet styleSet = dataItem.getStyleSet(blockTheme);
        if (null != styleSet) {
            ViewModelStyleBindHelper.bind(this, styleSet, blockWidth, blockHeight);
        } else if (CardContext.isDebug() && dataItem.item_class != null) {
            throw new CardRuntimeException(dataItem + " 's style is null!!!");
        }
    }

    @Override
    protected View newView(Context context, ViewGroup parent) {
        return createWindowView(context, parent);
    }

    @Override
    public void bindData(IDataBinder binder) {
        // The binder must be an IBlockViewDataBinder, or this cast throws ClassCastException.
        bindData((IBlockViewDataBinder) binder);
    }

    public void bindData(IBlockViewDataBinder binder) {
        super.bindData(binder);
        // The model is stored before the lookup below, because getBlockImage reads
        // mDynamicBlockModel.
        mDynamicBlockModel = binder.getBlockModel();
        // Integer.MIN_VALUE means no data id was assigned. In that case nothing is bound and the
        // view's visibility is left unchanged.
        if (getDataId() != Integer.MIN_VALUE) {
            bindData(getBlockImage(), mDynamicBlockModel.theme,
                    mDynamicBlockModel.getBlockWidth(), mDynamicBlockModel.getBlockHeight());
        }
    }

    @Override
    protected FrameLayout createFrameLayout(Context context, ViewGroup parent) {
        return createWindowView(context, parent);
    }

    protected CardVideoWindowManager createWindowView(Context context, ViewGroup parent) {
        return new CardVideoWindowManager(context);
    }

    @Override
    protected IKaizenView createCopy() {
        return new KzVideoWindowManager();
    }

    protected Image getBlockImage() {
        if (mDynamicBlockModel == null) {
            return null;
        }
        // The data id doubles as the index into the block's imageItemList.
        return CollectionUtils.get(mDynamicBlockModel.getBlock().imageItemList, getDataId());
    }
}
