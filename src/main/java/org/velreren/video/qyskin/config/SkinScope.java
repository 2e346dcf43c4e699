package org.velreren.video.qyskin.config;

/**
 * Where a skin applies: everywhere, the recommend pages, or the VIP pages.
 */
public enum SkinScope {
    SCOPE_ALL,
    SCOPE_REC,
    SCOPE_VIP
}
