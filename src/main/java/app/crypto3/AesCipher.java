/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, wrapping the cipher text
 * in Base64. The static AES_KEY is built once from three string parts when the class loads. The
 * two Base64 helpers pass it as both the key and the IV, while aesEncrypt and aesDecrypt take the
 * key and IV as arguments.
 */
package app.crypto3;

import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.Nullable;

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
 * AES/CBC 加解密，密钥由 {@link #getKeyPart1()}/{@link #getKeyPart2()}/{@link #getKeyPart3()} 三段拼接而成，
 * 同时用作密钥和 IV。
 */
public class AesCipher {

    private static final String AES_KEY = buildKey();

    public static byte[] aesDecrypt(String iv, String key, byte[] src) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // In the platform default charset, the key bytes must be 16, 24 or 32 long for AES and the
        // IV bytes must be 16 long, or init throws.
        SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(), "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(iv.getBytes()));
        return cipher.doFinal(src);
    }

    @Nullable
    public static String decryptBase64(String encrypted) {
        String result = encrypted;
        if (TextUtils.isEmpty(result)) {
            return null;
        } else {
            try {
                result = AES_KEY;
                // Flag 11 combines URL_SAFE, NO_WRAP and NO_PADDING, matching the flags used when
                // encrypting.
                byte[] decryptByte = aesDecrypt(result, result, Base64.decode(encrypted, 11));
                return new String(decryptByte);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    public static byte[] aesEncrypt(String iv, String key, byte[] src) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(), "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(iv.getBytes()));
        return cipher.doFinal(src);
    }


    @Nullable
    public static String encryptBase64(String plainText) {
        String result = plainText;
        // Empty or null input returns null without touching the cipher.
        if (TextUtils.isEmpty(result)) {
            return null;
        } else {
            try {
                result = AES_KEY;
                byte[] encryptedByte = Base64.encode(aesEncrypt(result, result, plainText.getBytes()), 11);
                return new String(encryptedByte);
            } catch (Exception e) {
                e.printStackTrace();
                // On failure the input comes back unencrypted rather than null, unlike decryption.
                return plainText;
            }
        }
    }

    /**
     * Concatenates the three parts in order; changing the order changes the key, and data
     * encrypted earlier would no longer decrypt.
     */
    private static String buildKey() {
        return getKeyPart1() + getKeyPart2() + getKeyPart3();
    }

    private static String getKeyPart1() {
        return "REPLAC";
    }

    private static String getKeyPart2() {
        return "E_WITH";
    }

    private static String getKeyPart3() {
        return "_KEY";
    }

}
