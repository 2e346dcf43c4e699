/*
 * Declares a single count method that returns an int.
 */
package app.metrics;

public interface Countable
{
    public int count();
}
