package org.velreren.basecard.v3.style.attribute;

public abstract class AbsStyle {
}
