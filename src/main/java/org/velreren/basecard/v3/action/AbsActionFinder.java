package org.velreren.basecard.v3.action;

import android.util.SparseArray;

/**
 * An action finder that keeps the actions it made, by id.
 */
public abstract class AbsActionFinder implements IActionFinder {

    private final SparseArray<IAction> mActions = new SparseArray<>();

    protected synchronized IAction getActionFromCache(int actionId) {
        return mActions.get(actionId);
    }

    protected synchronized void putActionToCache(int actionId, IAction action) {
        mActions.put(actionId, action);
    }

    @Override
    public synchronized void clearActions() {
        mActions.clear();
    }
}
