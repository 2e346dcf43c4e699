/*
 * A final style type whose value is a String; it declares no members of its own.
 */
package app.style3;

import com.velreren.qyui.style.AbsStyle;

public final class VideoScaleType extends AbsStyle<String> {
}
