package org.velreren.basecard.v3.viewmodel.row;

import java.util.List;

import org.velreren.basecard.v3.data.component.Block;

/**
 * Told when the range of blocks that a row shows changes (blocks added at start..end).
 */
public interface IRowBlockRangeUpdateListener {

    void onRangeUpdated(AbsRowModelBlock rowModelBlock, List<Block> addedBlocks, int start, int end);
}
