/*
 * Computes SHA-1 digests of byte arrays or strings and formats them as uppercase hex. sha1OfString
 * encodes the text, sha1Hex hashes and formats, and toHex turns each digest byte into two
 * characters.
 */
package app.crypto;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Sha1Util {

    private static final char[] HEX_CHARS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D',
            'E', 'F' };

    /**
     * A null or empty array yields ""; len << 1 sizes the buffer at two chars per byte, so a
     * 20-byte SHA-1 digest becomes 40 characters.
     */
    private static String toHex(byte[] b) {
        if (b == null) {
            return "";
        }
        int len = b.length;
        if (len <= 0) {
            return "";
        }
        char[] chars = new char[len << 1];
        int pos = 0;
        for (int i = 0; i < len; i++) {
            chars[pos++] = HEX_CHARS[(b[i] >> 4) & 0x0f];
            chars[pos++] = HEX_CHARS[b[i] & 0x0f];
        }

        return new String(chars);
    }

    private static byte[] digest(byte[] bytes, String algorithm) {
        // Null or empty input gives null, which toHex maps to "", so sha1Hex of an empty array is
        // "" rather than the hash of no data.
        if (bytes == null || bytes.length <= 0) {
            return null;
        }
        MessageDigest md;
        try {
            md = MessageDigest.getInstance(algorithm);
            md.reset();
            md.update(bytes);
            return md.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取SHA1码的二进制数据
     *
     * @param bytes
     *            要计算的二进制数据
     * @return SHA1码的二进制数据
     */
    public static byte[] sha1(byte[] bytes) {
        return digest(bytes, "SHA1");
    }

    /**
     * 获取字符串的HEX格式的SHA1
     *
     * @param text
     *            要处理的字符串
     * @return 处理后的SHA1值
     */
    public static String sha1OfString(String text) {
        if (text == null || text.length() == 0) {
            return "";
        }
        // getBytes uses the platform default charset, so non-ASCII text can hash differently on
        // devices with different default charsets.
        return sha1Hex(text.getBytes());
    }

    /**
     * 获取二进制数据的HEX格式的SHA1
     *
     * @param bytes
     *            数据的二进制数据
     * @return 二进制数据的HEX格式的SHA1
     */
    public static String sha1Hex(byte[] bytes) {
        return toHex(sha1(bytes));
    }

}
