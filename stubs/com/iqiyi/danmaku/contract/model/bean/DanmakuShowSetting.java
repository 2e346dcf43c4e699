// Stand-in for the danmaku SDK's show setting (the SDK is not in any registry): which setting changes (a type) and its value, here the speed.
package com.iqiyi.danmaku.contract.model.bean;

public class DanmakuShowSetting {
    private final int mType;
    private int mSpeed;

    public DanmakuShowSetting(int type) {
        mType = type;
    }

    public int getType() {
        return mType;
    }

    public int getSpeed() {
        return mSpeed;
    }

    public void setSpeed(int speed) {
        mSpeed = speed;
    }
}
