package org.velreren.basecard.v3.builder.block;

import android.util.SparseArray;

import java.util.Collections;
import java.util.List;

import org.velreren.basecard.v3.init.CardContext;
import org.velreren.basecard.v3.init.ICardConfigScanner;
import org.velreren.basecard.v3.init.config.CardApplicationConfig;
import org.velreren.basecard.v3.init.config.CardConfig;
import org.velreren.basecard.v3.manager.BlockManager;

/**
 * Finds the builder of a block type for a card context: first among the application's first
 * block builders, then in the block builder managers of the configs that the context scans, last
 * in the builder tables registered with the block manager. Found builders are cached.
 */
public class BlockBuilderFinder {

    private final CardContext mCardContext;
    private ICardConfigScanner mCardConfigScanner;
    private final SparseArray<IBlockBuilder> mCaches = new SparseArray<>();

    private final ICardConfigScanner.IItemFinder<IBlockBuilderManager> mItemFinder = new ICardConfigScanner.IItemFinder<IBlockBuilderManager>() {
        @Override
        public List<IBlockBuilderManager> find(CardConfig cardConfig) {
            IBlockBuilderManager manager = cardConfig.getBlockBuilderManager();
            return manager == null ? Collections.<IBlockBuilderManager>emptyList() : Collections.singletonList(manager);
        }
    };

    private static class BlockBuilderInvoker implements ICardConfigScanner.IInvoker<IBlockBuilderManager> {
        int blockType;
        IBlockBuilder blockBuilder;

        @Override
        public void invoke(ICardConfigScanner scanner, IBlockBuilderManager manager) {
            blockBuilder = manager.getBlockBuilder(blockType);
            if (blockBuilder != null) {
                scanner.interrupt(manager, this);
            }
        }
    }

    public BlockBuilderFinder(CardContext cardContext) {
        mCardContext = cardContext;
    }

    /**
     * null when nothing builds the type.
     */
    public synchronized IBlockBuilder find(int blockType) {
        IBlockBuilder builder = mCaches.get(blockType);
        if (builder != null) {
            return builder;
        }
        CardApplicationConfig applicationConfig = mCardContext.getCardApplicationConfig();
        if (applicationConfig != null && applicationConfig.getFirstBlockBuilderManager() != null) {
            builder = applicationConfig.getFirstBlockBuilderManager().getBlockBuilder(blockType);
        }
        if (builder == null) {
            if (mCardConfigScanner == null) {
                mCardConfigScanner = mCardContext.getCardConfigScannerFactory().generate();
            }
            BlockBuilderInvoker invoker = new BlockBuilderInvoker();
            invoker.blockType = blockType;
            mCardConfigScanner.scan(mCardContext, mItemFinder, invoker);
            builder = invoker.blockBuilder;
            mCardConfigScanner.release();
        }
        if (builder == null) {
            builder = BlockManager.getInstance().getBlockBuilder(blockType);
        }
        if (builder != null) {
            mCaches.put(blockType, builder);
        }
        return builder;
    }
}
