/*
 * Preallocates 134 empty Point slots, with capacity set to the same number.
 */
package geom;

import android.graphics.Point;

public class PointBuffer {
    public Point[] points = new Point[134];
    public int capacity = 134;
}
