/*
 * Computes a scale ratio for a rectangle rotated by a given angle inside bounds, and returns 1.1
 * when any size is zero or negative.
 */
package geometry;

public class ShapeCalculatorImpl implements ShapeCalculator {

    @Override
    public float computeRatio(float angleInDegrees, float boundW, float boundH, float rectW, float rectH) {
        if (boundW <= 0 || boundH <= 0 || rectW <= 0 || rectH <= 0) {
            return 1.1f;
        }
        float angleInRadians = (float) (-Math.toRadians(angleInDegrees));
        float halfSide;
        float circleR;
        // Landscape or square bounds use half the rect height as halfSide, portrait bounds half
        // the width. circleR combines halfSide times cos with the other half-dimension times sin.
        if (boundW / boundH >= 1) {
            halfSide = rectH / 2;
            circleR = (float) Math.sqrt(
                    Math.pow(halfSide * Math.cos(angleInRadians), 2) + Math.pow(rectW / 2.0 * Math.sin(angleInRadians), 2));
        } else {
            halfSide = rectW / 2;
            circleR = (float) Math.sqrt(
                    Math.pow(halfSide * Math.cos(angleInRadians), 2) + Math.pow(rectH / 2.0 * Math.sin(angleInRadians), 2));
        }
        // At angle 0, cos is 1 and sin is 0, so circleR equals halfSide and the result is
        // sqrt(2)*rectH*boundW/(rectW*boundH).
        return (float) Math.sqrt(2) * rectH / (rectW * boundH / boundW) / (halfSide / circleR);
    }
}
