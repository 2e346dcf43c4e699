package platform;

import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;

import app.util5.GzipUtil;

/** Text as gzip in Base64, and back; "" for empty input or data that can't be read. */
public class GzipUtils {

    private GzipUtils() {
    }

    public static String compress(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        try {
            return Base64.encodeToString(GzipUtil.gzip(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    public static String decode(String data) {
        if (TextUtils.isEmpty(data)) {
            return "";
        }
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(Base64.decode(data, Base64.NO_WRAP)))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }
}
