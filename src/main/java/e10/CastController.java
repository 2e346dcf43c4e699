package e10;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okio.BufferedSource;
import okio.ByteString;

/** Zip handling for animation files that may come packed. */
public class CastController {
    private static final ByteString ZIP_MAGIC = ByteString.of((byte) 0x50, (byte) 0x4b, (byte) 0x03, (byte) 0x04);

    /** The data starts as a zip archive ("PK\3\4"); nothing is consumed. */
    public static boolean isZip(BufferedSource source) throws IOException {
        return source.rangeEquals(0, ZIP_MAGIC);
    }

    /** The bytes of the archive's first file, or null when it holds none. */
    public static byte[] readZipBytes(ZipInputStream zip) throws IOException {
        try {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                if (entry.isDirectory()) {
                    continue;
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                int n;
                while ((n = zip.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                return out.toByteArray();
            }
            return null;
        } finally {
            zip.close();
        }
    }
}
