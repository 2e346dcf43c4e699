/*
 * Reuses Block177Model's layout and player holder and changes only what happens just before
 * playback and when it finishes. Before play the complete layer is always hidden. For any
 * action.arg1 other than 2, the play button is also hidden and the poster and loading views are
 * shown. On finish the complete layer and poster are shown and the header and footer views are
 * hidden.
 */
package org.velreren.card.v3.block.blockmodel;

import android.view.View;

import org.velreren.basecard.common.video.model.CardVideoPlayerAction;
import org.velreren.basecard.common.video.model.CardVideoWindowMode;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.video.card.R;

public class Block224Model extends Block177Model<Block224Model.ViewHolder> {
    public Block224Model(AbsRowModel rowModel, CardLayout.CardRow parentRow, Block block, BlockParams params) {
        super(rowModel, parentRow, block, params);
    }


    @Override
    public int getLayoutId(Block block) {
        // The same layout id is passed to the holder through getLayoutId in onCreateViewHolder.
        return R.layout.block_type_177;
    }

    @Override
    public ViewHolder onCreateViewHolder(View view) {
        return new ViewHolder(view , getLayoutId(mBlock));
    }

    public static class ViewHolder extends Block177Model.ViewHolder {

        public ViewHolder(View view, int innerLayoutId) {
            super(view, innerLayoutId);
        }

        @Override
        protected void onBeforDoPlay(CardVideoPlayerAction action) {
            // When arg1 is 2 the play button, poster and loading views are left as they are.
            if (action.arg1 != 2) {
                goneView(btnPlay);
                showPoster();
                showLoading();
            }
            // Runs for every action, so a complete layer left from a previous finish is cleared
            // before each play.
            goneCompleteLayer();
        }

        @Override
        protected void onFinished(CardVideoPlayerAction action, boolean isStartByPlayBtn, CardVideoWindowMode mode) {
            showCompleteLayer();
            showPoster();
            hideFootViews();
            hideHeadView();
        }
    }
}
