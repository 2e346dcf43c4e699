package com.velreren.animation.layer;

/** Runs the actions of one type; it is given the action's data. */
public interface IActionHandler {
    void handleAction(String data);
}
