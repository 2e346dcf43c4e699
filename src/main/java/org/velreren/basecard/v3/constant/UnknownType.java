package org.velreren.basecard.v3.constant;

/**
 * Base of the tables of block (and row) type numbers, such as MainBlockType: holds the type that
 * stands for "not known".
 */
public class UnknownType {

    /** A block or row type that no builder knows. */
    public static final int TYPE_UNKNOWN = -1;

    protected UnknownType() {
    }
}
