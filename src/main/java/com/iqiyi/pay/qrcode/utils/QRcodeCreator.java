/*
 * Renders text as a QR code bitmap of the requested size, using ZXing with a UTF-8 character-set
 * hint. The encoder's BitMatrix is copied cell by cell into an ARGB pixel array, which then fills
 * a new ARGB_8888 bitmap. Null or empty content, or an encoding failure, returns null.
 */
package com.iqiyi.pay.qrcode.utils;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class QRcodeCreator {

    public static Bitmap createQRImage(String content, int width, int height) {
        Bitmap bitmap = null;
        try {
            if (content != null && !"".equals(content) && content.length() >= 1) {
                Hashtable<EncodeHintType, String> hints = new Hashtable<>();
                hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
                BitMatrix bitMatrix = (new QRCodeWriter()).encode(content, BarcodeFormat.QR_CODE, width, height, hints);
                // Row-major buffer: pixel (x, y) sits at y * width + x, so with a width of 200 the
                // point (3, 2) lands at index 403.
                int[] pixels = new int[width * height];

                for(int y = 0; y < height; ++y) {
                    for(int x = 0; x < width; ++x) {
                        if(bitMatrix.get(x, y)) {
                            // In ARGB, -16777216 is opaque black for set cells and -1 is opaque
                            // white for the rest.
                            pixels[y * width + x] = -16777216;
                        } else {
                            pixels[y * width + x] = -1;
                        }
                    }
                }

                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            }
        } catch (WriterException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            // any other failure returns whatever bitmap was created so far
        }

        return bitmap;
    }
}
