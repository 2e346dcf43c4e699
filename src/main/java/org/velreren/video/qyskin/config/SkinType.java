package org.velreren.video.qyskin.config;

/**
 * Kinds of skin, in priority order: an operation (campaign) skin before the user's theme, the
 * theme before the default skin.
 */
public enum SkinType {
    TYPE_OPERATION,
    TYPE_THEME,
    TYPE_DEFAULT
}
