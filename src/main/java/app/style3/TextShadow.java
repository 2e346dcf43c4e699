/*
 * A final, serializable style type whose value type is TextShadow itself; it has no members.
 */
package app.style3;

import com.velreren.qyui.style.AbsStyle;

import java.io.Serializable;

public final class TextShadow extends AbsStyle<TextShadow> implements Serializable {
}
