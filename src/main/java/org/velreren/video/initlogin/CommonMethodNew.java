/*
 * Provides static helpers for app identity checks: whether a build is a Google Play variant with
 * the store installed, and an MD5 fingerprint of the public key in the app's signing certificate.
 * The fingerprint path reads the first package signature, parses it as an X.509 certificate, cuts
 * the modulus hex out of the key's text form and hashes it. A separate public helper hex-encodes
 * the MD5 of any string.
 */
package org.velreren.video.initlogin;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.app.ApkUtil;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.property.QYProperties;
import org.velreren.context.utils.ApkInfoUtil;

public class CommonMethodNew {
	
	/**
	 * Compared verbatim against the exported product key; only matched, never parsed.
	 */
	private static final String GOOGLE_PLAY_KEY_FOR_IQIYI = "59e36a5e70e4c4efc6fcbc4db7ea59c1";
	
	private static final String GOOGLE_PLAY_KEY_FOR_PPS = "200852026c791ac910651df45b27da50";
	
	/**
	 * Hex-encodes the digest by looking up each nibble, e.g. byte 0xAB gives 'a' then 'b', so
	 * output is lowercase and 32 chars for MD5; any exception yields "".
	 */
	private static String MD5(String string) {
		char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
				'a', 'b', 'c', 'd', 'e', 'f' };
		try {
			byte[] btInput = string.getBytes();
			MessageDigest mdInst = MessageDigest.getInstance("MD5");
			mdInst.update(btInput);
			byte[] md = mdInst.digest();
			int j = md.length;
			char str[] = new char[j * 2];
			int k = 0;
			for (int i = 0; i < j; i++) {
				byte byte0 = md[i];
				// The byte is sign-extended to int first; masking with 0xf after the shift keeps
				// only the high nibble.
				str[k++] = hexDigits[byte0 >>> 4 & 0xf];
				str[k++] = hexDigits[byte0 & 0xf];
			}
			return new String(str);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
	
	/**
	 * True only when the export key matches one of the two keys with the matching package type,
	 * and the Play Store package is installed; any Throwable while reading the key leaves it null
	 * and gives false.
	 */
	public static boolean checkIsGooglePlayUpdate(Context context) {
		String productKey = null;
		try {
			productKey = QYProperties.getExportKey();
		}catch(Throwable e) {}
		if (productKey != null 
				&&(( productKey.equals(GOOGLE_PLAY_KEY_FOR_IQIYI)&&!ApkInfoUtil.isPpsPackage(context))
				||(productKey.equals(GOOGLE_PLAY_KEY_FOR_PPS)&&ApkInfoUtil.isPpsPackage(context)))) {
				return ApkUtil.isAppInstalled(context, "com.android.vending");
		}
		return false;
	}

	/**
	 * 获取modulus公钥
	 */
	public static String getPublicKey(Context context) {
		// Early exits here and below return "" unhashed, unlike the catch path further down.
		if (context == null) {
			DebugLog.log("sign", "getPublicKey context == null");
			return "";
		}

		byte[] signature = getSign(context);
		if (signature == null) {
			DebugLog.log("sign", "getPublicKey signature == null");
			return "";
		}

		String temp = "";
		try {
			String tempString;
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			java.security.cert.Certificate c = cf.generateCertificate(new ByteArrayInputStream(signature));
			tempString = ((X509Certificate) c).getPublicKey().toString();
			DebugLog.log("dragon", "getPublicKey publicKey:", tempString);

			// The key's text form is scanned for the word "modulus"; the hex digits after it are
			// taken as the key value.
			int start = tempString.indexOf("modulus");
			if (start == -1) {
				return "";
			}

			tempString = tempString.substring(start);
			DebugLog.log("dragon", "getPublicKey publicKey11:", tempString);

			tempString = tempString.replace("modulus", "");
			DebugLog.log("dragon", "getPublicKey publicKey1:", tempString);

			start = 0;
			int end = 0;

			// Skips separators such as ':' or '=' up to the first lowercase hex digit.
			while (start < tempString.length()) {
				char c1 = tempString.charAt(start);
				if (isKey(c1)) {
					break;
				}
				start++;
			}

			tempString = tempString.substring(start);
			DebugLog.log("dragon", "getPublicKey publicKey2:", tempString);
			// The end scan starts 50 chars before the end, e.g. length 300 starts at 250, and
			// advances while chars are hex; for 50 chars or fewer it starts at 0 and stops at the
			// first non-hex char.
			if (tempString.length() > 50) {
				end = tempString.length() - 50;
			}

			while (end < tempString.length()) {
				char c1 = tempString.charAt(end);
				if (!isKey(c1)) {
					break;
				}
				end++;
			}

			tempString = tempString.substring(0, end);
			DebugLog.log("dragon", "getPublicKey publicKey3:", tempString);

			temp = tempString;
		} catch (CertificateException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Hashing runs even after a caught exception, so failures inside the try return the hash
		// of "" rather than "".
		temp = MD5(temp);
		DebugLog.log("dragon", "getPublicKey temp:", temp);
		return temp;
	}

	/**
	 * Returns the first signature's encoded bytes, or null when the package lookup fails or there
	 * are no signatures.
	 */
	private static byte[] getSign(Context context) {
		if (context == null) {
			DebugLog.log("sign", "getSign context == null");
			return null;
		}

		PackageManager pm = context.getPackageManager();
		PackageInfo pinfo = null;

		try {
			pinfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		byte[] signature = null;
		if (pinfo != null && !StringUtils.isEmptyArray(pinfo.signatures, 1)) {
			signature = pinfo.signatures[0].toByteArray();
		}
		return signature;
	}

	/**
	 * Accepts lowercase hex digits only; uppercase 'A'-'F' count as non-key chars.
	 */
	private static boolean isKey(char c) {
		char[] arr = new char[] { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
		for (char cKey : arr) {
			if (cKey == c) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 字符串转MD5
	 */
	public static String stringToMD5(String paramString) {
		// Null or empty input gives "", while digest or encoding failures give null.
		if (TextUtils.isEmpty(paramString)) {
			return "";
		}
		
		byte[] md5b = null;
		MessageDigest localMessageDigest;
		try {
			localMessageDigest = MessageDigest.getInstance("MD5");
			md5b = localMessageDigest.digest(paramString.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return null;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		} 
		

		StringBuilder localStringBuilder = new StringBuilder(md5b.length * 2);
		for (byte b : md5b) {
			int index = b & 0xFF;
			// Pads bytes below 0x10 with a leading zero, e.g. 0x0A becomes "0a"; masking with 0xFF
			// turns -1 into 255, giving "ff".
			if( index < 0x10) {
				localStringBuilder.append("0");
			}
			localStringBuilder.append(Integer.toHexString(index));
		}
		return	localStringBuilder.toString();
	}
}
