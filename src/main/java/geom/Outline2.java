/*
 * Holds an array of weighted points plus start and end indices; no logic.
 */
package geom;

import android.graphics.PointF;

public class Outline2 {
    public Segment[] segments;
    public int startIndex;
    public int endIndex;

    public static class Segment {
        public PointF point;
        public float weight;
    }
}
