/*
 * Compresses a byte array into a complete gzip stream in memory. finish() writes the trailer
 * before the buffer is copied, so the returned bytes form a full archive. The stream is then
 * closed quietly, even when writing fails.
 */
package app.util5;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

import fileio.IoUtils;

/**
 * gzip压缩工具
 */
public class GzipUtil {

    public static byte[] gzip(byte[] input) throws IOException {
        GZIPOutputStream gzip = null;
        try {
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            gzip = new GZIPOutputStream(bout);
            gzip.write(input);
            gzip.flush(); gzip.finish();
            return bout.toByteArray();
        } finally {
            IoUtils.closeQuietly(gzip);
        }
    }
}
