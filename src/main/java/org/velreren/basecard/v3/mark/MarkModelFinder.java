package org.velreren.basecard.v3.mark;

public class MarkModelFinder {
}
