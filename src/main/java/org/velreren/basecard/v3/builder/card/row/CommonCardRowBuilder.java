package org.velreren.basecard.v3.builder.card.row;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.builder.row.CommonRowModelBuilder;
import org.velreren.basecard.v3.builder.row.IRowModelBuilder;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.Divider;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.viewmodel.row.BottomBannerRowModel;
import org.velreren.basecard.v3.viewmodel.row.DividerRowModel;
import org.velreren.basecard.v3.viewmodel.row.TopBannerRowModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

/**
 * Builds a card in this order: its top banner row, its body rows, its bottom banner row, and the
 * divider after it. The body follows the card layout: each layout row takes the next block_count
 * blocks ("N" takes all that are left); a row with repeat set is used again while blocks remain.
 * Without a layout, all shown blocks make one row. Subclasses pick the body row model builder.
 */
public class CommonCardRowBuilder implements ICardRowBuilder {

    private static final String COUNT_ALL = CardLayout.CardRow.COUNT_N;

    @Override
    public CardModelHolder build(CardModelHolder cardModelHolder, Card card, ICardHelper cardHelper, ICardMode cardMode) {
        if (card == null) {
            return cardModelHolder;
        }
        CardModelHolder holder = cardModelHolder != null ? cardModelHolder
                : new CardModelHolder(card, card.page != null ? card.page.pageBase : null);
        List<AbsRowModel> rows = new ArrayList<>();
        addHeaderRow(rows, holder, card, cardHelper, cardMode);
        addBodyRows(rows, holder, card, cardHelper, cardMode);
        addFooterRow(rows, holder, card, cardHelper, cardMode);
        addDividerRow(rows, holder, card, cardMode);
        holder.setViewModels(rows);
        return holder;
    }

    protected IRowModelBuilder createBodyRowModelBuilder() {
        return new CommonRowModelBuilder();
    }

    protected void addHeaderRow(List<AbsRowModel> rows, CardModelHolder holder, Card card, ICardHelper cardHelper,
                                ICardMode cardMode) {
        if (card.topBanner == null || card.topBanner.blockCount() <= 0) {
            return;
        }
        List<Block> blocks = new ArrayList<>();
        addAll(blocks, card.topBanner.leftBlockList);
        addAll(blocks, card.topBanner.middleBlockList);
        addAll(blocks, card.topBanner.rightBlockList);
        rows.add(new TopBannerRowModel(holder, cardMode, cardHelper.getBlockBuilderFactory(), 0, RowModelType.HEADER,
                blocks, null));
    }

    protected void addBodyRows(List<AbsRowModel> rows, CardModelHolder holder, Card card, ICardHelper cardHelper,
                               ICardMode cardMode) {
        List<Block> blocks = card.getShowBlocks();
        int blockCount = CollectionUtils.size(blocks);
        if (blockCount == 0) {
            return;
        }
        IRowModelBuilder rowModelBuilder = createBodyRowModelBuilder();
        CardLayout layout = cardMode != null ? cardMode.getCardLayout(card) : null;
        List<CardLayout.CardRow> layoutRows = layout != null ? layout.getRowList() : null;
        if (CollectionUtils.isEmpty(layoutRows)) {
            addRow(rows, rowModelBuilder.build(holder, RowModelType.BODY, cardHelper, cardMode, blocks, null));
            return;
        }
        int index = 0;
        for (int i = 0; i < layoutRows.size() && index < blockCount; i++) {
            CardLayout.CardRow row = layoutRows.get(i);
            int times = repeatTimes(row);
            for (int time = 0; time < times && index < blockCount; time++) {
                int end = Math.min(blockCount, index + blockCountOf(row, blockCount - index));
                List<Block> rowBlocks = new ArrayList<>(blocks.subList(index, end));
                addRow(rows, rowModelBuilder.build(holder, RowModelType.BODY, cardHelper, cardMode, rowBlocks, row));
                index = end;
            }
        }
    }

    protected void addFooterRow(List<AbsRowModel> rows, CardModelHolder holder, Card card, ICardHelper cardHelper,
                                ICardMode cardMode) {
        if (card.bottomBanner == null || CollectionUtils.isEmpty(card.bottomBanner.blockList)) {
            return;
        }
        rows.add(new BottomBannerRowModel<>(holder, cardMode, cardHelper.getBlockBuilderFactory(),
                card.bottomBanner.blockList, null));
    }

    /**
     * A divider follows the card when its show control names a bottom separator style or image.
     */
    protected void addDividerRow(List<AbsRowModel> rows, CardModelHolder holder, Card card, ICardMode cardMode) {
        if (card.show_control == null || rows.isEmpty()) {
            return;
        }
        String style = card.show_control.bottom_separate_style;
        String url = card.show_control.bottom_separate_url;
        if (TextUtils.isEmpty(style) && TextUtils.isEmpty(url)) {
            return;
        }
        Divider divider = new Divider();
        divider.item_class = style;
        divider.divider_url = url;
        divider.card = card;
        rows.add(new DividerRowModel(holder, cardMode, divider));
    }

    /**
     * Blocks the row takes: its block_count, "N" (or none given) for all that are left.
     */
    private static int blockCountOf(CardLayout.CardRow row, int left) {
        String count = row.getBlockCount();
        if (TextUtils.isEmpty(count) || COUNT_ALL.equalsIgnoreCase(count)) {
            return left;
        }
        try {
            int n = Integer.parseInt(count.trim());
            return n > 0 ? n : left;
        } catch (NumberFormatException e) {
            return left;
        }
    }

    /**
     * 1 without repeat ("0" or "false" count as none); a repeated row is used while blocks remain.
     */
    private static int repeatTimes(CardLayout.CardRow row) {
        String repeat = row.getRepeat();
        if (TextUtils.isEmpty(repeat) || "0".equals(repeat) || "false".equalsIgnoreCase(repeat)) {
            return 1;
        }
        return Integer.MAX_VALUE;
    }

    private static void addRow(List<AbsRowModel> rows, AbsRowModel row) {
        if (row != null) {
            rows.add(row);
        }
    }

    private static void addAll(List<Block> target, List<Block> blocks) {
        if (blocks != null) {
            target.addAll(blocks);
        }
    }
}
