package org.velreren.basecard.v3.action;

/**
 * Actions that plugins add to the card pages. This app loads no plugin actions, so every id is
 * left to the page's own factory.
 */
public class PluginCardV3ActionFactory {

    private PluginCardV3ActionFactory() {
    }

    /**
     * null: no plugin handles the id.
     */
    public static IAction createAction(int actionId) {
        return null;
    }
}
