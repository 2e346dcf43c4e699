package com.iqiyi.video.qyplayersdk.cupid.data.model;

/**
 * An ad shown outside the player (in the page around it), and what can happen to it.
 */
public class OutsideAdModel {

    /** What the user or the page did with an outside ad; {@link #value()} is the code the events carry. */
    public enum ActionType {
        OUTSIDE_AD_SHOW(0),
        OUTSIDE_AD_CLICK(1),
        OUTSIDE_AD_CLOSE(2);

        private final int value;

        ActionType(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }
}
