/*
 * Encodes text as a QR code with ZXing and paints the resulting module matrix into an ARGB_8888
 * bitmap. Dark modules are opaque black, and light ones are opaque white or transparent depending
 * on isWhite. The result is null for null or empty content, or when anything fails before the
 * bitmap is created.
 */
package org.velreren.speaker.util;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class QrCodeUtils {
	public static Bitmap createQrBitmap(String content, int width, int height, int margin, boolean isWhite) {
		Bitmap outputBitmap = null;

		if (content == null) {
			return outputBitmap;
		}

		try {
			// 内容为空则直接返回
			if ("".equals(content) || content.length() < 1) {
				return outputBitmap;
			}
			Hashtable<EncodeHintType, Object> hints = new Hashtable<>();
			// 图像数据转换，使用了矩阵转换
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			// The margin is handed to ZXing as its MARGIN hint, the quiet-zone width measured in
			// modules.
			hints.put(EncodeHintType.MARGIN, margin);
			BitMatrix bitMatrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
			// The array is row-major, so pixel (x, y) sits at y * width + x. With width 200, the
			// pixel (3, 2) is index 403.
			int[] pixels = new int[width * height];
			// 下面这里按照二维码的算法，逐个生成二维码的图片，
			// 两个for循环是图片横列扫描的结果
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					if (bitMatrix.get(x, y))
						pixels[y * width + x] = 0xff000000;
					else {
						if (isWhite) {
							// isWhite gives a fully transparent background (alpha 0), while
							// otherwise the background is opaque white.
							pixels[y * width + x] = 0x00FFFFFF;
						} else {
							pixels[y * width + x] = 0xffffffff;
						}

					}
				}
			}
			// 生成二维码图片的格式，使用ARGB_8888
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			// The bitmap is assigned before setPixels, so a Throwable thrown there still returns
			// the unfilled bitmap.
			outputBitmap = bitmap;
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		} catch (WriterException e) {
			e.printStackTrace();
		} catch (Throwable e) {

		}
		return outputBitmap;

	}

	public static Bitmap createQrBitmapDefaultMargin(String content, int width, int height, boolean isWhite) {
		// Same as createQrBitmap with a margin of one module.
		return createQrBitmap(content, width, height, 1, isWhite);
	}
}
