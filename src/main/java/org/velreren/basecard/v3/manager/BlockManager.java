package org.velreren.basecard.v3.manager;

import java.util.LinkedHashMap;
import java.util.Map;

import org.velreren.basecard.v3.builder.block.IBlockBuilder;

/**
 * Block builder tables registered by name (one per app part); the index of a builder in its table
 * is its block type. Tables are searched in the order they were registered.
 */
public class BlockManager {

    private static final BlockManager INSTANCE = new BlockManager();

    private final Map<String, IBlockBuilder[]> mBlockBuilders = new LinkedHashMap<>();

    private BlockManager() {
    }

    public static BlockManager getInstance() {
        return INSTANCE;
    }

    /**
     * A later table under the same name replaces the earlier one.
     */
    public synchronized void registerBlock(String name, IBlockBuilder[] builders) {
        if (name != null && builders != null) {
            mBlockBuilders.put(name, builders);
        }
    }

    /**
     * null when no table has a builder for the type.
     */
    public synchronized IBlockBuilder getBlockBuilder(int blockType) {
        if (blockType < 0) {
            return null;
        }
        for (IBlockBuilder[] builders : mBlockBuilders.values()) {
            if (blockType < builders.length && builders[blockType] != null) {
                return builders[blockType];
            }
        }
        return null;
    }
}
