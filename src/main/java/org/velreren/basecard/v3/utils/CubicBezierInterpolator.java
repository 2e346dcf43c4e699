package org.velreren.basecard.v3.utils;

public class CubicBezierInterpolator {
}
