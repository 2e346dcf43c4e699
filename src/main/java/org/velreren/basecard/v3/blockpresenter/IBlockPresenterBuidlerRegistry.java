package org.velreren.basecard.v3.blockpresenter;

/**
 * Supplies block presenter builders by presenter type.
 */
public interface IBlockPresenterBuidlerRegistry {

    /**
     * null when the registry has none for the type.
     */
    IBlockPresenterBuilder getBlockPresenterBuidler(int blockPresenterType);
}
