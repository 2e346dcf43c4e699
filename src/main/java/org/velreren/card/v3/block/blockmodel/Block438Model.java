/*
 * Builds a horizontal, vertically centered row of four meta views in code, with no layout
 * resource. The ViewHolder does not look views up by id. Instead it scans the root's direct
 * children and keeps every MetaView in child order, so the number of meta slots follows whatever
 * onCreateView appended.
 */
package org.velreren.card.v3.block.blockmodel;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.utils.CardViewHelpler;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.MetaView;

public class Block438Model extends BlockModel {
    public Block438Model(AbsRowModel rowModel, CardLayout.CardRow card, Block block, BlockParams params) {
        super(rowModel, card, block, params);
    }

    /**
     * The layout's context must be an Activity. Each meta view is added with default LinearLayout
     * params at the end, so append order is left-to-right order.
     */
    private void appendMetaView(LinearLayout rootLayout) {
        Activity activity = (Activity)rootLayout.getContext();
        MetaView metaView = CardViewHelpler.getMetaView(activity);
        rootLayout.addView(metaView);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        Activity activity = (Activity)parent.getContext();
        LinearLayout rootLayout = CardViewHelpler.getLinearLayout(activity);
        // Full width, and height of the tallest meta view.
        rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        rootLayout.setOrientation(LinearLayout.HORIZONTAL);
        rootLayout.setGravity(Gravity.CENTER_VERTICAL);
        // Four slots. Changing this count changes the size of the holder's meta list.
        for(int i = 0; i < 4; i++) {
            appendMetaView(rootLayout);
        }
        return rootLayout;
    }

    @Override
    protected BlockViewHolder onCreateViewHolder(View view) {
        return newViewHolder(view);
    }

    protected ViewHolder newViewHolder(View view){
        return new ViewHolder(view);
    }

    public static class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }
        @Override
        protected List<MetaView> onCreateMetaViewList() {
            // Returns null when the root is a single view rather than a container. Only direct
            // children are checked, so a MetaView nested deeper is not collected.
            if(!(mRootView instanceof ViewGroup)) {
                return null;
            }
            List<MetaView> list = new ArrayList<>();
            // Example: four appended meta views give a list of four, indexes 0 to 3 in
            // left-to-right order.
            for(int i = 0; i < ((ViewGroup) mRootView).getChildCount(); i++) {
                View child = ((ViewGroup) mRootView).getChildAt(i);
                if(child != null && child instanceof MetaView) {
                    list.add((MetaView)child);
                }
            }
            return list;
        }
    }
}
