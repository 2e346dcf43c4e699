package org.velreren.basecard.v3.action;

public abstract class AbsActionFinder {
}
