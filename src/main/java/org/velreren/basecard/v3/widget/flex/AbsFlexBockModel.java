/*
 * Base model for blocks laid out with flexbox; it changes only how the block's style class is
 * rendered onto the bound root view, and subclasses fix the view holder type.
 */
package org.velreren.basecard.v3.widget.flex;

import com.velreren.qyui.flexbox.yoga.YogaLayout;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;

public abstract class AbsFlexBockModel<V extends BlockModel.ViewHolder> extends BlockModel<V> {
    public AbsFlexBockModel(AbsRowModel parent, CardLayout.CardRow row, Block block, BlockParams blockParams) {
        super(parent, row, block, blockParams);
    }

    @Override
    protected void onBindBlockClass(V holder, ICardHelper cardHelper) {
        // A YogaLayout root is passed with that static type, so Java can pick a render overload
        // for it at compile time. Any other root goes through the plain View form with the same
        // theme, item_class, block and holder size.
        if (holder.mRootView instanceof YogaLayout) {
            YogaLayout yogaLayout = (YogaLayout) holder.mRootView;
            cardHelper.getViewStyleRender().render(theme, mBlock.item_class, mBlock, yogaLayout, holder.width, holder.height);
        } else {
            cardHelper.getViewStyleRender().render(theme, mBlock.item_class, mBlock, holder.mRootView, holder.width, holder.height);
        }
    }
}
