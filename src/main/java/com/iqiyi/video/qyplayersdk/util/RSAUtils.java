/*
 * Checks whether a config file still matches its detached RSA signature. isCrccfgFileUnmodified
 * reads both files fully into memory through inputToOutput. It then hands the bytes to verify,
 * which decodes the embedded Base64 public key into an X.509 key spec and checks the signature
 * with SHA1withRSA. Checked I/O and security exceptions are printed and turned into null or false
 * rather than thrown. The private sign helper goes the other way: it builds a Base64 SHA1withRSA
 * signature from a Base64 PKCS#8 private key.
 */
package com.iqiyi.video.qyplayersdk.util;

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

public class RSAUtils {
	private final static String TAG = "RSAUtils";
	
	
	/**
	 * Base64 text of an X.509-encoded RSA public key; verify decodes it with decryptBASE64 before
	 * building the PublicKey.
	 */
	public static final String SPUBLICKEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDyIleNBqpqoGCSfsl6XgoGhDUfvowQFZWgMnQuZzBQS+1WwRvAKGZrqGP+n8fVKyQBU0OSvbUN2aQrZVzohmkbx2nY0pIWiBKKhRxRsv9hpUp/w3ItQ3Ve7cU07qrdvWaBkdCtujQm2U4zHPU7V0M2mWPeXxs+WK4orD6SZGxodwIDAQAB";

	/**
	 * BASE64 解密字符串
	 */
	private static byte[] decryptBASE64(String key) {
		// Despite the name, this only decodes Base64; no decryption takes place.
		return Base64.decode(key, Base64.DEFAULT);
	}

	/**
	 * BASE64 加密字符串
	 */
	private static String encryptBASE64(byte[] key) {
		// With Base64.DEFAULT the output is wrapped into lines and ends with a newline, so callers
		// comparing the text must allow for that.
		return Base64.encodeToString(key, Base64.DEFAULT);
	}

	/**
	 * Reads the whole file into memory in 1 KB chunks. It returns null for a null or empty path, a
	 * missing file or a read error. An existing zero-length file gives an empty array, not null.
	 */
	private static byte[] inputToOutput(String fileName) {
		if (TextUtils.isEmpty(fileName)) {
			return null;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		FileInputStream fs = null;
		try {
			fs = new FileInputStream(fileName);
			byte[] buffer = new byte[1024];
			int n = 0;
			while ((n = fs.read(buffer)) > 0) {
				baos.write(buffer, 0, n);
			}
			baos.flush();
			return baos.toByteArray();
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e2) {
			e2.printStackTrace();
		} finally {
			try {
				if (null != fs) {
					fs.close();
				}
			} catch (IOException e3) {
				e3.printStackTrace();
			}
			try {
				baos.close();
			} catch (IOException e4) {
				e4.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Returns true only when both files are readable and the signature file's raw bytes verify
	 * against the config bytes under SPUBLICKEY. The signature file is used as binary data, not as
	 * Base64 text.
	 */
	public static boolean isCrccfgFileUnmodified(String crccfgFile,
			String crccfgSignatureFile) {
		byte[] crccfg = inputToOutput(crccfgFile);
		byte[] sign = inputToOutput(crccfgSignatureFile);
		if (null == crccfg || null == sign) {
			DebugLog.d(TAG, " crccfg == null or sign == null");
			return false;
		}
		
		boolean unmodified = verify(crccfg, SPUBLICKEY, sign);
		DebugLog.d(TAG, "crc.cfg unmodified = " + unmodified);

		return unmodified;
	
	}
	   

	/**
	 * 用私钥对信息生成数字签名
	 */
	private static String sign(byte[] data, String privateKey) {
		// Returns the Base64 text of a SHA1withRSA signature over data. It returns null when the
		// key is empty, data is null, or key parsing or signing fails.
		if (TextUtils.isEmpty(privateKey)) {
			DebugLog.d(TAG, "the privateKey == null or privateKey is empty");
			return null;
		}
		if(null != data){
			
			// 解密由base64编码的私钥
			byte[] keyBytes = decryptBASE64(privateKey);
			// 构造PKCS8EncodedKeySpec对象
			PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);
			// The decoded key bytes must be PKCS#8 DER; a malformed spec surfaces as
			// InvalidKeySpecException and the method returns null.
			try {
				// KEY_ALGORITHM
				KeyFactory keyFactory = KeyFactory.getInstance("RSA");
				// 取私钥匙对象
				PrivateKey priKey = keyFactory.generatePrivate(pkcs8KeySpec);
				// 用私钥对信息生成数字签名
				Signature signature = Signature.getInstance("SHA1WithRSA");
				// The Signature object is local to this call; initSign must come before update,
				// and sign() produces the bytes from the data fed so far.
				signature.initSign(priKey);
				signature.update(data);

				return encryptBASE64(signature.sign());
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
		}else{
			DebugLog.d(TAG, "data == null");
			return null;
		}
	}

	/**
	 * 校验数字签名
	 * @param data 加密数据
	 * @param publicKey 公钥
	 * @param sign 数字签名
	 * @return 校验成功返回true，失败返回false
	 */
	private static boolean verify(byte[] data, String publicKey, byte[] sign) {
		// Each null or empty input returns false before any key decoding is attempted.
		if(null == data){
			DebugLog.d(TAG, " data == null");
			return false;
		}
		if(TextUtils.isEmpty(publicKey)){
			DebugLog.d(TAG, " the publickey is empty or == null");
			return false;
		}
		if(null == sign){
			DebugLog.d(TAG, " sign == null");
			return false;
		}
		// 解密由base64编码的公钥
		byte[] keyBytes = decryptBASE64(publicKey);

		// 构造X509EncodedKeySpec对象
		X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);

		// The public key must be X.509 DER, and sign must have been produced with SHA1withRSA over
		// exactly these bytes; otherwise verify returns false.
		try {
			// KEY_ALGORITHM
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			// 取公钥匙对象
			PublicKey pubKey = keyFactory.generatePublic(keySpec);
			Signature signature = Signature.getInstance("SHA1WithRSA");

			// The required order is initVerify, then update with all the data, then verify(sign).
			signature.initVerify(pubKey);
			signature.update(data);
			// 验证签名是否正常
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
		// Reached only after one of the caught security exceptions has been printed.
		return false;
		
		
	}

}
