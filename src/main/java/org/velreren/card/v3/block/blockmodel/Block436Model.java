/*
 * Binds a block_type_436 block that shows an indicator image while its first button item is marked
 * default. Binding stores the card helper on the holder and calls refresh, which shows or hides
 * the indicator based on isSelected. The holder also listens on the card event bus for
 * BlockChildEngMessageEvent. The block whose block_id matches the selected id marks its first
 * button item default and its second not, any other receiving block does the reverse, and the
 * holder then rebinds itself with the stored helper. The button items are the shared state both
 * paths read and write.
 */
package org.velreren.card.v3.block.blockmodel;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.eventbus.BlockChildEngMessageEvent;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.video.card.R;

public class Block436Model extends BlockModel {
    private static final String TAG = "Block436Model";

    public Block436Model(AbsRowModel rowModel, CardLayout.CardRow card, Block block, BlockParams params) {
        super(rowModel, card, block, params);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_436;
    }

    protected ViewHolder newViewHolder(View view){
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, BlockViewHolder viewHolder, ICardHelper helper) {


        onBindViewData(rowViewHolder, (ViewHolder)viewHolder, helper);
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, BlockModel.ViewHolder viewHolder, ICardHelper helper) {
        onBindViewData(rowViewHolder, (ViewHolder)viewHolder, helper);
    }

    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder viewHolder, ICardHelper helper) {
        super.onBindViewData(rowViewHolder, viewHolder, helper);
        // Stored because the event handler rebinds later without a helper argument. It is set only
        // here, so binding must happen before an event arrives.
        viewHolder.mICardHelper=helper;
        // Runs after the base bind so the indicator matches the current button state.
        viewHolder.refresh();
    }

    @Override
    protected BlockViewHolder onCreateViewHolder(View rootView) {
        return newViewHolder(rootView);
    }

    public static class ViewHolder extends BlockModel.ViewHolder {
        /**
         * Kept as a field so refresh and the event handler can show or hide the indicator
         * directly.
         */
        private ImageView imageView;
        private ICardHelper mICardHelper;
        public ViewHolder(View itemView) {
            super(itemView,true);
        }
        @Override
        protected List<ButtonView> onCreateButtonViewList() {
            List<ButtonView> list = new ArrayList<>(1);
            list.add((ButtonView)findViewById(R.id.button));
            return list;
        }

        @Override
        protected List<ImageView> onCreateImageViewList() {
            // The indicator is looked up and kept in the field, and no image list is handed to the
            // base class.
            imageView = (ImageView)findViewById(R.id.img);
            return null;
        }

        /**
         * If the first button item is default, the indicator is loaded and set VISIBLE. Otherwise
         * it is set INVISIBLE, which keeps its space so the layout does not shift.
         */
        public void refresh(){
            if(isSelected()){
                ImageLoader.loadImage(imageView, R.drawable.bottom_indicator);
                imageView.setVisibility(View.VISIBLE);
            }else{
                imageView.setVisibility(View.INVISIBLE);
            }
        }
        public boolean isSelected(){
            // Selection lives in the data, not the view: only the first button item's default flag
            // counts. The button list must be non-empty.
            return blockModel.getBlock().buttonItemList.get(0).isDefault();
        }
        @Override
        public boolean shouldRegisterCardEventBus() {
            return true;
        }

        /**
         * MAIN thread mode delivers events on the UI thread, which is required because the handler
         * changes view visibility.
         */
        @Subscribe(
                threadMode = ThreadMode.MAIN
        )
        public void handleChildEngMessageEvent(BlockChildEngMessageEvent event){
            // Events without a selected id are ignored. Both branches need at least two button
            // items, since index 1 is written.
            if(event!=null && !TextUtils.isEmpty(event.selectedBlockId)){
                if(event.selectedBlockId.equals(blockModel.getBlock().block_id)){
                    // Example: if selectedBlockId equals this block_id, item 0 becomes default
                    // with event_key "selected", item 1 becomes non-default with "note_selected",
                    // and the indicator is shown.
                    blockModel.getBlock().buttonItemList.get(0).makeDefault(true);
                    blockModel.getBlock().buttonItemList.get(0).event_key="selected";
                    blockModel.getBlock().buttonItemList.get(1).makeDefault(false);
                    blockModel.getBlock().buttonItemList.get(1).event_key="note_selected";
                    ImageLoader.loadImage(imageView,R.drawable.bottom_indicator);
                    imageView.setVisibility(View.VISIBLE);
                }else{
                    // Any other block flips the pair: item 1 becomes default and "selected", item
                    // 0 gets "note_selected", and the indicator is hidden.
                    blockModel.getBlock().buttonItemList.get(0).makeDefault(false);
                    blockModel.getBlock().buttonItemList.get(0).event_key="note_selected";
                    blockModel.getBlock().buttonItemList.get(1).makeDefault(true);
                    blockModel.getBlock().buttonItemList.get(1).event_key="selected";
                    imageView.setVisibility(View.INVISIBLE);
                }
                // Rebinds through the model so the views pick up the new default flags and event
                // keys. This also runs refresh again, using the helper stored at the last bind.
                blockModel.onBindViewData(getParentHolder(),this,this.mICardHelper);
            }
        }


    }
}
