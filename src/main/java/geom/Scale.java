/*
 * Pairs an integer step with a float factor; no logic.
 */
package geom;

public class Scale {
    public int step;
    public float factor;
}
