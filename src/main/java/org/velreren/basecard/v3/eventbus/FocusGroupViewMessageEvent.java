package org.velreren.basecard.v3.eventbus;

import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModelBlock;

/**
 * Sent when a focus-group row moves to another block: which row, page adapter, block and positions.
 */
public class FocusGroupViewMessageEvent extends BaseMessageEvent<FocusGroupViewMessageEvent> {

    private AbsRowModelBlock rowModel;

    private BlockViewHolder blockViewHolder;

    private ICardAdapter cardAdapter;

    private AbsBlockModel currentBlockModel;

    private int currentPosition;

    private int prevPosition;

    private boolean moveLeft;

    public AbsRowModelBlock getRowModel() {
        return rowModel;
    }

    public FocusGroupViewMessageEvent setAbsRowModel(AbsRowModelBlock rowModel) {
        this.rowModel = rowModel;
        return this;
    }

    public FocusGroupViewMessageEvent setBlockViewHolder(BlockViewHolder blockViewHolder) {
        this.blockViewHolder = blockViewHolder;
        return this;
    }

    public ICardAdapter getCardAdapter() {
        return cardAdapter;
    }

    public FocusGroupViewMessageEvent setCardAdapter(ICardAdapter cardAdapter) {
        this.cardAdapter = cardAdapter;
        return this;
    }

    public AbsBlockModel getCurrentBlockModel() {
        return currentBlockModel;
    }

    public FocusGroupViewMessageEvent setCurrentBlock(AbsBlockModel currentBlockModel) {
        this.currentBlockModel = currentBlockModel;
        return this;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public FocusGroupViewMessageEvent setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
        return this;
    }

    public int getPrevPosition() {
        return prevPosition;
    }

    public FocusGroupViewMessageEvent setPrevPosition(int prevPosition) {
        this.prevPosition = prevPosition;
        return this;
    }

    public FocusGroupViewMessageEvent setIsMoveLeft(boolean moveLeft) {
        this.moveLeft = moveLeft;
        return this;
    }
}
