/*
 * Finds card actions by id. It looks in the inherited cache first, and on a miss creates an action
 * through the page action factory and caches it.
 */
package org.velreren.android.card.v3;

import org.velreren.basecard.v3.action.AbsActionFinder;
import org.velreren.basecard.v3.action.IAction;
import org.velreren.card.v3.action.QYBasePage_ActionFactory;

public class CardV3BaseActionFinder extends AbsActionFinder {

    private QYBasePage_ActionFactory mActionFactory;

    public CardV3BaseActionFinder() {
        mActionFactory = new QYBasePage_ActionFactory();
    }

    /**
     * Subclasses can override this to supply actions from another source while findAction keeps
     * its cache logic.
     */
    protected IAction createAction(int actionId) {
        return mActionFactory.createAction(actionId);
    }

    @Override
    public <T extends IAction> T findAction(int actionId) {
        IAction action = getActionFromCache(actionId);
        if (action == null) {
            action = createAction(actionId);
            putActionToCache(actionId, action);
        }
        // The cast is unchecked, so asking for the wrong type fails with ClassCastException where
        // the caller uses the result.
        return (T) action;
    }
}
