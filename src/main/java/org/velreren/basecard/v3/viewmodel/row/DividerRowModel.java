package org.velreren.basecard.v3.viewmodel.row;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Divider;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.style.Theme;
import org.velreren.basecard.v3.utils.CardViewHelper;
import org.velreren.basecard.v3.utils.ImageViewUtils;
import org.velreren.basecard.v3.utils.ViewTypeContainer;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

/**
 * The separator row after a card: a view styled by the divider's css class, showing the divider
 * image when there is one.
 */
public class DividerRowModel extends AbsRowModel<DividerRowModel.ViewHolder> {

    private final Divider mDivider;

    public DividerRowModel(CardModelHolder cardHolder, ICardMode cardMode, Divider divider) {
        super(cardHolder, cardMode,
                ViewTypeContainer.getSpecificViewType(RowModelType.DIVIDER, divider == null ? null : divider.item_class),
                RowModelType.DIVIDER);
        mDivider = divider;
    }

    public Divider getDivider() {
        return mDivider;
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        ImageView view = CardViewHelper.getImageView(parent.getContext());
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        view.setLayoutParams(generateDefaultLayoutParams(parent));
        return view;
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    @Override
    public void dispatchOnBindViewData(ViewHolder holder, ICardHelper helper) {
        super.dispatchOnBindViewData(holder, helper);
        if (holder == null || holder.mRootView == null || mDivider == null) {
            return;
        }
        Theme theme = getTheme();
        if (helper != null && helper.getViewStyleRender() != null && !TextUtils.isEmpty(mDivider.item_class)) {
            helper.getViewStyleRender().render(theme, mDivider.item_class, mDivider, holder.mRootView,
                    getRowWidth(holder.mRootView.getContext()), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        if (holder.mRootView instanceof ImageView && !TextUtils.isEmpty(mDivider.divider_url)) {
            ImageViewUtils.loadImage((ImageView) holder.mRootView, mDivider.divider_url);
        }
    }

    @Override
    public boolean hasVideo() {
        return false;
    }

    @Override
    public void setHasVideo(boolean hasVideo) {
    }

    public static class ViewHolder extends RowViewHolder {

        public ViewHolder(View rootView) {
            super(rootView);
        }
    }
}
