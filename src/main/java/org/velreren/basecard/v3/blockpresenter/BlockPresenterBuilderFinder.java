/*
 * Finds and caches the IBlockPresenterBuilder for a block presenter type. find checks its
 * SparseArray cache first, then asks the application config's first block builder manager. Only if
 * that gives nothing does it scan the card configs through a scanner that is created lazily. The
 * item finder exposes each config's manager, and the invoker asks the scanner to interrupt at the
 * first manager that returns a builder. Hits are cached but misses are not, so an unknown type is
 * looked up again on every call.
 */
package org.velreren.basecard.v3.blockpresenter;

import android.util.SparseArray;

import java.util.Collections;
import java.util.List;

import org.velreren.basecard.v3.builder.block.IBlockBuilderManager;
import org.velreren.basecard.v3.init.CardContext;
import org.velreren.basecard.v3.init.ICardConfigScanner;
import org.velreren.basecard.v3.init.config.CardConfig;

public class BlockPresenterBuilderFinder {

    private CardContext mCardContext;
    private ICardConfigScanner mCardConfigScanner;

    /**
     * Keyed by block presenter type; only non-null builders are stored.
     */
    private SparseArray<IBlockPresenterBuilder> mCaches = new SparseArray<IBlockPresenterBuilder>();

    public BlockPresenterBuilderFinder(CardContext mCardContext) {
        this.mCardContext = mCardContext;
    }


    private ICardConfigScanner.IItemFinder<IBlockBuilderManager> mBlockBuilderManagerItemFinder = new ICardConfigScanner.IItemFinder<IBlockBuilderManager>() {
        @Override
        public List<IBlockBuilderManager> find(CardConfig cardConfig) {
            // 提供 CardConfig 中包含的 BlockBuilderManager 对象
            return Collections.singletonList(cardConfig.getBlockBuilderManager());
        }
    };

    /**
     * A new instance is made for each scan: the type is set before scanning and the found builder
     * is read afterwards.
     */
    private class BlockPresenterBuilderInvoker implements ICardConfigScanner.IInvoker<IBlockBuilderManager> {
        int blockPresenterType;
        IBlockPresenterBuilder blockPresenterBuidler;

        @Override
        public void invoke(ICardConfigScanner injectionConfig, IBlockBuilderManager blockBuilderManager) {
            // 被遍历到的BlockBuilderManager对象
            blockPresenterBuidler = blockBuilderManager.getBlockPresenterBuilder(blockPresenterType);
            if (blockPresenterBuidler != null) {
                // 如果找到了builder，就通知中断
                injectionConfig.interrupt(blockBuilderManager, this);
            }
        }
    }

    /**
     * The method is synchronized, so concurrent calls use the cache and the single shared scanner
     * one at a time.
     */
    public synchronized IBlockPresenterBuilder find(int blockPresenterType) {
        IBlockPresenterBuilder blockPresenter = mCaches.get(blockPresenterType);
        if (blockPresenter != null) {
            return blockPresenter;
        }
        // cache no
        blockPresenter = mCardContext.getCardApplicationConfig().getFirstBlockBuilderManager().getBlockPresenterBuilder(blockPresenterType);
        if (blockPresenter == null) {//application one didn't got
            // scan card config
            BlockPresenterBuilderInvoker invoker = new BlockPresenterBuilderInvoker();
            if (mCardConfigScanner == null) {
                mCardConfigScanner = mCardContext.getCardConfigScannerFactory().generate();
            }
            invoker.blockPresenterType = blockPresenterType;
            // 调用CardConfigScanner 遍历 card config 中的 BlockBuilderManager 中是否有 BlockPresenterBuilder 能够处理 blockPresenterType。
            mCardConfigScanner.scan(mCardContext, mBlockBuilderManagerItemFinder, invoker);
            // 拿到了你需要的 BlockPresenterBuilder
            blockPresenter = invoker.blockPresenterBuidler;
            // The scanner is released after every scan but kept in the field, so the next miss
            // reuses the same instance.
            mCardConfigScanner.release();
        }
        if (blockPresenter != null) {
            mCaches.put(blockPresenterType, blockPresenter);
        }
        return blockPresenter;
    }

}
