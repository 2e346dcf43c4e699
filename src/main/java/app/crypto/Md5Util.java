/*
 * Computes MD5 digests of files and strings and renders them as hex, lowercase by default. md5File
 * streams a file through a DigestInputStream. md5WithCase hashes a string's UTF-8 bytes and can
 * uppercase the result.
 */
package app.crypto;

import android.text.TextUtils;

import fileio.IoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
    private static final char[] HEX_LOWER = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd',
            'e', 'f' };

    /**
     * Each byte becomes two characters, high nibble first; masking with 0x0f after the shift
     * removes sign extension, so byte -1 (0xFF) gives "ff".
     */
    public static String toHex(byte[] bytes) {
        StringBuilder r = new StringBuilder();
        for (byte b : bytes) {
            r.append(HEX_LOWER[(b >> 4) & 0x0f]);
            r.append(HEX_LOWER[b & 0x0f]);
        }
        return r.toString();
    }

    /**
     * Returns "" when the file cannot be opened or read, because both exceptions are swallowed.
     */
    public static String md5File(File f) {
        String s = "";
        DigestInputStream digestInputStream = null;
        FileInputStream fis = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            fis = new FileInputStream(f);
            digestInputStream = new DigestInputStream(fis, md);
            byte[] dataBytes = new byte[1024 * 16];

            // reading through the stream feeds the digest
            while (true) {
                // The buffer contents are discarded; the loop only pulls every byte through the
                // digest until read signals end of stream.
                int nread;
                if ((nread = digestInputStream.read(dataBytes)) <= 0)
                    break;
            }
            byte[] resultByteArray = md.digest();
            s = toHex(resultByteArray);
        } catch (NoSuchAlgorithmException e) {
        } catch (IOException e) {
        } finally {

            // Both streams are closed in finally, so a read failure still releases the file
            // handle.
            IoUtils.closeQuietly(digestInputStream);
            IoUtils.closeQuietly(fis);
        }
        return s;
    }

    public static String md5(String source) {
        return md5WithCase(source, true);
    }
    /**
     * 对字符串进行MD5加密
     *
     * @param source  源字符串
     * @param lower 是否需要转成小写
     */
    public static String md5WithCase(String source, boolean lower) {

        try {
            // A null or empty source skips hashing entirely.
            if (!TextUtils.isEmpty(source)) {
                MessageDigest md;
                md = MessageDigest.getInstance("MD5");
                md.reset();
                md.update(source.getBytes("UTF-8"));
                String md5 = toHex(md.digest());
                return lower ? md5 : md5.toUpperCase();
            }
        } catch (NoSuchAlgorithmException e) {
        } catch (Exception e) {
        }
        // For a null or empty source, or when hashing fails, the input itself is returned instead
        // of a hash.
        return source;
    }
}
