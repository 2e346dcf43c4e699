/*
 * Lays out a horizontally scrolling row as a two-row grid. Blocks whose "block_type" is "c_type"
 * are stacked in pairs, one per row, while "a_type" and "b_type" blocks fill both rows.
 * extractDisplayBlocks builds the filtered, paired list and stores it in mShowBlockList. The span
 * lookup and the item decoration then read that field by adapter position, so it must match the
 * adapter's list for spans and gaps to line up.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velreren.baselib.utils.ui.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

/**
 * 横向滑动的一行或两行模块, c_type 的 block 成对上下排列, 其余 block 占满两行
 */
public class HorizontalScrollWithOneOrTwoRowModel extends HorizontalScrollRowModel<HorizontalScrollRowModel.ViewHolder> {

    /**
     * Same list that extractDisplayBlocks returns. getSpanSize and getItemOffsets index it by
     * adapter position and use defaults for positions past its end.
     */
    List<AbsBlockModel> mShowBlockList = new ArrayList<>();

    public HorizontalScrollWithOneOrTwoRowModel(CardModelHolder cardModelHolder, ICardMode mode, IBlockBuilderFactory blockBuilderFactory, int offset, RowModelType rowModelType, List<Block> list, CardLayout.CardRow cardRow) {
        super(cardModelHolder, mode, blockBuilderFactory, offset, rowModelType, list, cardRow);

    }

    @Override
    protected RecyclerView createRecyclerView(Context context) {
        RecyclerView recyclerView = super.createRecyclerView(context);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // pos can be RecyclerView.NO_POSITION (-1). In that case the while loop is
                // skipped, the count stays 0 and no offset is set.
                int pos = parent.getChildAdapterPosition(view);

                if (!CollectionUtils.isNullOrEmpty(mShowBlockList) && mShowBlockList.size() > pos) {
                    // Counts, walking backward, the run of consecutive "c_type" blocks that ends
                    // at this position. Pairs are always kept whole, so an even count marks the
                    // lower item of a pair: for [a, c, c, c, c], position 2 counts 2 and gets the
                    // gap, position 3 counts 3 and does not, and position 4 counts 4 and does.
                    int tjCount = 0;
                    while (pos >= 0) {
                        if (mShowBlockList.get(pos) != null
                                && mShowBlockList.get(pos).getBlock() != null
                                && "c_type".equals(mShowBlockList.get(pos).getBlock().getValueFromOther("block_type"))) {
                            tjCount++;
                            pos--;
                        } else {
                            break;
                        }
                    }


                    // Only that lower item gets the 3dp top gap, which separates it from its
                    // partner above.
                    if (tjCount != 0 && tjCount % 2 == 0) {
                        outRect.top = UIUtils.dip2px(3);
                    }
                }
            }
        });

        return recyclerView;
    }

    @Override
    protected List<AbsBlockModel> extractDisplayBlocks() {
        List<AbsBlockModel> absBlockModels = super.extractDisplayBlocks();
        List<AbsBlockModel> showList = new ArrayList<>();
        if (!CollectionUtils.isNullOrEmpty(absBlockModels)) {
            // doubleKind is 1 while a "c_type" block waits in lassBlockModel for its partner, and
            // the two are added together. An odd final "c_type" block is therefore not shown, and
            // blocks with any other "block_type" or none are dropped as well.
            int doubleKind = 0;
            AbsBlockModel lassBlockModel = null;
            for (int i = 0; i < absBlockModels.size(); i++) {
                AbsBlockModel absBlockModel = absBlockModels.get(i);
                if (absBlockModel != null && absBlockModel.getBlock() != null
                        && absBlockModel.getBlock().getValueFromOther("block_type") != null) {
                    String showType = absBlockModel.getBlock().getValueFromOther("block_type");
                    if (showType.equals("a_type") || showType.equals("b_type")) {
                        showList.add(absBlockModel);
                    } else if (showType.equals("c_type")) {
                        if (doubleKind == 0) {
                            lassBlockModel = absBlockModel;
                            doubleKind = 1;
                        } else if (doubleKind != 0) {
                            if (lassBlockModel != null) {
                                showList.add(lassBlockModel);
                            }
                            showList.add(absBlockModel);
                            doubleKind = 0;
                            lassBlockModel = null;
                        }
                    }
                }
            }
        }
        // If filtering kept nothing, both the field and the result fall back to the parent's
        // unfiltered list. The span lookup and decoration then still index the same list the
        // adapter shows.
        mShowBlockList = showList;
        if (showList.isEmpty()) {
            mShowBlockList = absBlockModels;
        }
        return showList.isEmpty() ? absBlockModels : showList;
    }

    @Override
    protected RecyclerView.LayoutManager onCreateLayoutManager(Context context) {
        // Two spans laid out horizontally give two rows. A span size of 2 takes a whole column,
        // and 1 takes one row of it.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 2, GridLayoutManager.HORIZONTAL, false);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int pos) {
                // Positions outside the shared list, and blocks lacking a "block_type", get one
                // row.
                if (CollectionUtils.isNullOrEmpty(mShowBlockList) || mShowBlockList.size() <= pos) {
                    return 1;
                }
                AbsBlockModel absBlockModel = mShowBlockList.get(pos);
                if (absBlockModel == null || absBlockModel.getBlock() == null || absBlockModel.getBlock().getValueFromOther("block_type") == null) {
                    return 1;
                }
                String showType = absBlockModel.getBlock().getValueFromOther("block_type");
                // Only "c_type" blocks share a column; every other type fills both rows.
                switch (showType) {
                    case "c_type":
                        return 1;
                    default:
                        return 2;
                }
            }
        });
        return layoutManager;
    }
}
