/*
 * Offers one static method whose body does nothing.
 */
package app.misc;

public class Noop
{
    public static void noop()
    {
        // empty
    }
}
