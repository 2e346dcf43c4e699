package org.velreren.context.constants.player;

/**
 * Player screen states ("scrn_sts"): the default inline player, full screen, or the small window.
 */
public class PlayerConstants {

    public enum SCREEN_STATUS {
        SCREEN_DEFAULT,
        SCREEN_FULL,
        SCREEN_SMALL
    }

    private PlayerConstants() {
    }
}
