/*
 * Encrypts text with a hybrid scheme: a fresh 256-bit AES key encrypts the text in CBC mode, RSA
 * with PKCS#1 padding encrypts that key, and the two parts are joined and Base64-encoded.
 * Decryption splits the decoded bytes at the RSA modulus length, recovers the AES key with the
 * private key and then decrypts the rest. Both paths share the two Base64 helpers, so output from
 * encryptRsaAes decrypts in decryptRsaAes with the matching private key.
 */
package app.garlero;

import android.util.Base64;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class RsaAesCrypto {
    /**
     * DEFAULT decoding accepts input with or without line breaks, so it reads what base64Encode
     * writes.
     */
    public static byte[] base64Decode(String base64) {
        return Base64.decode(base64, Base64.DEFAULT);
    }

    /**
     * NO_WRAP keeps the output on one line with no trailing newline.
     */
    public static String base64Encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /**
     * Expects the layout written by encryptRsaAes: first the RSA block, as long as the modulus in
     * bytes, then the AES ciphertext. The private key must be PKCS#8 DER in Base64.
     */
    public static String decryptRsaAes(String encryptedBase64, String privateKeyBase64) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] privateKeyBytes = base64Decode(privateKeyBase64);
        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(privateKeyBytes);
        RSAPrivateKey privateKey = (RSAPrivateKey) KeyFactory.getInstance("RSA").generatePrivate(keySpec);

        byte[] encryptedData = base64Decode(encryptedBase64);

        // The modulus length in bytes is where the key block ends: a 2048-bit modulus gives 256,
        // so bytes 0..255 are the RSA block and the remaining bytes are AES data.
        int keySize = privateKey.getModulus().bitLength() / 8;
        // Input shorter than one RSA block cannot hold the encrypted key, so it is rejected before
        // any cipher runs.
        if (encryptedData.length < keySize) {
            throw new IllegalArgumentException("Invalid encrypted data length");
        }

        byte[] encryptedAesKey = new byte[keySize];
        System.arraycopy(encryptedData, 0, encryptedAesKey, 0, keySize);

        int aesDataLength = encryptedData.length - keySize;
        byte[] encryptedAesData = new byte[aesDataLength];
        System.arraycopy(encryptedData, keySize, encryptedAesData, 0, aesDataLength);

        Cipher rsaCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsaCipher.init(Cipher.DECRYPT_MODE, privateKey);
        // PKCS#1 unpadding yields the raw AES key bytes. A wrong private key or a corrupted block
        // fails here with BadPaddingException.
        byte[] decryptedAesKeyBytes = rsaCipher.doFinal(encryptedAesKey);
        Key aesKey = new SecretKeySpec(decryptedAesKeyBytes, "AES");

        IvParameterSpec ivSpec = new IvParameterSpec(aesKey.getEncoded(), 0, 16);
        Cipher aesCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        aesCipher.init(Cipher.DECRYPT_MODE, aesKey, ivSpec);

        // PKCS5 padding is stripped here, so the result has the original text length.
        byte[] decryptedData = aesCipher.doFinal(encryptedAesData);

        return new String(decryptedData);
    }

    /**
     * The public key must be X.509 SubjectPublicKeyInfo DER in Base64. A new AES key is generated
     * on each call, so the same text gives different output each time.
     */
    public static String encryptRsaAes(String plainText, String publicKeyBase64) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] publicKeyBytes = base64Decode(publicKeyBase64);
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(publicKeyBytes);
        PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(keySpec);

        KeyGenerator keyGen = KeyGenerator.getInstance("AES");
        // 256 bits is 32 key bytes, well under the PKCS#1 limit of modulus bytes minus 11 (245 for
        // a 2048-bit key).
        keyGen.init(256);
        Key aesKey = keyGen.generateKey();

        IvParameterSpec ivSpec = new IvParameterSpec(aesKey.getEncoded(), 0, 16);
        Cipher aesCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        aesCipher.init(Cipher.ENCRYPT_MODE, aesKey, ivSpec);
        // PKCS5 padding always pads up to the next multiple of 16: a 20-byte text gives 32 bytes,
        // and a 32-byte text gives 48.
        byte[] encryptedData = aesCipher.doFinal(plainText.getBytes());

        Cipher rsaCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsaCipher.init(Cipher.ENCRYPT_MODE, publicKey);
        // The RSA output is always as long as the modulus in bytes, for example 256 for 2048 bits.
        // This is the split point that decryptRsaAes computes.
        byte[] encryptedAesKey = rsaCipher.doFinal(aesKey.getEncoded());

        // The key block comes first and the ciphertext second; decryptRsaAes depends on this
        // order.
        byte[] combined = new byte[encryptedAesKey.length + encryptedData.length];
        System.arraycopy(encryptedAesKey, 0, combined, 0, encryptedAesKey.length);
        System.arraycopy(encryptedData, 0, combined, encryptedAesKey.length, encryptedData.length);

        return base64Encode(combined);
    }
}
