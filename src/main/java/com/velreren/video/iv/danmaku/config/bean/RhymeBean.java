package com.velreren.video.iv.danmaku.config.bean;

/**
 * One rhyme of a rhyme danmaku: its type (1 is shown), the rhyme kind (1 single, 2 double, ...),
 * how many times it rhymes and whether it links somewhere.
 */
public class RhymeBean {
    private int type;
    private int mRhymeType;
    private int mRhymeTimes;
    private boolean hasJump;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getRhymeType() {
        return mRhymeType;
    }

    public void setmRhymeType(int rhymeType) {
        this.mRhymeType = rhymeType;
    }

    public int getRhymeTimes() {
        return mRhymeTimes;
    }

    public void setmRhymeTimes(int rhymeTimes) {
        this.mRhymeTimes = rhymeTimes;
    }

    public boolean isHasJump() {
        return hasJump;
    }

    public void setHasJump(boolean hasJump) {
        this.hasJump = hasJump;
    }
}
