/*
 * A final, serializable style type with an untyped Object value and no members.
 */
package app.style3;

import com.velreren.qyui.style.AbsStyle;

import java.io.Serializable;

public final class BackgroundShadow extends AbsStyle<Object> implements Serializable {
}
