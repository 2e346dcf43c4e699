/*
 * A final, serializable subtype of AnyStyle that adds no members of its own.
 */
package app.style3;

import java.io.Serializable;

public final class PressBorderRadius extends AnyStyle implements Serializable {
}
