package org.velreren.basecard.common.video.constants;

/**
 * Bit-flag set of the rules that hide the watermark of a card video.
 */
public class CardVideoWatermarkInfo {

    private int mRules;

    public void setRule(int rule) {
        mRules = mRules | rule;
    }

    /** True if any bit of the rule is set. */
    public boolean containRule(int rule) {
        return (mRules & rule) != 0;
    }

    public void resetAllRule() {
        mRules = 0;
    }
}
