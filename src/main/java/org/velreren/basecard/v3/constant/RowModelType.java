package org.velreren.basecard.v3.constant;

/**
 * The part of a card that a row model shows. The prefix starts the view-type keys of its rows, so
 * rows of different parts never share a view type.
 */
public enum RowModelType {
    /**
     * The top banner of a card.
     */
    HEADER("H"),
    /**
     * A row of the card body, laid out by the card layout.
     */
    BODY("B"),
    /**
     * The bottom banner of a card.
     */
    FOOTER("F"),
    /**
     * The separator after a card.
     */
    DIVIDER("D"),
    CUSTOM("C"),
    EMPTY_VIEW("E"),
    LOGO("L"),
    LIVE_CARD("LC"),
    PINNED_SECTION("P"),
    PINNED_SECTION_FOOTER("PF"),
    INVISIBILE("I"),
    UNKNOWN("U");

    private final String mViewTypePrefix;

    RowModelType(String viewTypePrefix) {
        mViewTypePrefix = viewTypePrefix;
    }

    public String getViewTypePrefix() {
        return mViewTypePrefix;
    }
}
