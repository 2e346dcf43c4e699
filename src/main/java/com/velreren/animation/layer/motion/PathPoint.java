package com.velreren.animation.layer.motion;

/**
 * One step of a motion path: where it ends (mX, mY), how it gets there (move, line, quadratic or
 * cubic Bezier curve) and the control points of a curve.
 */
public class PathPoint {

	public static final int MOVE = 0;
	public static final int LINE = 1;
	public static final int SECOND_CURVE = 2;
	public static final int THIRD_CURVE = 3;

	public final int mOperation;
	public final float mX;
	public final float mY;
	/** First control point of a curve. */
	public final float mControl0X;
	public final float mControl0Y;
	/** Second control point of a cubic curve. */
	public final float mControl1X;
	public final float mControl1Y;

	private PathPoint(int operation, float x, float y, float c0x, float c0y, float c1x, float c1y) {
		mOperation = operation;
		mX = x;
		mY = y;
		mControl0X = c0x;
		mControl0Y = c0y;
		mControl1X = c1x;
		mControl1Y = c1y;
	}

	public static PathPoint moveTo(float x, float y) {
		return new PathPoint(MOVE, x, y, 0, 0, 0, 0);
	}

	public static PathPoint lineTo(float x, float y) {
		return new PathPoint(LINE, x, y, 0, 0, 0, 0);
	}

	/** A quadratic curve through control point (x1, y1) to (x2, y2). */
	public static PathPoint secondBesselCurveTo(float x1, float y1, float x2, float y2) {
		return new PathPoint(SECOND_CURVE, x2, y2, x1, y1, 0, 0);
	}

	/** A cubic curve through control points (x, y) and (x2, y2) to (x3, y3). */
	public static PathPoint thirdBesselCurveTo(float x, float y, float x2, float y2, float x3, float y3) {
		return new PathPoint(THIRD_CURVE, x3, y3, x, y, x2, y2);
	}

	/** A point on the way, as a plain move, for the evaluator's results. */
	static PathPoint at(float x, float y) {
		return moveTo(x, y);
	}
}
