package org.velreren.basecard.v3.event;

public abstract class AbsCardEventListener {
}
