package org.velreren.basecard.v3.style.attribute;

public class GradientCenterX {
}
