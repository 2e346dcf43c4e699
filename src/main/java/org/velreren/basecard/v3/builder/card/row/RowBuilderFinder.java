package org.velreren.basecard.v3.builder.card.row;

import android.util.SparseArray;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.velreren.basecard.v3.builder.row.IRowBuilderManager;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.init.CardContext;
import org.velreren.basecard.v3.init.ICardConfigScanner;
import org.velreren.basecard.v3.init.config.CardApplicationConfig;
import org.velreren.basecard.v3.init.config.CardConfig;

/**
 * Finds the row builder of a card for a card context: first among the application's first row
 * builders, then in the row builder managers of the configs that the context scans. Found
 * builders are cached by card class and card type.
 */
public class RowBuilderFinder {

    private final CardContext mCardContext;
    private ICardConfigScanner mCardConfigScanner;
    private final SparseArray<ICardRowBuilder> mCaches = new SparseArray<>();
    private final Map<String, SparseArray<ICardRowBuilder>> mClassCaches = new HashMap<>();

    private SparseArray<ICardRowBuilder> cachesOf(Card card) {
        if (card.card_Class == null) {
            return mCaches;
        }
        SparseArray<ICardRowBuilder> caches = mClassCaches.get(card.card_Class);
        if (caches == null) {
            caches = new SparseArray<>();
            mClassCaches.put(card.card_Class, caches);
        }
        return caches;
    }

    private final ICardConfigScanner.IItemFinder<IRowBuilderManager> mItemFinder = new ICardConfigScanner.IItemFinder<IRowBuilderManager>() {
        @Override
        public List<IRowBuilderManager> find(CardConfig cardConfig) {
            IRowBuilderManager manager = cardConfig.getRowBuilderManager();
            return manager == null ? Collections.<IRowBuilderManager>emptyList() : Collections.singletonList(manager);
        }
    };

    private static class RowBuilderInvoker implements ICardConfigScanner.IInvoker<IRowBuilderManager> {
        Card card;
        ICardRowBuilder rowBuilder;

        @Override
        public void invoke(ICardConfigScanner scanner, IRowBuilderManager manager) {
            rowBuilder = manager.getRowBuilder(card);
            if (rowBuilder != null) {
                scanner.interrupt(manager, this);
            }
        }
    }

    public RowBuilderFinder(CardContext cardContext) {
        mCardContext = cardContext;
    }

    /**
     * null when no config has a row builder for the card.
     */
    public synchronized ICardRowBuilder find(Card card) {
        if (card == null) {
            return null;
        }
        SparseArray<ICardRowBuilder> caches = cachesOf(card);
        ICardRowBuilder builder = caches.get(card.card_Type);
        if (builder != null) {
            return builder;
        }
        CardApplicationConfig applicationConfig = mCardContext.getCardApplicationConfig();
        if (applicationConfig != null && applicationConfig.getFirstRowBuilderManager() != null) {
            builder = applicationConfig.getFirstRowBuilderManager().getRowBuilder(card);
        }
        if (builder == null) {
            if (mCardConfigScanner == null) {
                mCardConfigScanner = mCardContext.getCardConfigScannerFactory().generate();
            }
            RowBuilderInvoker invoker = new RowBuilderInvoker();
            invoker.card = card;
            mCardConfigScanner.scan(mCardContext, mItemFinder, invoker);
            builder = invoker.rowBuilder;
            mCardConfigScanner.release();
        }
        if (builder != null) {
            caches.put(card.card_Type, builder);
        }
        return builder;
    }
}
