package com.velreren.kaizen.protocol.binary.bytestream;

/**
 * Reads numbers out of the bytes of a binary template, big-endian, at absolute offsets.
 */
public final class ByteStream {

    private final byte[] mBuffer;

    private ByteStream(byte[] buffer) {
        mBuffer = buffer;
    }

    /** A stream over exactly these bytes (not copied). */
    public static ByteStream createExact(byte[] bytes) {
        return new ByteStream(bytes);
    }

    public byte[] getBuffer() {
        return mBuffer;
    }

    /** The unsigned number of the given width at the offset. */
    public long idxByType(int offset, ByteStreamType type) {
        long value = 0;
        for (int i = 0; i < type.len; i++) {
            value = (value << 8) | (mBuffer[offset + i] & 0xFF);
        }
        return value;
    }

    public byte idx(int offset) {
        return mBuffer[offset];
    }

    public short idxShort(int offset) {
        return (short) idxByType(offset, ByteStreamType.SHORT);
    }

    public int idxInt(int offset) {
        return (int) idxByType(offset, ByteStreamType.INT);
    }

    public float idxFloat(int offset) {
        return Float.intBitsToFloat(idxInt(offset));
    }
}
