/*
 * Decrypts a byte array with AES in CBC mode under the fixed KEY and IV constants and returns the
 * plaintext bytes.
 */
package security;

import com.velreren.security.fingerprint.wrapper.log.FpDebugLog;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 解密器
 */
public class AesDecryptor {
    // AES 密钥
    public final static byte[] KEY = "x9clbl7wgske2ote".getBytes();
    // 初始化向量
    public final static byte[] IV = "vVF31eisrKUHHFL1".getBytes();

    /**
     * AES 解密
     */
    public static byte[] decrypt(byte[] encryptedData) {
        SecretKeySpec keySpec = new SecretKeySpec(KEY, "AES");
        // Allocated up front so that on any failure the method returns a zero-filled array of the
        // input's length, not null.
        byte[] result = new byte[encryptedData.length];

        try {
            // 创建 AES 解密器
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            // With NoPadding the input length must be a multiple of the 16-byte AES block, and any
            // padding bytes stay in the output.
            cipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(IV));

            // 执行解密
            result = cipher.doFinal(encryptedData);
        } catch (Throwable e) {
            FpDebugLog.log(e.getMessage());
        }

        return result;
    }
}
