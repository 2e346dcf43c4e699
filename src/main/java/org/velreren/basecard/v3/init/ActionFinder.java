package org.velreren.basecard.v3.init;

import android.util.SparseArray;

import java.util.Collections;
import java.util.List;

import org.velreren.basecard.v3.action.IAction;
import org.velreren.basecard.v3.action.IActionFinder;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.init.config.CardConfig;

/**
 * Finds the action of an event (by its action type) in the action finders of the configs that a
 * card context scans. Found actions are cached.
 */
public class ActionFinder {

    private final CardContext mCardContext;
    private ICardConfigScanner mCardConfigScanner;
    private final SparseArray<IAction> mCaches = new SparseArray<>();

    private final ICardConfigScanner.IItemFinder<IActionFinder> mItemFinder = new ICardConfigScanner.IItemFinder<IActionFinder>() {
        @Override
        public List<IActionFinder> find(CardConfig cardConfig) {
            IActionFinder finder = cardConfig.getActionFinder();
            return finder == null ? Collections.<IActionFinder>emptyList() : Collections.singletonList(finder);
        }
    };

    private static class ActionInvoker implements ICardConfigScanner.IInvoker<IActionFinder> {
        int actionType;
        IAction action;

        @Override
        public void invoke(ICardConfigScanner scanner, IActionFinder finder) {
            action = finder.findAction(actionType);
            if (action != null) {
                scanner.interrupt(finder, this);
            }
        }
    }

    public ActionFinder(CardContext cardContext) {
        mCardContext = cardContext;
    }

    /**
     * null for a null event or one that no finder handles.
     */
    public synchronized IAction find(Event event) {
        if (event == null) {
            return null;
        }
        IAction action = mCaches.get(event.action_type);
        if (action != null) {
            return action;
        }
        if (mCardConfigScanner == null) {
            mCardConfigScanner = mCardContext.getCardConfigScannerFactory().generate();
        }
        ActionInvoker invoker = new ActionInvoker();
        invoker.actionType = event.action_type;
        mCardConfigScanner.scan(mCardContext, mItemFinder, invoker);
        action = invoker.action;
        mCardConfigScanner.release();
        if (action != null) {
            mCaches.put(event.action_type, action);
        }
        return action;
    }
}
