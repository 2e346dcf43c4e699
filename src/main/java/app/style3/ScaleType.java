/*
 * A final style type whose value is a plain Integer; it adds no members.
 */
package app.style3;

import com.velreren.qyui.style.AbsStyle;

public final class ScaleType extends AbsStyle<Integer> {
}
