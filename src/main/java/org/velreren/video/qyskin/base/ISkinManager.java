package org.velreren.video.qyskin.base;

/**
 * A source of skins (local themes, server operations) that adds its skins when initialized.
 */
public interface ISkinManager {
    void init();

    boolean isEnable();
}
