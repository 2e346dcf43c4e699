/*
 * Builds a card that shows rows of equal-width blocks, four blocks per row. The constructor runs
 * in a fixed order: it finds the first row view, sets the item padding, fixes the block count and
 * widens the gap, computes the block width from the screen width, and then inflates one holder per
 * block into the row. Subclasses call initRowBlockHolders again for more rows, and every holder
 * goes into the shared list from getMBlockHolders.
 */
package com.velreren.video.speaker.galroto.card.vertical;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.velreren.video.speaker.R;
import com.velreren.video.speaker.galroto.GalroToGlobal;
import com.velreren.video.speaker.galroto.GalroToUtil;
import com.velreren.video.speaker.galroto.bean.Block;
import com.velreren.video.speaker.galroto.bean.Card;
import com.velreren.video.speaker.galroto.bean.Page;
import com.velreren.video.speaker.galroto.block.HMCommonBlockViewHolder;
import com.velreren.video.speaker.galroto.card.HMBaseCardViewHolder;

public class HMR1C4CardViewHolderVM extends HMBaseCardViewHolder {
    /**
     * The initial 5 is replaced by 4 in initBlockCount before any width or holder code reads it.
     */
    private int mBlockCounts = 5;
    private int mBlockWidth;
    private int mLeftWidth;
    public HMR1C4CardViewHolderVM(View itemView) {
        super(itemView);
        setMCardBodyViewR1((LinearLayout) itemView.findViewById(R.id.id_hm_card_body_r1));
        // The item's padding is set here from the row padding as it is before calcBlockWidth later
        // adds half the remainder to it.
        itemView.setPadding(getMRowPadingLeft(), 0, getMRowPadingLeft(), getBottomPadding());
        initBlockCount();
        // This must come after initBlockCount, because it needs the final count and gap, and
        // before the holders are inflated, because they use mBlockWidth.
        calcBlockWidth();
        initRowBlockHolders(getMCardBodyViewR1());
    }

    @Override
    public void bindData(Page activityPage, Card card, Block row) {
        super.bindData(activityPage, card, row);
    }

    public void initBlockCount() {
        mBlockCounts = 4;
        setMBlockGap(getMBlockGap() + GalroToUtil.INSTANCE.dp2px(4));
    }

    public void calcBlockWidth() {
        final GalroToGlobal instance = GalroToGlobal.INSTANCE;
        // Example: a 1080 px screen with 32 px row padding leaves 1016 px. A 10 px gap times 3
        // leaves 986, so each block is 246 px with a remainder of 2, and the padding grows by 1.
        int screenWidth = instance.getScreenWidth() - 2 * getMRowPadingLeft();
        screenWidth -= getMBlockGap() * (mBlockCounts - 1);
        mBlockWidth = screenWidth / mBlockCounts;

        // the remainder is split evenly onto both row paddings
        mLeftWidth = screenWidth % mBlockCounts;
        setMRowPadingLeft(getMRowPadingLeft() + mLeftWidth / 2);
    }

    @Override
    public void initRowBlockHolders(LinearLayout rowView) {
        for (int i = 0; i < mBlockCounts; i++) {
            View view = LayoutInflater.from(itemView.getContext()).inflate(R.layout.hm_block_item, null);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mBlockWidth,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.width = mBlockWidth;
            // Only the first count minus 1 blocks get a right margin, which matches the count
            // minus 1 gaps subtracted in calcBlockWidth.
            if (i < mBlockCounts - 1) {
                layoutParams.setMargins(0, 0, getMBlockGap(), 0);
            }

            // With a null row, the blocks are not attached to any view, but holders are still
            // created and added to the list.
            if (rowView != null) {
                rowView.addView(view, layoutParams);
            }

            HMCommonBlockViewHolder blockViewHolder = genBlockViewHolder(view);
            getMBlockHolders().add(blockViewHolder);
        }
    }

    public int getBottomPadding() {
        return GalroToUtil.INSTANCE.dp2px(20);
    }

    /**
     * Subclasses can override this to supply their own holder type for each inflated block.
     */
    public HMCommonBlockViewHolder genBlockViewHolder(View view) {
        return new HMCommonBlockViewHolder(view);
    }

    public final int getMBlockCounts() {
        return mBlockCounts;
    }

    public final int getMLeftWidth() {
        return mLeftWidth;
    }

    public final void setMBlockCounts(int mBlockCounts) {
        this.mBlockCounts = mBlockCounts;
    }

    public final void setMLeftWidth(int mLeftWidth) {
        this.mLeftWidth = mLeftWidth;
    }
}
