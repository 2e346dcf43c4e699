/*
 * AES/CBC/PKCS5Padding helpers that carry ciphertext as hex text. Keys and IVs are string bytes in
 * the platform default charset, which must form a valid AES key size and a 16-byte IV. getKey and
 * getIv build those strings from KeySegments fields in two different orders and cache them in
 * static fields. Both crypto methods return null on the checked crypto exceptions they catch;
 * runtime exceptions such as those from null input propagate.
 */
package security2;

import android.text.TextUtils;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-CBC encryption/decryption utility with hex encoding.
 * Key and IV are assembled from string fragments at runtime.
 */
public class AesCipher {
	private static String cachedKey;
	private static String cachedIv;

	/** Convert byte array to hex string */
	public static String bytesToHex(byte[] bytes) {
		// Returns null for null or empty input. Output is lowercase, e.g. bytes {0x0A, 0xFF} give
		// "0aff".
		if (bytes == null || bytes.length <= 0) {
			return null;
		}

		StringBuilder hex = new StringBuilder("");
		for (int i = 0; i < bytes.length; i++) {
			String h = Integer.toHexString(bytes[i] & 0xFF);
			if (h.length() < 2) {
				// Pads single-digit values so that each byte always takes two characters.
				hex.append(0);
			}
			hex.append(h);
		}

		return hex.toString();
	}

	private static byte hexDigitValue(char c) {
		// Expects uppercase input, which is why hexToBytes uppercases first; a non-hex character
		// yields -1.
		return (byte) "0123456789ABCDEF".indexOf(c);
	}

	/** Decrypt hex-encoded AES-CBC ciphertext */
	public static String decrypt(String cipherHex, String key, String iv) {
		try {
			byte[] rawKey = key.getBytes();
			SecretKeySpec secretKey = new SecretKeySpec(rawKey, "AES");
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			IvParameterSpec ivSpec = new IvParameterSpec(iv.getBytes());
			cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);
			// A wrong key, IV or corrupted ciphertext usually surfaces here as
			// BadPaddingException, which makes the method return null.
			byte[] plaintext = cipher.doFinal(hexToBytes(cipherHex));
			return new String(plaintext);

		} catch (NoSuchAlgorithmException e) {
			return null;
		} catch (InvalidKeyException e) {
			return null;
		} catch (InvalidAlgorithmParameterException e) {
			return null;
		} catch (NoSuchPaddingException e) {
			return null;
		} catch (BadPaddingException e) {
			return null;
		} catch (IllegalBlockSizeException e) {
			return null;
		}
	}

	/** Encrypt plaintext to hex-encoded AES-CBC ciphertext */
	public static String encrypt(String plaintext, String key, String iv) {
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			byte[] rawKey = key.getBytes();
			SecretKeySpec secretKey = new SecretKeySpec(rawKey, "AES");
			IvParameterSpec ivSpec = new IvParameterSpec(iv.getBytes());
			cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivSpec);
			byte[] encrypted = cipher.doFinal(plaintext.getBytes());
			return bytesToHex(encrypted);
		} catch (NoSuchAlgorithmException e) {
			// Unlike decrypt, encrypt prints the stack trace before falling through to return
			// null.
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (InvalidAlgorithmParameterException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		}

		return null;
	}

	/** Build IV from key segments G,A,F,E,D,C,H,B */
	public static String getIv() {
		// The IV is rebuilt whenever the cached value is empty, so it is cached only once the
		// concatenation is non-empty.
		if (TextUtils.isEmpty(cachedIv)) {
			cachedIv = KeySegments.keyPartG + KeySegments.keyPartA + KeySegments.keyPartF + KeySegments.keyPartE + KeySegments.keyPartD
					+ KeySegments.keyPartC + KeySegments.keyPartH + KeySegments.keyPartB;
		}
		return cachedIv;
	}

	/** Convert hex string to byte array */
	public static byte[] hexToBytes(String hex) {
		if (hex == null || hex.equals("")) {
			return null;
		}

		String upper = hex.toUpperCase();
		// An odd length drops the final character, e.g. "0A1" gives the single byte 0x0A.
		int len = upper.length() / 2;
		char[] hexChars = upper.toCharArray();
		byte[] result = new byte[len];

		for (int i = 0; i < len; i++) {
			int pos = i * 2;
			int high = hexDigitValue(hexChars[pos]) << 4;
			int low = hexDigitValue(hexChars[pos + 1]);
			result[i] = (byte) (high | (low & 0xFF));
		}

		return result;
	}

	/** Build key from fragments A-H in order */
	public static String getKey() {
		if (TextUtils.isEmpty(cachedKey)) {
			cachedKey = KeySegments.keyPartA + KeySegments.keyPartB + KeySegments.keyPartC + KeySegments.keyPartD + KeySegments.keyPartE
					+ KeySegments.keyPartF + KeySegments.keyPartG + KeySegments.keyPartH;
		}
		return cachedKey;
	}
}
