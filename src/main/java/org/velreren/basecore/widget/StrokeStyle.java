/*
 * Declares three stroke style constants: LINE, SMILE and GRADIENT.
 */
package org.velreren.basecore.widget;

public enum StrokeStyle {
    LINE,
    SMILE,
    GRADIENT
}
