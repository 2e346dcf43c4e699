/*
 * Checks that a config file still matches its RSA signature file. Both files are read fully into
 * bytes, and the data is verified with SHA1withRSA against the embedded Base64 public key. Key
 * strings are Base64-decoded into PKCS#8 or X.509 specs before KeyFactory builds the key. A
 * missing file, a bad key, one of the caught security exceptions or a mismatch all end in false or
 * null rather than a thrown error.
 */
package org.velreren.android.coreplayer.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;

public class RSAUtils {
	private static final String TAG = "RSAUtils";

	/**
	 * Base64 text of the X.509-encoded RSA public key that isCrccfgFileUnmodified passes to
	 * verify.
	 */
	public static final String SPUBLICKEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDyIleNBqpqoGCSfsl6XgoGhDUfvowQFZWgMnQuZzBQS+1WwRvAKGZrqGP+n8fVKyQBU0OSvbUN2aQrZVzohmkbx2nY0pIWiBKKhRxRsv9hpUp/w3ItQ3Ve7cU07qrdvWaBkdCtujQm2U4zHPU7V0M2mWPeXxs+WK4orD6SZGxodwIDAQAB";

	private static byte[] decryptBASE64(String key) {

		try {
			// Only an Error thrown during decoding leads to a null result.
			return Base64.decode(key, Base64.DEFAULT);
		} catch (Error e) {
			ExceptionUtils.printStackTrace(e);
		}
		return null;
	}

	private static byte[] inputToOutput(String path) {

		// A null or empty path returns null without touching the file system.
		if (TextUtils.isEmpty(path)) {
			return null;
		}
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		FileInputStream in = null;
		byte[] buffer;
		int length;
		

		try {
			in = new FileInputStream(path);
			buffer = new byte[1024];

			// Copies in 1 KB chunks until read returns -1 at end of file. A 2,500-byte file takes
			// reads of 1024, 1024 and 452 bytes, and an empty file yields an empty array, not
			// null.
			while ((length = in.read(buffer)) > 0) {
				outputStream.write(buffer, 0, length);
			}

			outputStream.flush();

			buffer = outputStream.toByteArray();

			// The finally block still closes both streams before this value reaches the caller.
			return buffer;

		} catch (FileNotFoundException e) {

			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		} finally {
			try {

				if (in != null) {
					in.close();
				}
			} catch (IOException e) {

				e.printStackTrace();
			}

			try {

				outputStream.close();
			} catch (IOException e) {

				e.printStackTrace();
			}
		}
		return null;
	}

	private static String sign(byte[] data, String privateKeyStr) {
		if (!TextUtils.isEmpty(privateKeyStr)) {
			if (null != data) {
				byte[] privateBytes = decryptBASE64(privateKeyStr);
				if(privateBytes == null){
					return null;
				}
				// The private key string must be Base64 text of PKCS#8 bytes for generatePrivate
				// to accept it.
				PKCS8EncodedKeySpec pkcs = new PKCS8EncodedKeySpec(privateBytes);
				try {
					KeyFactory keyFactory = KeyFactory.getInstance("RSA");
					PrivateKey privateKey = keyFactory.generatePrivate(pkcs);
					Signature sig = Signature
							.getInstance("SHA1WithRSA");
					sig.initSign(privateKey);
					sig.update(data);
					// Base64.DEFAULT inserts line breaks into the encoded signature text.
					return encryptBASE64(sig.sign());

				} catch (NoSuchAlgorithmException e) {
					e.printStackTrace();
				} catch (InvalidKeySpecException e) {
					e.printStackTrace();
				} catch (InvalidKeyException e) {
					e.printStackTrace();
				} catch (SignatureException e) {
					e.printStackTrace();
				}
				return null;
			} else {
				DebugLog.d(TAG,"data == null");
				return null;
			}

		} else {
			DebugLog.d(TAG,"the privateKey == null or privateKey is empty");
			return null;
		}
	}

	private static boolean verify(byte[] data, String publicKey, byte[] sign) {
		if (null == data) {
			DebugLog.d(TAG," data == null");
			return false;
		} else if (TextUtils.isEmpty(publicKey)) {
			DebugLog.d(TAG," the publickey is empty or == null");
			return false;
		} else if (null == sign) {
			DebugLog.d(TAG," sign == null");
			return false;
		} else {

			byte[] keyBytes = decryptBASE64(publicKey);
			if(keyBytes == null){
				return false;
			}
			// The public key bytes must be an X.509 SubjectPublicKeyInfo encoding, or
			// generatePublic throws InvalidKeySpecException and the method returns false.
			X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
			try {
				KeyFactory keyFactory = KeyFactory
						.getInstance("RSA");
				PublicKey pubKey = keyFactory.generatePublic(keySpec);
				Signature signature = Signature
						.getInstance("SHA1WithRSA");

				signature.initVerify(pubKey);
				signature.update(data);

				// The signature is compared as raw bytes, not as Base64 text.
				return signature.verify(sign);

			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			} catch (InvalidKeySpecException e) {
				e.printStackTrace();
			} catch (InvalidKeyException e) {
				e.printStackTrace();
			} catch (SignatureException e) {
				e.printStackTrace();
			}
			return false;
		}

	}

	private static String encryptBASE64(byte[] key) {
		return Base64.encodeToString(key, Base64.DEFAULT);
	}

	public static boolean isCrccfgFileUnmodified(String crcCfgFilePath, String crcCfgSignFilePath) {

		byte[] data = inputToOutput(crcCfgFilePath);
		// The sign file's bytes go to verify exactly as read, so the file must hold the raw
		// signature bytes.
		byte[] sign = inputToOutput(crcCfgSignFilePath);
		if (data == null || sign == null) {
			DebugLog.d(TAG," crccfg == null or sign == null");
			return false;
		}
		boolean unmodified = verify(data, SPUBLICKEY, sign);
		DebugLog.d(TAG,"crc.cfg unmodified = " , unmodified);

		return unmodified;
	}

}
