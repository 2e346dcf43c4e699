package com.velreren.kaizen.protocol;

import com.velreren.kaizen.protocol.binary.bytestream.ByteStreamType;

/**
 * The widths of the numbers in the template header of a binary template file.
 */
public final class ProtocolConstants {

    /** The position of a template in the file. */
    public static final ByteStreamType TPL_HEAD_POS_TYPE = ByteStreamType.INT;
    /** The length of a template. */
    public static final ByteStreamType TPL_HEAD_LEN_TYPE = ByteStreamType.INT;
    /** The version of a template, which picks its decoder. */
    public static final ByteStreamType TPL_VERSION_TYPE = ByteStreamType.SHORT;

    private ProtocolConstants() {
    }
}
