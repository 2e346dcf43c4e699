package org.velreren.basecard.common.tricks;

/**
 * Something run repeatedly by the card looper until it quits.
 */
public interface ILoopActor {

    void onLoop();

    /** True once it no longer wants to run. */
    boolean quit();
}
