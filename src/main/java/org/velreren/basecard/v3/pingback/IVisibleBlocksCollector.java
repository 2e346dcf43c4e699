package org.velreren.basecard.v3.pingback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;

/**
 * A row that tells which of its blocks are on screen, for the block show pingbacks.
 */
public interface IVisibleBlocksCollector {

    /** The models of the visible blocks; collectors that only know blocks keep the default, empty list. */
    default List<AbsBlockModel> getVisibleBlockModels() {
        return Collections.emptyList();
    }

    /**
     * True when the row sends its card show pingback itself.
     */
    boolean manualCardShowPingback();

    /**
     * The blocks of the visible block models; empty when none.
     */
    default List<Block> getVisibleBlocks() {
        List<AbsBlockModel> models = getVisibleBlockModels();
        List<Block> blocks = new ArrayList<>(models == null ? 0 : models.size());
        if (models != null) {
            for (AbsBlockModel model : models) {
                if (model != null && model.getBlock() != null) {
                    blocks.add(model.getBlock());
                }
            }
        }
        return blocks;
    }
}
