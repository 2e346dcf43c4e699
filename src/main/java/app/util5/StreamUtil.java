/*
 * Reads an InputStream to its end into a byte array, copying 1024 bytes at a time until read
 * returns -1. The stream stays open, and read errors propagate to the caller.
 */
package app.util5;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 流操作工具
 */
public class StreamUtil {

    // 读取流中内容为字节数组
    public static byte[] readAllBytes(InputStream is) throws IOException {
        ByteArrayOutputStream os = new ByteArrayOutputStream(1024);
        byte[] buf = new byte[1024];
        int nextCount;
        while ((nextCount = is.read(buf, 0, buf.length)) != -1) {
            os.write(buf, 0, nextCount);
        }
        return os.toByteArray();
    }
}
