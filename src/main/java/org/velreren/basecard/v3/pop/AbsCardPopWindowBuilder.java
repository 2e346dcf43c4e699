package org.velreren.basecard.v3.pop;

public abstract class AbsCardPopWindowBuilder {
}
