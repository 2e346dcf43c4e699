/*
 * Deprecated, non-instantiable entry point whose get passes straight through whatever builder
 * array MainBlocksProvider.get returns, changing nothing.
 */
package org.velreren.card.v3.block;

import org.velreren.basecard.v3.builder.block.IBlockBuilder;

/**
 * BlockBuilder Manger
 */
@Deprecated
public class MainBlockManager {

    public static final String MAIN = "mainclient";

    private MainBlockManager() {
    }

    public static IBlockBuilder[] get() {
        return MainBlocksProvider.get();
    }
}
