/*
 * Plain mutable holder of three ints, x, y and count, all starting at zero.
 */
package app.vipinfo;

public class Counter {
    public int x = 0;
    public int y = 0;
    public int count = 0;
}
