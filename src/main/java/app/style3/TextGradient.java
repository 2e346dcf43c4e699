/*
 * A final style type whose value is ShapeParams; it adds no members of its own.
 */
package app.style3;

import app.ui.sizing.ShapeParams;

import com.velreren.qyui.style.AbsStyle;

public final class TextGradient extends AbsStyle<ShapeParams> {
}
