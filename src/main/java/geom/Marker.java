/*
 * Plain data holder of a kind, color, angle and bounds; no logic.
 */
package geom;

import android.graphics.RectF;

public class Marker {
    public int kind;
    public int color;
    public float angle;
    public RectF bounds;
}
