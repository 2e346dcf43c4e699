/*
 * Shows a flow of tag buttons plus one fixed button. The constructor collects, in list order, the
 * ids of the block's default buttons whose id contains "tag". Each bind hands that id list to a
 * new TagAdapter, which creates one ButtonView per id and binds it to the default button stored
 * under that id in buttonItemMap. The button group under key "0" feeds the fixed button view.
 */
package org.velreren.card.v3.block.blockmodel;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import com.velreren.video.speaker.view.flowlayout.FlowLayout;
import com.velreren.video.speaker.view.flowlayout.TagAdapter;
import com.velreren.video.speaker.view.flowlayout.TagFlowLayout;
import org.velreren.video.card.R;

public class Block220Model extends BlockModel<Block220Model.ViewHolder> {
    /**
     * Built once from the block in the constructor, so later changes to the block's buttons leave
     * the tag list unchanged.
     */
    private List<String> tagList;

    public Block220Model(AbsRowModel rowModel, CardLayout.CardRow cardRow, Block block, BlockParams params) {
        super(rowModel, cardRow, block, params);
        if (tagList == null) {
            tagList = new ArrayList<>();
        }
        if (mBlock != null && mBlock.buttonItemList != null) {
            for (Button bttn : mBlock.buttonItemList) {
                // Non-default buttons and ids without "tag" are skipped, and repeated ids are
                // kept.
                if (null != bttn && bttn.isDefault() && bttn.id.contains("tag")) {
                    tagList.add(bttn.id);
                }
            }
        }
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, final ViewHolder viewHolder, final ICardHelper cardHelper) {

        super.onBindViewData(rowViewHolder, viewHolder, cardHelper);
        // Returns right after the base bind, so a model without a block leaves the tag container
        // and the fixed button unbound.
        if (mBlock == null) {
            return;
        }
        // A new adapter is set on every bind, so a block with no tags shows an empty container.
        if (viewHolder.mContainer != null) {
            viewHolder.mContainer.setAdapter(new TagAdapter<String>(tagList) {
                @Override
                public View getView(FlowLayout parent, int position, String id) {
                    // A fresh ButtonView is made for every position, and no view is reused between
                    // calls.
                    ButtonView buttonView = new ButtonView(viewHolder.mContainer.getContext());
                    buttonView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    if (mBlock.buttonItemMap != null) {
                        // The id from tagList is the key into buttonItemMap, and getDefaultButton
                        // picks which of that key's buttons is shown.
                        Button defaultButton = getDefaultButton(mBlock.buttonItemMap.get(id));
                        bindButton(viewHolder, defaultButton, buttonView, cardHelper, false);
                    }
                    return buttonView;
                }
            });
        }

        if (mBlock.buttonItemMap != null) {
            // Key "0" holds the fixed button's variants; when no default is found, the fixed
            // button is left unbound.
            List<Button> defaultButtonList = mBlock.buttonItemMap.get("0");
            Button defaultButton = getDefaultButton(defaultButtonList);
            if (defaultButton != null) {
                bindButton(viewHolder, defaultButton, viewHolder.mButtonView, cardHelper, false);
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_220;
    }

    public static class ViewHolder extends BlockModel.ViewHolder {
        public TagFlowLayout mContainer;
        public ButtonView mButtonView;

        public ViewHolder(View itemView) {
            super(itemView);
            // Both views are looked up here rather than in initButtons, which stays empty.
            mContainer = (TagFlowLayout) findViewById(R.id.container);
            mButtonView = (ButtonView) findViewById(R.id.button);
        }

        @Override
        protected void initImages() {
        }

        @Override
        protected void initButtons() {
        }

        @Override
        protected void initMetas() {
            // Metas are added as meta1 then meta2.
            metaViewList = new ArrayList<>();
            metaViewList.add((MetaView) findViewById(R.id.meta1));
            metaViewList.add((MetaView) findViewById(R.id.meta2));
        }
    }
}
