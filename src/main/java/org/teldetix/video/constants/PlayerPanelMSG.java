package org.teldetix.video.constants;

/**
 * Message codes of the player panels.
 */
public interface PlayerPanelMSG {
}
