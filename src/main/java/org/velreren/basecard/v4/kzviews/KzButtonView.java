/*
 * Kaizen view element that renders a Button from a block's data in a ButtonView, reusing the
 * meta-view flow of KzMetaView. Every view factory hook (newView, newLinearLayout, createMetaView)
 * goes through createButtonView. That method builds a ButtonView whose icon and text children are
 * inflated from kaizen child elements and recorded under the button's view holder. Data is the
 * button at this element's data id in the block's button array. The element registers with its
 * DynamicBlockModel, which can later push a new button through rebindButton.
 */
package org.velreren.basecard.v4.kzviews;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velreren.kaizen.kzview.interfaces.IKaizenView;
import com.velreren.kaizen.kzview.record.KzViewHolder;
import com.velreren.kaizen.kzview.record.KzViewHolderUtils;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.widget.AutoResizeImageView;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.style.Theme;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.basecard.v4.viewmodel.DynamicBlockModel;
import org.velreren.basecard.v4.viewmodel.IBlockViewDataBinder;

public class KzButtonView<D extends Button, V extends ButtonView, B extends IBlockViewDataBinder>
        extends KzMetaView<D, V, B> {

    @Override
    protected View newView(Context context, ViewGroup parent) {
        return createButtonView(context, parent);
    }

    protected void bindButton(DynamicBlockModel blockModel, MetaView metaView) {
        bindBlockModel(blockModel, (V) metaView);
    }

    @Override
    protected LinearLayout newLinearLayout(Context context, ViewGroup parent) {
        return createButtonView(context, parent);
    }

    @Override
    public D getData() {
        return super.getData();
    }

    protected void bindBlockModel(DynamicBlockModel blockModel, V buttonView) {
        // The model binds the view first and then keeps a reference to this element. The double
        // cast through the raw type is needed because the generic parameters cannot be cast to the
        // concrete ones directly.
        blockModel.bindButtonView(this, buttonView);
        blockModel.addKzButtonView((KzButtonView<Button, ButtonView, DynamicBlockModel>) (KzButtonView) this);
    }

    @Override
    protected IKaizenView createCopy() {
        // A copy is a new, unbound element; no data or view is carried over.
        return new KzButtonView();
    }

    protected V createButtonView(final Context context, ViewGroup parent) {
        return (V) new ButtonView(context) {
            /**
             * Create icon view by kaizen.
             */
            @Override
            protected AutoResizeImageView createIconView(Context context) {
                // Each child is inflated from its kaizen element with the button as parent, and
                // its holder is added as a child record of the button's holder.
                ImageView imageView = (ImageView) iconImageView.inflateView(context, this);
                KzViewHolderUtils.getKzViewHolder(this)
                        .addChildViewRecord(KzViewHolderUtils.getKzViewHolder(imageView));
                // The inflated icon must be an AutoResizeImageView, or this cast throws
                // ClassCastException.
                return (AutoResizeImageView) imageView;
            }

            /**
             * Create text view by kaizen。
             */
            @Override
            protected TextView createTextView() {
                TextView tvView = (TextView) spanTextView.inflateView(context, this);
                KzViewHolderUtils.getKzViewHolder(this)
                        .addChildViewRecord(KzViewHolderUtils.getKzViewHolder(tvView));
                return tvView;
            }
        };
    }

    @Override
    protected V createMetaView(Context context, ViewGroup parent) {
        return createButtonView(context, parent);
    }

    protected D getDefaultButton() {
        Block block = mDynamicBlockModel.getBlock();
        // Takes the button at getDataId() in the block's button array and passes it to
        // CardDataUtils.getDefaultButton. mDynamicBlockModel and its block must already be set.
        return (D) CardDataUtils.getDefaultButton(CollectionUtils.get(block.buttonItemArray, getDataId()));
    }

    @Override
    protected void registerWithBlockModel() {
        mDynamicBlockModel.addKzButtonView((KzButtonView<Button, ButtonView, DynamicBlockModel>) (KzButtonView) this);
    }

    @Override
    protected D fetchMetaData() {
        return getDefaultButton();
    }

    public void rebindButton(D button, Theme theme, int width, int height) {
        // Reference comparison: only a different Button object updates the view and clears the
        // holder's view model. requestViewDataChange runs in both cases.
        if(button != getData()) {
            metaData = button;
            updateMetaView(button, theme, width, height);
            KzViewHolder kzViewHolder = KzViewHolderUtils.getKzViewHolder(getView());
            if(kzViewHolder != null) {
                kzViewHolder.setViewModel(null);
            }
        }
        requestViewDataChange();
    }
}
