/*
 * Contract for looking up a style object by its name.
 */
package app.style;

import com.velreren.qyui.style.AbsStyle;

public interface StyleProvider {
    AbsStyle<?> getStyle(String name);
}
