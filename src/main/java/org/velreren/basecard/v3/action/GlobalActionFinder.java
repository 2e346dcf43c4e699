package org.velreren.basecard.v3.action;

import android.util.SparseArray;

/**
 * Action finders registered for the whole process, by finder id, so that one action can hand an
 * event on to the action of another finder.
 */
public class GlobalActionFinder {

    private static final SparseArray<IActionFinder> sActionFinders = new SparseArray<>();

    private GlobalActionFinder() {
    }

    public static synchronized void registerActionFinder(int finderId, IActionFinder actionFinder) {
        sActionFinders.put(finderId, actionFinder);
    }

    /**
     * null when no finder is registered under the id, or it has no action for the action id.
     */
    public static IAction getAction(int finderId, int actionId) {
        IActionFinder finder;
        synchronized (GlobalActionFinder.class) {
            finder = sActionFinders.get(finderId);
        }
        return finder == null ? null : finder.<IAction>findAction(actionId);
    }
}
