/*
 * Plain mutable holder of three public strings, each starting as null.
 */
package app.model2;

public class StringTriple {

    public String first;

    public String second;

    public String third;
}
