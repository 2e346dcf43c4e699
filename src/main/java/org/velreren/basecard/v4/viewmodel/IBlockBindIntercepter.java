package org.velreren.basecard.v4.viewmodel;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.data.element.Image;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.basecard.v4.kzviews.KzButtonView;
import org.velreren.basecard.v4.kzviews.KzMetaView;
import org.velreren.basecard.v4.kzviews.KzQiyiDraweeView;
import org.velreren.basecore.widget.QiyiDraweeView;

/**
 * Lets a page take over the binding of a dynamic block or of one of its elements. Each method
 * returns true when it bound the view itself, so the default binding is skipped.
 */
public interface IBlockBindIntercepter {

    boolean onInterceptBlock(BlockViewHolder holder, DynamicBlockModel blockModel, Block block);

    boolean onInterceptElement(BlockViewHolder holder, DynamicBlockModel blockModel,
                               KzQiyiDraweeView kzView, QiyiDraweeView view, Image image);

    boolean onInterceptElement(BlockViewHolder holder, DynamicBlockModel blockModel,
                               KzButtonView kzView, MetaView view, Button button);

    boolean onInterceptElement(BlockViewHolder holder, DynamicBlockModel blockModel,
                               KzMetaView kzView, MetaView view, Meta meta);
}
