package org.velreren.basecore.card;

/**
 * A card model with a state (for example folded or unfolded) that others can read and set.
 */
public interface IState {

    int getState();

    void setState(int state);
}
