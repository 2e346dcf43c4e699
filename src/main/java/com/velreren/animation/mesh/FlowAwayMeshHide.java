/*
 * Makes an image flow away into a destination rectangle in two phases driven by updateFactor. In
 * the first half of the factor, each column of points is bent along a cubic Bezier curve whose
 * bottom end slides and resizes toward the destination's horizontal span. In the second half,
 * every row is pushed down until the grid collapses onto the bottom edge. setDestPoint must be
 * called before animating, and updateFactor before each makeVertices.
 */
package com.velreren.animation.mesh;

import android.graphics.PointF;

public class FlowAwayMeshHide extends MeshVertices {
    float factor;
    float firstPhaseProgress;
    float secondPhaseProgress;
    float halfWidth;
    float halfHeight;
    float destWidth;
    float destX;
    float destY;
    float destRight;
    float destBottom;
    float destCenterX;
    float destCenterY;
    // factor < 0.5的时候, 目标点找到要走的最终的x_destPoint, 然后y没变, x根据比例重新算出来
    float currentEndX;
    float currentEndWidth;

    public void setDestPoint(int destX, int destY, int destRight, int destBottom) {
        this.destX = destX;
        this.destY = destY;
        this.destRight = destRight;
        this.destBottom = destBottom;
        halfWidth = getWidth() / 2;
        halfHeight = getHeight() / 2;
        destWidth = destRight - destX;
        // Shift binds looser than plus, so this is the integer midpoint (destX + destRight) >> 1.
        // Example: 10 and 31 give 41 >> 1 = 20.
        destCenterX = destX + destRight >> 1;
        destCenterY = destY + destBottom >> 1;
    }

    public FlowAwayMeshHide(int pixelWidth, int pixelHeight, int columnSegments, int rowSegments) {
        super(pixelWidth, pixelHeight, columnSegments, rowSegments);
    }

    private void figureCurrentEndXY() {
        // The bottom-left of the curves moves linearly from 0 to destX. Example: destX 200 at
        // progress 0.5 gives 100.
        currentEndX = (destX - 0) * firstPhaseProgress;
        float dx = destRight - destX - getWidth();
        // The bottom span goes from the full width to the destination width. Example: width 1000,
        // dest width 200, progress 0.5 gives 1000 - 800 * 0.5 = 600.
        currentEndWidth = getWidth() + dx * firstPhaseProgress;
    }

    private void updateBezr(Bezr bezr, float y) {
        PointF start = new PointF(y, 0);
        // The parameter y holds the column's x, and that x is mapped proportionally into the
        // current bottom span. Example: x 500 of 1000 with end X 100 and span 600 gives 100 + 0.5
        // * 600 = 400.
        float endX = currentEndX + y / getWidth() * currentEndWidth;
        PointF end = new PointF(endX, getHeight());
        PointF control1 = new PointF(y, getHeight() * 0.25f);
        // The second control point moves from endX toward destCenterX as progress grows; at
        // progress 0 it equals endX.
        float x = end.x + (destCenterX - endX) * firstPhaseProgress;
        PointF control2 = new PointF(x, getHeight() * 0.25f);
        bezr.set(start, end, control1, control2);
    }

    @Override
    public void makeVertices() {
        Bezr bezr = new Bezr();
        int count = vertices.length;
        float[] ys = new float[rowCount];
        float[] xs = new float[rowCount];
        // Reads the original y of each row from column 0; one row is columnCount * 2 floats.
        for (int i = 1, j = 0; i < count; i += (columnCount << 1), j++) {
            ys[j] = originVertices[i];//取y;
        }
        // firstPhaseProgress is not updated once the factor reaches 0.5, so the curves keep the
        // shape from the last first-phase call.
        if (factor > 0.5f) {//如果放完左右 上下回弹
            for (int i = 0; i < rowCount; i++) {
                // Example: height 1000 and row y 200 give 700 at progress 0.5; at progress 1 every
                // row is clamped to 1000.
                ys[i] = ys[i] + getHeight() * secondPhaseProgress;//加上当前这一行的高度, *secondPhaseProgress, 就可以把余下的高度回归到源页面的底部.
                if (ys[i] > getHeight()) {
                    ys[i] = getHeight();
                }
            }
        }

        for (int i = 0; i < columnCount; i++) {
            float xStart = originVertices[2 * i];
            updateBezr(bezr, xStart);
            bezr.parseVerts(ys, xs);
            // k walks column i down the rows, starting at 2i with a stride of columnCount * 2.
            for (int j = 0, k = (i << 1); j < rowCount; j++, k += (columnCount << 1)) {
                vertices[k] = xs[j];
                vertices[k + 1] = ys[j];
            }
        }
    }

    @Override
    public void updateFactor(float factor) {
        this.factor = factor;
        if (factor < 0.5f) {
            firstPhaseProgress = factor * 2;//左右的比例
            figureCurrentEndXY();
        } else {
            // A factor of exactly 0.5 lands here with progress 0.
            secondPhaseProgress = (factor - 0.5f) * 2;//如果左右划完了, 应该上下收回了
        }
    }

    static class Bezr {
        PointF startPoint;
        PointF endPoint;
        PointF control1;
        PointF control2;
        float resultX;

        public Bezr() {
        }

        public void set(PointF start, PointF end, PointF control1, PointF control2) {
            this.startPoint = start;
            this.endPoint = end;
            this.control1 = control1;
            this.control2 = control2;
        }

        private void getPoint(float y) {
            // t is taken as the vertical fraction between start and end, not solved from the
            // curve's y.
            float tInAll = (y - startPoint.y) / (endPoint.y - startPoint.y);
            resultX = startPoint.x * (1 - tInAll) * (1 - tInAll) * (1 - tInAll)// p0*(1-t)*(1-t)*(1-t)
                    + control1.x * 3 * tInAll * (1 - tInAll) * (1 - tInAll)// p1*3*t*(1-t)*(1-t)
                    + control2.x * 3 * (1 - tInAll) * tInAll * tInAll// p2*3*(1-t)*t*t
                    + endPoint.x * (tInAll) * tInAll * tInAll;//p3*t*t*t;
        }

        public void parseVerts(float[] ys, float[] xs) {
            int length = ys.length;
            for (int i = 0; i < length; i++) {
                // Rows below the curve's end reuse the last computed resultX.
                if (ys[i] <= endPoint.y) {
                    getPoint(ys[i]);
                    xs[i] = resultX;
                } else {
                    xs[i] = resultX;
                }
            }
        }
    }
}
