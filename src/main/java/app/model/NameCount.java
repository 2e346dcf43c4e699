/*
 * Mutable pair of a name, defaulting to empty, and an int count starting at 0.
 */
package app.model;

public class NameCount {
    public String name = "";
    public int count;
}
