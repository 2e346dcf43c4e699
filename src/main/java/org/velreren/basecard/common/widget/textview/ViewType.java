package org.velreren.basecard.common.widget.textview;

/**
 * Kind of a text-like card view, for code that treats buttons differently from plain texts.
 */
public enum ViewType {
    /** a plain text view */
    TEXT_VIEW,
    /** a text view styled and used as a button */
    BUTTON_VIEW
}
