/*
 * Holds a start and an end PointF, readable only through two getters.
 */
package app.overlay;

import android.graphics.PointF;

public final class PointPair
{
    private PointF start;
    private PointF end;

    public final PointF getEnd()
    {
        return end;
    }

    public final PointF getStart()
    {
        return start;
    }
}
