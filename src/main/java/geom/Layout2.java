/*
 * Plain data holder; points and flags get 106 slots and corners gets 5, but elements start null or
 * false until a caller fills them.
 */
package geom;

import android.graphics.Point;
import android.graphics.RectF;

public class Layout2 {
    public long timestamp;
    public int version;

    public RectF bounds;
    public Scale scale;
    public float zoom;
    public float rotation;
    public float alpha;
    public Point[] points = new Point[106];
    public Point[] corners = new Point[5];

    public boolean[] flags = new boolean[106];
    public PointBuffer pathBuffer;
    public float offsetX;
    public float offsetY;
}
