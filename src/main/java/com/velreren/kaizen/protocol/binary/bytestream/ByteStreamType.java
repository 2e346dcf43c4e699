package com.velreren.kaizen.protocol.binary.bytestream;

/**
 * The widths in which numbers are written in a binary template, with their length in bytes.
 */
public enum ByteStreamType {
    BYTE(1), SHORT(2), INT(4), LONG(8);

    public final int len;

    ByteStreamType(int len) {
        this.len = len;
    }
}
