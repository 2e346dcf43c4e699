package org.velreren.basecore.card.mark;

/**
 * Kinds of mark views. {@link MarkViewTypeHelper} picks one from a mark's type and
 * {@link MarkViewFactory} builds the holder for it.
 */
public enum MarkViewType {
    /** plain text, or an icon when the text is empty */
    SIMPLE_TEXT_MARK,
    /** like icon with a count */
    DO_LIKE_MARK,
    /** bottom banner with one text */
    BOTTOM_BANNER1,
    /** bottom banner with a left and a right text */
    BOTTOM_BANNER2,
    /** rank number over a grey background, top left */
    TL_GREY_BACKGROUND_RANK,
    /** service navigation mark on the right, coloured rounded background */
    SERVICENAVIRIGHTMARK,
    /** bottom banner with a title, a comment count and a time */
    BOTTOM_COMPOUND_TEXT_BANNER
}
