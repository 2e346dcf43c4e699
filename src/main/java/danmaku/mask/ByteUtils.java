/*
 * Byte-array helpers: a little-endian four-byte int decoder and a subrange copier.
 */
package danmaku.mask;

public class ByteUtils {
	public static int bytesToInt(byte[] res) {
		if (res.length != 4) {
			return -1;
		}
		// Byte 0 is the lowest byte, so {1,0,0,0} yields 1.
		return (res[3] & 0xFF) << 24 | (res[2] & 0xFF) << 16
				| (res[1] & 0xFF) << 8 | res[0] & 0xFF;
	}

	public static byte[] copyRange(byte[] res, int start, int end) {
		byte[] re = new byte[end - start];
		for (int i = 0, j = start; i < re.length; i++, j++) {
			re[i] = res[j];
		}
		return re;
	}
}
