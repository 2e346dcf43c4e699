package com.velreren.danmaku.bullet;

/**
 * Process-wide settings of the bullet engine: the space, in pixels, it leaves between characters.
 */
public class BulletAppInfo {
    public static int sTextSpace = 0;
}
