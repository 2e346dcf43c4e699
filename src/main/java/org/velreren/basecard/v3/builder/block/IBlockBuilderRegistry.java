package org.velreren.basecard.v3.builder.block;

/**
 * Supplies block builders by block type.
 */
public interface IBlockBuilderRegistry {

    /**
     * null when the registry has none for the type.
     */
    IBlockBuilder getBlockBuilder(int blockType);
}
