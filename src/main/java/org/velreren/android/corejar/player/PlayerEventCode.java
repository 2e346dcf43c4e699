package org.velreren.android.corejar.player;

/**
 * What a player-page event asks for.
 */
public enum PlayerEventCode {
    /** Open someone's page. */
    START_SOMEONE,
    /** Open a star's page. */
    START_STAR
}
