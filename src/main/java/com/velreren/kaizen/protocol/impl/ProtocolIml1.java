package com.velreren.kaizen.protocol.impl;

import com.velreren.kaizen.protocol.IProtocol;
import com.velreren.kaizen.protocol.ProtocolConstants;
import com.velreren.kaizen.protocol.binary.bytestream.ByteStreamType;

/**
 * Version 1 of the binary template layout: lengths, positions and string indexes are ints, view
 * and attribute codes shorts, borders and value kinds single bytes.
 */
public class ProtocolIml1 implements IProtocol {

    private static final int VIEW_START = 1;
    private static final int VIEW_END = 2;

    @Override
    public ByteStreamType getLenWriteType() {
        return ByteStreamType.INT;
    }

    @Override
    public ByteStreamType getPositionWriteType() {
        return ByteStreamType.INT;
    }

    @Override
    public ByteStreamType getIndexWriteType() {
        return ByteStreamType.INT;
    }

    @Override
    public ByteStreamType getTplVersionWriteType() {
        return ProtocolConstants.TPL_VERSION_TYPE;
    }

    @Override
    public ByteStreamType getViewBorderWriteType() {
        return ByteStreamType.BYTE;
    }

    @Override
    public ByteStreamType getViewCodeWriteType() {
        return ByteStreamType.SHORT;
    }

    @Override
    public ByteStreamType getAttrCodeWriteType() {
        return ByteStreamType.SHORT;
    }

    @Override
    public ByteStreamType getAttrCompileTypeWriteType() {
        return ByteStreamType.BYTE;
    }

    @Override
    public int getViewStartCode() {
        return VIEW_START;
    }

    @Override
    public int getViewEndCode() {
        return VIEW_END;
    }
}
