/*
 * Binds a block with three plain buttons, a fourth red-dot button and one meta. The red dot is
 * shown only when the block has a default button under the "b_red_dot" key and the last red-dot
 * click stored in shared preferences does not fall on today. clickCalendarRedDot hides the dot and
 * records the click time, which keeps it hidden on later binds that same day.
 */
package org.velreren.card.v3.block.blockmodel;

import android.view.View;

import com.velreren.baselib.utils.calc.TimeUtils;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.common.statics.CardContext;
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
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.video.card.R;

public class Block141Model extends BlockModel<Block141Model.ViewHolder> {
    /**
     * Shared-preferences key holding the last red-dot click time in milliseconds.
     */
    private static final String SP_MOVIE_CALENDAR_REC_RED_DOT_CLICK_TIME = "MOVIE_CALENDAR_REC_RD_CT";

    public Block141Model(AbsRowModel parent, CardLayout.CardRow row, Block block, BlockParams param) {
        super(parent, row, block, param);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_141;
    }


    @Override
    public void onBindViewData(RowViewHolder holder, ViewHolder vh, ICardHelper iCardHelper) {
        super.onBindViewData(holder, vh, iCardHelper);
        if (mBlock != null && mBlock.buttonItemMap != null) {
            List<Button> buttonList = mBlock.buttonItemMap.get("b_red_dot");
            Button button = getDefaultButton(buttonList);
            // Visibility is changed only when a default red-dot button exists and the view was
            // found. Otherwise the state left by the base bind stays.
            if (button != null && vh.mButtonView4 != null) {
                vh.mButtonView4.setVisibility(canShowCalendarRedDot()?View.VISIBLE:View.GONE);
            }
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    public static class ViewHolder extends BlockModel.ViewHolder {
        private ButtonView mButtonView4;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Records the click only while the dot is visible, so repeated calls on a hidden dot never
         * move the stored time forward.
         */
        public void clickCalendarRedDot() {
            if (mButtonView4 != null && mButtonView4.getVisibility() == View.VISIBLE) {
                SharedPreferencesFactory.set(CardContext.getContext(), SP_MOVIE_CALENDAR_REC_RED_DOT_CLICK_TIME, System.currentTimeMillis());
                mButtonView4.setVisibility(View.GONE);
            } 

        }

        @Override
        protected void initButtons() {
            buttonViewList = new ArrayList<>(3);
            ButtonView buttonView1 = (ButtonView) findViewById(R.id.button1);
            buttonViewList.add(buttonView1);
            ButtonView buttonView2 = (ButtonView) findViewById(R.id.button2);
            buttonViewList.add(buttonView2);
            ButtonView buttonView3 = (ButtonView) findViewById(R.id.button3);
            buttonViewList.add(buttonView3);
            // Kept in a field as well as at list position 3, so the red-dot code can reach it
            // directly.
            mButtonView4 = (ButtonView) findViewById(R.id.button4);
            buttonViewList.add(mButtonView4);
        }

        @Override
        protected void initImages() {

        }

        @Override
        protected void initMetas() {
            metaViewList = new ArrayList<>(1);
            MetaView metaView = (MetaView) findViewById(R.id.meta1);
            metaViewList.add(metaView);
        }
    }


    /**
     * A missing entry reads as 0. The result is false exactly when TimeUtils.isToday reports the
     * stored click time as today, relative to now.
     */
    private boolean canShowCalendarRedDot() {
        long lastClickTime = SharedPreferencesFactory.get(CardContext.getContext(), SP_MOVIE_CALENDAR_REC_RED_DOT_CLICK_TIME, 0l);
        long curTime = System.currentTimeMillis();
        if (TimeUtils.isToday(curTime, lastClickTime)) {
            return false;
        } else {
            return true;
        }
    }

}
