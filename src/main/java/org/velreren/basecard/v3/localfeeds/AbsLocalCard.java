package org.velreren.basecard.v3.localfeeds;

public abstract class AbsLocalCard {
}
