// Stand-in for a bullet of the native GL danmaku engine (not rebuilt): the engine hands none out.
package com.velreren.danmaku.bullet;

/**
 * A bullet the native engine hit at a tap: the item it draws, the engine's click result (JSON)
 * and where in the bullet the tap fell.
 */
public class RawBullet {
    private final Object danmaku;
    private final String clickResult;
    private final float position;

    public RawBullet(Object danmaku, String clickResult, float position) {
        this.danmaku = danmaku;
        this.clickResult = clickResult;
        this.position = position;
    }

    public Object getDanmaku() {
        return danmaku;
    }

    public String getClickResult() {
        return clickResult;
    }

    public float getPosition() {
        return position;
    }
}
