/*
 * Looks up card actions by id. Each action is built through ActionFactory on its first request and
 * then reused from the inherited cache, so one action object serves every later event with that
 * id.
 */
package com.velreren.video.speaker.home.action;

import org.velreren.basecard.v3.action.AbsActionFinder;
import org.velreren.basecard.v3.action.IAction;
import org.velreren.card.v3.action.QYBasePage_ActionFactory;

public class ActionFetcher extends AbsActionFinder {
    private QYBasePage_ActionFactory mActionFactory = new ActionFactory();

    protected IAction createAction(int actionId) {
        return this.mActionFactory.createAction(actionId);
    }

    @Override
    public <T extends IAction> T findAction(int actionId) {
        IAction actionFromCache = getActionFromCache(actionId);
        if (actionFromCache == null) {
            actionFromCache = createAction(actionId);
            putActionToCache(actionId, actionFromCache);
        }
        // This cast is unchecked: asking for a type other than the stored action's class fails
        // with a ClassCastException where the result is assigned.
        return (T) actionFromCache;
    }
}
