/*
 * Byte helpers for the IM packet code: array concatenation and big-endian packing of unsigned
 * integers into a fixed number of bytes.
 */
package im;

public class ByteUtils {
    public final static byte[] EMPTY_BYTES = new byte[0];

    public static byte[] concat(byte[] mHeadData, byte[] mbodyData) {
        return concat3(mHeadData, mbodyData, EMPTY_BYTES);
    }

    public static byte[] concat3(byte[] mHeadData, byte[] mbodyData, byte[] mHashData) {

        final int totalLength = mHeadData.length + mbodyData.length + mHashData.length;

        final byte[] result = new byte[totalLength];
        int offset = 0;
        System.arraycopy(mHeadData, 0, result, offset, mHeadData.length);
        offset += mHeadData.length;
        System.arraycopy(mbodyData, 0, result, offset, mbodyData.length);
        offset += mbodyData.length;
        System.arraycopy(mHashData, 0, result, offset, mHashData.length);
        return result;
    }

    /**
     * Reads length bytes big-endian as unsigned, so 00 00 00 1E gives 30.
     */
    public static long readLong(byte[] datas, int offset, int length) {
        long retlong = 0;
        for (int k = 0; k < length; k++) {
            long bit = datas[offset + k] & 0xFF;
            retlong = (retlong << 8) | bit;
        }
        return retlong;
    }

    /**
     * Writes the low length bytes of value big-endian, dropping any higher bytes, and returns the
     * offset just past them; writeLong(head, 16, 4, 2) sets bytes 4 and 5 to 00 10 and returns 6.
     */
    public static int writeLong(byte[] datas, long value, int offset, int length) {
        for (int k = 0; k < length; k++) {
            datas[offset] = (byte) (value >> ((length - k - 1) * 8));
            offset++;
        }
        return offset;
    }
}
