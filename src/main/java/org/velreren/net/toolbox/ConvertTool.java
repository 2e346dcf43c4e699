package org.velreren.net.toolbox;

import android.text.TextUtils;

import java.nio.charset.Charset;

import org.json.JSONObject;

/**
 * Decodes response bodies: bytes to text in the response's charset (UTF-8 when unknown), and
 * text to a JSON object.
 */
public class ConvertTool {

    private ConvertTool() {
    }

    public static String convertToString(byte[] data, String charset) {
        if (data == null) {
            return null;
        }
        Charset cs = Charset.forName("UTF-8");
        if (!TextUtils.isEmpty(charset)) {
            try {
                cs = Charset.forName(charset);
            } catch (Exception ignored) {
                // Unknown charset name: keep UTF-8.
            }
        }
        return new String(data, cs);
    }

    /** The body as a JSON object, or null when it is not one. */
    public static JSONObject convertToJSONObject(byte[] data, String charset) {
        return convertToJSONObject(convertToString(data, charset));
    }

    public static JSONObject convertToJSONObject(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (Exception e) {
            return null;
        }
    }
}
