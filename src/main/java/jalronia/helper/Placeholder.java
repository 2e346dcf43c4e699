/*
 * Empty final class with no members, holding no state or behavior.
 */
package jalronia.helper;

public final class Placeholder {
}
