package org.velreren.basecard.v3.init;

import java.util.List;

import org.velreren.basecard.v3.init.config.CardConfig;

/**
 * Walks the card configs that apply to a card context (its own, its modules', its application's)
 * and hands the items an item finder picks from each config to an invoker, until the invoker
 * interrupts the walk.
 */
public interface ICardConfigScanner {

    /**
     * Picks the items of one kind out of a config.
     */
    interface IItemFinder<T> {
        List<T> find(CardConfig cardConfig);
    }

    /**
     * Visits one item; calls interrupt on the scanner to stop the walk.
     */
    interface IInvoker<T> {
        void invoke(ICardConfigScanner scanner, T item);
    }

    <T> void scan(CardContext cardContext, IItemFinder<T> itemFinder, IInvoker<T> invoker);

    /**
     * Stops the running scan after the item given.
     */
    <T> void interrupt(T item, IInvoker<T> invoker);

    /**
     * Drops the state of the last scan, so the scanner can be used again.
     */
    void release();
}
