/*
 * Builds a block's views in code instead of from a layout resource: a RelativeLayout holding a
 * horizontal row of an image and a meta view, plus a button pinned to the bottom-right corner. The
 * ViewHolder finds those views by the ids set in onCreateView, so the ids there and in
 * initButtons, initImages and initMetas must stay in step. Button binding is replaced: each button
 * view gets one group from the block's buttonItemArray. Within a group, the "list" button is
 * chosen when WaterFallStatusManager reports the normal list status, and the other button is
 * chosen otherwise.
 */
package org.velreren.card.v3.block.blockmodel;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.ViewUtils;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.utils.CardViewHelpler;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.card.v3.page.helper.WaterFallStatusManager;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;
import org.velreren.video.card.R;

public class Block437Model extends BlockModel {
    public Block437Model(AbsRowModel rowModel, CardLayout.CardRow card, Block block, BlockParams params) {
        super(rowModel, card, block, params);
    }

    @Override
    public View onCreateView(ViewGroup parent, ResourcesToolForPlugin resourceTool) {
        // The parent's context must be an Activity, or the cast throws. The view factories below
        // all take that Activity.
        Activity activity = (Activity)parent.getContext();

        RelativeLayout rootLayout = CardViewHelpler.getRelativeRowLayout(activity);

        LinearLayout rowLayout = CardViewHelpler.getLinearLayoutRow(activity);
        rowLayout.setOrientation(LinearLayout.HORIZONTAL);
        // The row wraps its content and sits at the root's top-left, since no layout rules are
        // added to it.
        rootLayout.addView(rowLayout, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        QiyiDraweeView qiyiDraweeView = CardViewHelpler.getCardImageView(activity);

        // These ids (img1, meta1, button1) are the ones the ViewHolder looks up, so renaming one
        // here requires the same change there.
        qiyiDraweeView.setId(R.id.img1);
        rowLayout.addView(qiyiDraweeView,
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        MetaView metaView = CardViewHelpler.getMetaView(activity);
        metaView.setId(R.id.meta1);
        rowLayout.addView(metaView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        ButtonView mButtonView = CardViewHelpler.getButtonView(activity);
        mButtonView.setId(R.id.button1);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The two rules pin the button to the root's bottom-right corner regardless of the row's
        // size.
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rootLayout.addView(mButtonView, lp);

        return rootLayout;
    }


    @Override
    protected void bindButtonList(BlockViewHolder viewHolder, Block block, int rPosition, ICardHelper helper) {
        // Routes the base button binding to the grouped version. The cast relies on
        // onCreateViewHolder returning this model's ViewHolder.
        bindButtonGroups((ViewHolder) viewHolder, block, rPosition, helper);
    }

    protected void bindButtonGroups(Block437Model.ViewHolder viewHolder, Block block, int rPosition, ICardHelper helper) {
        ArrayList<List<Button>> buttons = block.buttonItemArray;
        // With no button views there is nothing to bind or hide.
        if(CollectionUtils.isNullOrEmpty(viewHolder.buttonViewList)) {
            return;
        }
        // count is the number of button groups and viewCount the number of views. The loop walks
        // the views, so any groups beyond viewCount are ignored.
        int count = CollectionUtils.size(buttons);
        int viewCount = viewHolder.buttonViewList.size();
        for(int i = 0; i < viewCount; i++) {
            ButtonView bv = viewHolder.buttonViewList.get(i);

            if(i < count) {
                List<Button> group = buttons.get(i);
                Button listBtn = null;
                Button gridBtn = null;
                // Each button's event_key must be non-null, since equals is called on it. When
                // several buttons are not "list", the last one wins as gridBtn.
                for(int j = 0; j < group.size(); j++) {
                    Button b = group.get(j);
                    if(b.event_key.equals("list")) {
                        listBtn = b;
                    } else {
                        gridBtn = b;
                    }
                }
                Button toBind = gridBtn;
                // Example: for the group [grid, list], status NORMAL_LIST_STATUS binds the list
                // button. Any other status, or a group without a "list" button, binds the grid
                // button.
                if(listBtn != null && WaterFallStatusManager.getCurrentStatus() == WaterFallStatusManager.NORMAL_LIST_STATUS) {
                    toBind = listBtn;
                }
                bindButton(viewHolder, toBind, bv, helper, false);
            } else {
                // Views without a matching group are gone. For example, one view and zero groups
                // hides the only button.
                ViewUtils.goneView(bv);
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(View view) {
        return new ViewHolder(view);
    }

    public static class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }
        @Override
        protected void initButtons() {
            // One button slot, button1, matching the id set in onCreateView.
            buttonViewList=new ArrayList<>(1);
            buttonViewList.add((ButtonView)findViewById(R.id.button1));
        }

        @Override
        protected void initImages() {
            imageViewList=new ArrayList<>(1);
            imageViewList.add((ImageView)findViewById(R.id.img1));
        }

        @Override
        protected void initMetas() {
            metaViewList = new ArrayList<>(1);
            metaViewList.add((MetaView)findViewById(R.id.meta1));
        }
    }
}
