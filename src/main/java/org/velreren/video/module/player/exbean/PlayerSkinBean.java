package org.velreren.video.module.player.exbean;

/**
 * The player's skin, as the player module hands it out; this app's player has no skin, so the
 * module answers null.
 */
public class PlayerSkinBean {
}
