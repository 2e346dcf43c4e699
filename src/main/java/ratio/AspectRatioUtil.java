package ratio;

import android.text.TextUtils;

/**
 * Works out a height from a width and an aspect ratio written "width:height" (16:9 when the ratio
 * is missing or unreadable).
 */
public class AspectRatioUtil {

    public static int calculateHeight(int width, String ratio) {
        float w = 16f;
        float h = 9f;
        if (!TextUtils.isEmpty(ratio)) {
            String[] parts = ratio.split(":");
            if (parts.length == 2) {
                try {
                    float pw = Float.parseFloat(parts[0].trim());
                    float ph = Float.parseFloat(parts[1].trim());
                    if (pw > 0 && ph > 0) {
                        w = pw;
                        h = ph;
                    }
                } catch (NumberFormatException e) {
                    // keep 16:9
                }
            }
        }
        return Math.round(width * h / w);
    }
}
