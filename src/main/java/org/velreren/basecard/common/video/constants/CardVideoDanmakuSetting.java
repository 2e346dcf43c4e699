/*
 * Keeps danmaku settings as a bit mask in which TRANSPARENCY (bit 1) and SPEED (bit 2) are set,
 * cleared and tested separately. A separate transparency boolean sits outside the mask.
 */
package org.velreren.basecard.common.video.constants;

public class CardVideoDanmakuSetting {
    private final static int NOTHING = 0;//关闭设置
    public final static int TRANSPARENCY = 1;//弹幕透明度
    public final static int SPEED = 1 << 1;//弹幕速度
    private int mInfo = NOTHING;
    private boolean transparency;

    public void resetAllRule() {
        // ANDing with 0 zeroes every bit, which puts the mask back to NOTHING.
        mInfo = mInfo & 0;
    }

    public boolean containRule(int rule) {
        return (mInfo & rule) != 0;
    }

    public void setRule(int rule) {
        mInfo = mInfo | rule;
    }

    public void clearRule(int rule) {
        mInfo = mInfo & ~rule;
    }

    public boolean getTransparency() {
        return transparency;
    }

    public void setTransparency(boolean transparency) {
        this.transparency = transparency;
    }
}
