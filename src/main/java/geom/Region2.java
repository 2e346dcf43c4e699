/*
 * Plain record of one region: numeric attributes, a vertex list and an area rectangle.
 */
package geom;

import android.graphics.PointF;
import android.graphics.RectF;

import java.util.List;

public class Region2 {
    public int type;
    public int priority;
    public float ratio;
    public long duration;
    public int pointCount;
    public List<PointF> vertices;
    public RectF area;
}
