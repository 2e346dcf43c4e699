/*
 * Three indicator styles: none, a gradient line, or a rectangular background.
 */
package app.background;

public enum IndicatorStyle {

    NONE, GRADIENT_LINE, RECT_BG
}
