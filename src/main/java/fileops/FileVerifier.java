package fileops;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.zip.CRC32;

/**
 * Checks a downloaded file against its sign: way 2 compares the CRC32 (hex), way 3 the MD5 (hex);
 * letter case does not matter. Other ways, a missing file or an empty sign fail.
 */
public class FileVerifier {

    public static boolean verify(int way, String filePath, String sign) {
        if (filePath == null || filePath.isEmpty() || sign == null || sign.isEmpty()) {
            return false;
        }
        File file = new File(filePath);
        if (!file.isFile()) {
            return false;
        }
        try {
            if (way == 2) {
                long crc = crc32(file);
                return sign.trim().equalsIgnoreCase(String.format(Locale.US, "%08x", crc))
                        || sign.trim().equalsIgnoreCase(Long.toHexString(crc));
            }
            if (way == 3) {
                return sign.trim().equalsIgnoreCase(md5(file));
            }
        } catch (IOException e) {
            return false;
        }
        return false;
    }

    private static long crc32(File file) throws IOException {
        CRC32 crc = new CRC32();
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                crc.update(buffer, 0, read);
            }
        }
        return crc.getValue();
    }

    private static String md5(File file) throws IOException {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : digest.digest()) {
            hex.append(String.format(Locale.US, "%02x", b));
        }
        return hex.toString();
    }
}
