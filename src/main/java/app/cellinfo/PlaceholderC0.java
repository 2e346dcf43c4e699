/*
 * An empty final class that declares no fields, constructors or methods.
 */
package app.cellinfo;

public final class PlaceholderC0 {
}
