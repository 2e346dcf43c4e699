package org.velreren.basecard.v3.action;

/**
 * Gives the action of an action id.
 */
public interface IActionFinder {

    /**
     * null when no action handles the id.
     */
    <T extends IAction> T findAction(int actionId);

    /**
     * Drops the actions made so far.
     */
    void clearActions();
}
