/*
 * Resolves card action ids by asking the app's ActionFactory first and the base finder second.
 * findAction checks the cache, creates an action on a miss and caches only non-null results; when
 * creation still yields nothing it falls back to the base class's findAction.
 */
package com.velreren.video.speaker.categorylib.base;

import com.velreren.video.speaker.home.action.ActionFactory;

import org.velreren.android.card.v3.CardV3BaseActionFinder;
import org.velreren.basecard.v3.action.IAction;

public class CardV3ActionFinder extends CardV3BaseActionFinder {

    private ActionFactory mActionFactory = new ActionFactory();

    @Override
    protected IAction createAction(int actionId) {
        // Factory actions take precedence over base actions registered under the same id.
        IAction action = mActionFactory.createAction(actionId);
        if (action == null) {
            action = super.createAction(actionId);
        }
        return action;
    }

    @Override
    public <T extends IAction> T findAction(int actionId) {
        IAction action = getActionFromCache(actionId);
        if (action == null) {
            action = createAction(actionId);
            if (action != null) {
                putActionToCache(actionId, action);
            }
        }
        // Unchecked cast: the caller's T must match the cached action's class.
        return action == null ? super.findAction(actionId) : (T) action;
    }
}
