/*
 * Contract for registering, removing and looking up block builders and block presenter builders by
 * int type, either directly or through registries, with a cache that clearCache drops.
 */
package org.velreren.basecard.v3.builder.block;

import org.velreren.basecard.v3.blockpresenter.IBlockPresenterBuidlerRegistry;
import org.velreren.basecard.v3.blockpresenter.IBlockPresenterBuilder;

public interface IBlockBuilderManager {

    void clearCache();

    void addBlockBuilder(int viewType, IBlockBuilder presenterBuilder);

    void addBlockBuilderRegistry(IBlockBuilderRegistry registry);

    void removeBlockBuilder(int viewType);

    void removeBlockBuilderRegistry(IBlockBuilderRegistry registry);

    /**
     * Implementations may return null when neither direct registrations nor registries know the
     * type.
     */
    IBlockBuilder getBlockBuilder(int blockType);
    
    void addBlockPresenterBuilder(int viewType, IBlockPresenterBuilder builder);

    void addBlockPresenterBuilderRegistry(IBlockPresenterBuidlerRegistry registry);

    void removeBlockPresenterBuilder(int viewType);

    void removeBlockPresenterBuilderRegistry(IBlockPresenterBuidlerRegistry registry);
    
    IBlockPresenterBuilder getBlockPresenterBuilder(int blockType);
}
