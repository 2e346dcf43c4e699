/*
 * Builds its view tree in code instead of inflating a layout. The tree is a RelativeLayout with
 * three image views, two meta views and one button, placed by relative rules anchored on the first
 * image. onCreateView creates the children under fixed ids, and the holder later finds them under
 * those same ids. onCreateView sets the root's initial layout params from the base helpers. After
 * the base binding, onBindViewData can replace the root width with a width taken from a theme
 * style named in the block's other map.
 */
package org.velreren.card.v3.block.blockmodel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Map;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.style.StyleSet;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.video.card.R;

public class Block94Model extends BlockModel<Block94Model.ViewHolder> {

    public Block94Model(AbsRowModel parentModel, CardLayout.CardRow row, Block block, BlockParams params) {
        super(parentModel, row, block, params);
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder holder, ICardHelper iCardHelper) {
        super.onBindViewData(rowViewHolder, holder, iCardHelper);

        // 根据other信息，判断是否为泡泡，如果是则修改宽度
        Map<String, String> otherMap = mBlock.other;
        // Only the presence of the isPPService key is tested, so any value, even "false", leads to
        // the width override.
        if (otherMap != null && otherMap.containsKey("isPPService")) {

            String cssStr = otherMap.get("slideCardSpecialBlockSizeCss");
            // The style name is read from the slideCardSpecialBlockSizeCss entry. When the theme
            // returns no StyleSet for it, the width set in onCreateView is kept.
            StyleSet styleSet = theme.getStyleSet(cssStr);

            if (styleSet != null) {
                // 重新设定宽度
                int pixel = (int) styleSet.getWidth().getAttribute().size;

                ViewGroup.LayoutParams layoutParams = holder.mRootView.getLayoutParams();
                layoutParams.width = pixel;
                // Passing the changed params back through setLayoutParams makes the view lay out
                // again with the new width.
                holder.mRootView.setLayoutParams(layoutParams);
            }
        }

        if (CollectionUtils.isNullOrEmpty(mBlock.buttonItemMap)) {

        }
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    // 布局在代码中创建，不使用layout文件
    @Override
    public View onCreateView(ViewGroup parent) {

        Context context = parent.getContext();
        RelativeLayout relativeLayout = new RelativeLayout(context);

        {
            QiyiDraweeView qiyiDraweeView = new QiyiDraweeView(context);

            // img1 has no placement rules, so it sits at the top-left corner. All other children
            // are positioned relative to it.
            qiyiDraweeView.setId(R.id.img1);

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            relativeLayout.addView(qiyiDraweeView, lp);
        }
        {
            QiyiDraweeView qiyiDraweeView = new QiyiDraweeView(context);

            qiyiDraweeView.setId(R.id.img2);

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            // img2 is bottom-aligned with img1 and, with no horizontal rule, starts at the left
            // edge.
            lp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.img1);

            relativeLayout.addView(qiyiDraweeView, lp);
        }
        {
            QiyiDraweeView qiyiDraweeView = new QiyiDraweeView(context);

            qiyiDraweeView.setId(R.id.img3);

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            lp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.img1);
            // img3 is bottom-aligned with img1 and placed to the right of img2.
            lp.addRule(RelativeLayout.RIGHT_OF, R.id.img2);

            relativeLayout.addView(qiyiDraweeView, lp);
        }
        {
            MetaView metaView = new MetaView(context);

            metaView.setId(R.id.meta1);

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            lp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.img1);
            // meta1 uses the same two rules as img3, so it starts from the same anchor: right of
            // img2 and bottom-aligned with img1.
            lp.addRule(RelativeLayout.RIGHT_OF, R.id.img2);

            relativeLayout.addView(metaView, lp);
        }
        {
            MetaView metaView = new MetaView(context);

            metaView.setId(R.id.meta2);

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            lp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.img1);
            // meta2 repeats meta1's rules and so is positioned from that same anchor.
            lp.addRule(RelativeLayout.RIGHT_OF, R.id.img2);

            relativeLayout.addView(metaView, lp);
        }
        {
            ButtonView buttonView = new ButtonView(context);

            buttonView.setId(R.id.btn1);

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            lp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.img1);
            // These two rules align the button's bottom and right edges with those of img1,
            // putting it in img1's bottom-right corner.
            lp.addRule(RelativeLayout.ALIGN_RIGHT, R.id.img1);

            relativeLayout.addView(buttonView, lp);
        }

        // The root's initial params come from getParams, given the width that getBlockWidth
        // returns for mPosition and given mLeftBlockViewId. onBindViewData may later overwrite
        // that width.
        relativeLayout.setLayoutParams(getParams(parent, getBlockWidth(parent.getContext(), mPosition), mLeftBlockViewId));
        return relativeLayout;
    }

    /**
     * Inner class, so each holder keeps a reference to its Block94Model.
     */
    public class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View view) {
            super(view);
        }

        @Override
        protected void initMetas() {
            metaViewList = new ArrayList<>(2);
            // meta1 goes to index 0 and meta2 to index 1, matching the ids set in onCreateView.
            metaViewList.add((MetaView) findViewById(R.id.meta1));
            metaViewList.add((MetaView) findViewById(R.id.meta2));
        }

        @Override
        protected void initImages() {
            imageViewList = new ArrayList<>(3);

            // These casts need the views created under img1, img2 and img3 to be ImageView
            // instances. Indexes 0 to 2 follow the id order.
            imageViewList.add((ImageView) findViewById(R.id.img1));
            imageViewList.add((ImageView) findViewById(R.id.img2));
            imageViewList.add((ImageView) findViewById(R.id.img3));
        }

        @Override
        protected void initButtons() {
            buttonViewList = new ArrayList<>(1);
            // The single button is the ButtonView created under btn1 in onCreateView.
            buttonViewList.add((ButtonView) findViewById(R.id.btn1));
        }
    }
}
