package org.velreren.basecard.v3.action;

/**
 * Base of the card actions; actions add their own pingback handling.
 */
public abstract class BaseAbstractAction<T extends IActionContext> implements IAction<T> {
}
