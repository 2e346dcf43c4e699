/*
 * Builds an encoded device token. It joins the OS release, model, current millis and IMEI, passes
 * the bytes to the native Prophet method from the "card" library, writes the returned ints as
 * comma-separated text, then gzips and Base64-encodes that text. If the library is missing or
 * building the input fails, the result is an empty string.
 */
package org.velreren.video.initlogin;

import android.content.Context;
import android.os.Build;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

import org.velreren.context.QyContext;

public class Player {
	public native int[] Prophet(Context ctx, byte[] time, int len);

	/**
	 * Set only by the static block, once per class load; while false, every CallTest returns ""
	 * before the native call is reached.
	 */
	static boolean libraryLoaded = false;

	Context context;
	static {
		try {
			System.loadLibrary("card");

			libraryLoaded = true;
		} catch (java.lang.UnsatisfiedLinkError e) {
			System.err.println("player so can not find in default path");
		}
	}

	public String CallTest(Context paramContext) {
		this.context = paramContext;
		if (!libraryLoaded) {
			return "";
		}

		StringBuilder sBuilder = null;
		try {
			String time = Long.toString(System.currentTimeMillis());
			String model = Build.MODEL;
			String brand = Build.VERSION.RELEASE;
			String imei = QyContext.getIMEI(context);
			sBuilder = new StringBuilder();
			sBuilder.append(brand);
			sBuilder.append("&");
			sBuilder.append(model);
			sBuilder.append("&");
			sBuilder.append(time);
			sBuilder.append("&");
			// A null IMEI is replaced by the literal "NOIEMI", so this segment is never empty, and
			// the whole string ends with "#01".
			if (imei == null)
				imei = "NOIEMI";
			sBuilder.append(imei);
			sBuilder.append("#01");
		} catch (Exception e) {
			return "";
		}
		String str = sBuilder.toString();

		int[] code = Prophet(paramContext, str.getBytes(), str.length());
		str = FinalOut(code);

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			GZIPOutputStream gzip = new GZIPOutputStream(out);
			gzip.write(str.getBytes());
			gzip.close();
			str = new String(Base64.encode(out.toByteArray(), Base64.NO_WRAP), "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			str = "";
		}

		return str;
	}

	/**
	 * Joins the ints with commas and no spaces, so {3,-1,7} gives "3,-1,7"; an empty array throws
	 * on code[0].
	 */
	public String FinalOut(int[] code) {
		StringBuilder stringBuilder = null;
		stringBuilder = new StringBuilder();
		int length = code.length;
		String codeStr = Integer.toString(code[0]);
		stringBuilder.append(codeStr);
		for (int i = 1; i < length; i++) {
			stringBuilder.append(",");
			int value = code[i];
			codeStr = Integer.toString(value);
			stringBuilder.append(codeStr);
		}

		return stringBuilder.toString();
	}
}
