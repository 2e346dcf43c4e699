package org.velreren.basecard.v3.action;

public class BaseAbstractAction {
}
