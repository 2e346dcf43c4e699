/*
 * Encrypts a string with AES in CBC mode with PKCS5 padding and returns the ciphertext as
 * lowercase hex. The key comes from AesKeyHolder and the IV from a fixed static string. bytesToHex
 * does the hex step, and any checked cipher failure is logged and becomes a null result.
 */
package app.crypto;

import com.velreren.baselib.utils.ErrorLogger;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil {

    /**
     * CBC needs a 16-byte IV, so this string's default-charset encoding must stay 16 bytes, or
     * init throws InvalidAlgorithmParameterException.
     */
    private static String ivKey = "bb05bb1d3e3acd08";

    /**
     * Returns null, not "", for a null or empty array.
     */
    public static String bytesToHex(byte[] bytes) {
        if (null != bytes && bytes.length > 0) {
            StringBuilder stringBuilder = new StringBuilder("");
            for (int i = 0; i < bytes.length; i++) {
                int v = bytes[i] & 0xFF;
                String hv = Integer.toHexString(v);
                // Integer.toHexString drops leading zeros, so byte 0x0A yields "a" and gets a '0'
                // prefix to keep two digits per byte.
                if (hv.length() < 2) {
                    stringBuilder.append(0);
                }
                stringBuilder.append(hv);
            }
            return stringBuilder.toString();
        } else {
            return null;
        }
    }

    public static String aesEncrypt(String plainText) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            String key = AesKeyHolder.getKey();
            // AES accepts only 16, 24 or 32 key bytes; any other length ends in a logged
            // InvalidKeyException and a null result.
            byte[] raw = key.getBytes();

            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            IvParameterSpec iv = new IvParameterSpec(ivKey.getBytes());
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
            // Padding rounds the output up to the next multiple of 16 bytes, so a 5-byte input
            // yields 16 bytes, which is 32 hex characters.
            byte[] encrypted = cipher.doFinal(plainText.getBytes());
            return bytesToHex(encrypted);
        } catch (NoSuchAlgorithmException e) {
            ErrorLogger.log(e);
        } catch (InvalidKeyException e) {
            ErrorLogger.log(e);
        } catch (InvalidAlgorithmParameterException e) {
            ErrorLogger.log(e);
        } catch (NoSuchPaddingException e) {
            ErrorLogger.log(e);
        } catch (BadPaddingException e) {
            ErrorLogger.log(e);
        } catch (IllegalBlockSizeException e) {
            ErrorLogger.log(e);
        }
        return null;
    }
}
