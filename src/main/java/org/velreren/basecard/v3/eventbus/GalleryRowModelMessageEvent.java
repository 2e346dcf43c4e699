package org.velreren.basecard.v3.eventbus;

import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModelBlock;

/**
 * Sent when a gallery row moves to another block: which row, page adapter, block and positions.
 */
public class GalleryRowModelMessageEvent extends BaseMessageEvent<GalleryRowModelMessageEvent> {

    private AbsRowModelBlock rowModel;

    private BlockViewHolder blockViewHolder;

    private ICardAdapter cardAdapter;

    private AbsBlockModel currentBlockModel;

    private int currentPosition;

    private int prevPosition;

    public GalleryRowModelMessageEvent setAbsRowModel(AbsRowModelBlock rowModel) {
        this.rowModel = rowModel;
        return this;
    }

    public GalleryRowModelMessageEvent setBlockViewHolder(BlockViewHolder blockViewHolder) {
        this.blockViewHolder = blockViewHolder;
        return this;
    }

    public GalleryRowModelMessageEvent setCardAdapter(ICardAdapter cardAdapter) {
        this.cardAdapter = cardAdapter;
        return this;
    }

    public GalleryRowModelMessageEvent setCurrentBlock(AbsBlockModel currentBlockModel) {
        this.currentBlockModel = currentBlockModel;
        return this;
    }

    public GalleryRowModelMessageEvent setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
        return this;
    }

    public GalleryRowModelMessageEvent setPrevPosition(int prevPosition) {
        this.prevPosition = prevPosition;
        return this;
    }
}
