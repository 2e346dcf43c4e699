/*
 * Returns a new 1024-slot builder array each call, every slot left null, indices 0 to 1023.
 */
package org.velreren.card.v3.block;

import org.velreren.basecard.v3.builder.block.IBlockBuilder;

public class BaseLineBlocksProvider {
    public static final String TAG = "BaseLineBlocksProvider";

    public static IBlockBuilder[] get() {
        IBlockBuilder[] blockAdapters = new IBlockBuilder[1024];

        return blockAdapters;
    }
}
