/*
 * Five named screen modes, with no behaviour attached to any of them.
 */
package login.mode;

public enum ScreenMode {
    NONE,
    CARD_PAGE,
    HALF_PLAY,
    FULL_PLAY,
    PPC_PLAY;
}
