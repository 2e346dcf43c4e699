package com.velreren.kaizen.protocol;

import com.velreren.kaizen.protocol.binary.bytestream.ByteStreamType;

/**
 * How a binary template is written: the width of each kind of number, and the codes that open and
 * close a view.
 */
public interface IProtocol {

    ByteStreamType getLenWriteType();

    ByteStreamType getPositionWriteType();

    ByteStreamType getIndexWriteType();

    ByteStreamType getTplVersionWriteType();

    ByteStreamType getViewBorderWriteType();

    ByteStreamType getViewCodeWriteType();

    ByteStreamType getAttrCodeWriteType();

    ByteStreamType getAttrCompileTypeWriteType();

    int getViewStartCode();

    int getViewEndCode();
}
