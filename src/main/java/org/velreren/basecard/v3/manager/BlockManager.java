package org.velreren.basecard.v3.manager;

public class BlockManager {
}
