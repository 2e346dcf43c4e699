/*
 * Keeps Block432Model's layout and binding and swaps in its own holder, whose mask is inflated
 * from a horizontal negative-feedback layout. The holder fills that mask from the mask data: the
 * first image, the first two metas as title and hint, and the first button's text and icon in the
 * close button.
 */
package org.velreren.card.v3.block.blockmodel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.data.element.Image;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.utils.ImageViewUtils;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.video.card.R;

/**
 *特殊模式：带有遮罩层 block432
 */
public class Block445Model extends Block432Model {

    public Block445Model(AbsRowModel cardModelHolder, CardLayout.CardRow cardRow, Block parentBlock,
                         BlockParams blockRenderParams) {
        super(cardModelHolder, cardRow, parentBlock, blockRenderParams);
    }

    /**
     * Returns the parent's layout unchanged; this override and the onBindViewData one below alter
     * nothing.
     */
    @Override
    public int getLayoutId(Block block) {
        return super.getLayoutId(block);
    }

    @Override
    protected ViewHolder432 createHolder432(View view){

        // onCreateViewHolder routes through this factory, so each holder this model creates is a
        // ViewHolder445 and uses the mask methods below.
        return new ViewHolder445(view);
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder432 blockViewHolder, ICardHelper helper) {
        super.onBindViewData(rowViewHolder, blockViewHolder, helper);
    }

    @Override
    protected BlockViewHolder onCreateViewHolder(View itemView) {
        return createHolder432(itemView);
    }


    public static class ViewHolder445  extends ViewHolder432{

        public ViewHolder445(View itemView) {
            super(itemView);
        }

        @Override
        protected View createMaskView() {
            LayoutInflater inflater = LayoutInflater.from(itemView.getContext());
            // With attachToRoot false the inflated mask root is returned unattached, and itemView
            // only supplies layout params; itemView must be a ViewGroup for the cast.
            return inflater.inflate(R.layout.layout_mask_negative_feedback_horizontal, (ViewGroup) itemView, false);
        }

        @Override
        protected void bindMaskViews(QiyiDraweeView maskImg, MetaView maskTitle, MetaView maskHint,
                                     ButtonView closeButton, AbsBlockModel maskBlockModel, ICardHelper helper,
                                     List<Image> imageList, List<Meta> metaList, List<Button> buttonList) {
            //进行数据绑定
            ImageViewUtils.loadImage(maskImg, imageList.get(0).url);
            maskTitle.getTextView().setText(metaList.get(0).text);
            maskHint.getTextView().setText(metaList.get(1).text);

            Button button = buttonList.get(0);
            String iconUrl = button.getIconUrl();
            String text = button.text;

            // The close button takes the first button's text on its text view and its icon URL on
            // its icon view, which is tagged with that URL and then loaded.
            closeButton.setIconOrientation(0);
            TextView textView = closeButton.getTextView();
            textView.setText(text);

            ImageView iconView = closeButton.getIconView();
            iconView.setTag(iconUrl);
            ImageViewUtils.loadImage(iconView, iconUrl);
        }
    }
}
