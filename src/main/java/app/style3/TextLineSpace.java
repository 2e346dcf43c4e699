/*
 * A final, serializable style type that inherits its Sizing value from BaseStyle and adds no
 * members.
 */
package app.style3;

import java.io.Serializable;

public final class TextLineSpace extends BaseStyle implements Serializable {
}
