/*
 * A final, serializable style type whose value is an Integer; it adds no members.
 */
package app.style3;

import com.velreren.qyui.style.AbsStyle;

import java.io.Serializable;

public final class TextMaxLines extends AbsStyle<Integer> implements Serializable {
}
