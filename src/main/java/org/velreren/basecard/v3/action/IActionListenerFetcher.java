package org.velreren.basecard.v3.action;

/**
 * Gives a page adapter the action context and the action finder of its page.
 */
public interface IActionListenerFetcher {

    IActionContext obtainActionContext();

    IActionFinder obtainActionFinder();
}
