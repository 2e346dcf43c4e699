package com.velreren.animation.layer.motion;

import android.animation.TypeEvaluator;

/**
 * Evaluates a motion path between two of its points: a move jumps to the end point, a line goes
 * straight, curves follow their Bezier formula with the end point's control points.
 */
public class PathEvaluator implements TypeEvaluator<PathPoint> {

	@Override
	public PathPoint evaluate(float t, PathPoint start, PathPoint end) {
		float x;
		float y;
		switch (end.mOperation) {
			case PathPoint.THIRD_CURVE: {
				float u = 1 - t;
				x = u * u * u * start.mX + 3 * u * u * t * end.mControl0X + 3 * u * t * t * end.mControl1X + t * t * t * end.mX;
				y = u * u * u * start.mY + 3 * u * u * t * end.mControl0Y + 3 * u * t * t * end.mControl1Y + t * t * t * end.mY;
				break;
			}
			case PathPoint.SECOND_CURVE: {
				float u = 1 - t;
				x = u * u * start.mX + 2 * u * t * end.mControl0X + t * t * end.mX;
				y = u * u * start.mY + 2 * u * t * end.mControl0Y + t * t * end.mY;
				break;
			}
			case PathPoint.LINE:
				x = start.mX + t * (end.mX - start.mX);
				y = start.mY + t * (end.mY - start.mY);
				break;
			default:
				x = end.mX;
				y = end.mY;
				break;
		}
		return PathPoint.at(x, y);
	}
}
