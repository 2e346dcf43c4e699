package org.velreren.basecard.v3.style.unit;

/**
 * The line drawn with a text ("text-decoration").
 */
public enum Decoration {
    NONE,
    UNDERLINE,
    OVERLINE,
    THROUGHLINE
}
