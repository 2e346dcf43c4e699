package org.velreren.basecard.v3.style.unit;

public enum Aligning {
}
