package org.velreren.basecard.v3.pingback;

public interface IVisibleBlocksCollector {
}
