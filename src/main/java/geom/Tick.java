/*
 * Pairs an integer index with a float value; no logic.
 */
package geom;

public class Tick {
    public int index;
    public float value;
}
