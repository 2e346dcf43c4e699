// Stand-in for the ad engine's slot types; the page slot has the code the player's ad config gives it (1).
package com.norvabex.cupid.constant;

public enum SlotType {
    SLOT_TYPE_PAGE(1);

    private final int value;

    SlotType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
