/*
 * Holds three standalone helpers. The first decrypts AES data in CBC mode with PKCS5 padding,
 * using a fixed IV from a class constant; the string form Base64-decodes its input, takes the key
 * as UTF-8 bytes and decodes the result as UTF-8. The other two use an Android Context: one finds
 * the installed APK path and one reads an assets file as text.
 */
package com.velreren.qyapm.agent.android.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class FileUtils {
    /**
     * Used as the IV for every call, so ciphertext must have been produced with these same bytes;
     * CBC requires exactly 16 bytes, which this ASCII string encodes to under UTF-8.
     */
    final static private String IV_STRING = "A-BB-CCCC-DDDDDD";
    final static private String charset = "UTF-8";

    /**
     * AES解密
     *
     * @param content    byte[]形式的待解密数据
     * @param cipherPass byte[]形式的密钥
     * @return 源字节数据（解密后）
     */
    public static byte[] aesDecryptBytes(byte[] content, byte[] cipherPass) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // The key bytes go straight into SecretKeySpec, so their length must be a valid AES key
        // size such as 16 bytes, or cipher init throws InvalidKeyException.
        return cipherOperation(content, cipherPass, Cipher.DECRYPT_MODE);
    }

    /**
     * AES解密
     *
     * @param content    字符串形式的待解密数据
     * @param cipherPass 字符串形式的密钥
     * @return String形式的源数据（解密后）
     */
    public static String aesDecryptString(String content, String cipherPass) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Base64.DEFAULT accepts line breaks in the input; a wrong key or corrupted input usually
        // surfaces as BadPaddingException from doFinal rather than as garbled text.
        return new String(aesDecryptBytes(Base64.decode(content, Base64.DEFAULT), cipherPass.getBytes(charset)), charset);
    }

    /**
     * 加密/解密算法执行
     */
    private static byte[] cipherOperation(byte[] content, byte[] cipherPass, int mode) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Takes a mode so one routine serves any Cipher mode, though only DECRYPT_MODE is passed
        // from this class.
        SecretKeySpec secretKeySpec = new SecretKeySpec(cipherPass, "AES");
        byte[] ivData = IV_STRING.getBytes(charset);
        IvParameterSpec iv = new IvParameterSpec(ivData);
        // A new Cipher is created on each call, so no cipher state is shared between threads.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, secretKeySpec, iv);
        // doFinal processes the whole buffer at once and strips the PKCS5 padding on decryption,
        // so output is up to 16 bytes shorter than the input.
        return cipher.doFinal(content);
    }

    // 获取当前apk路径
    public static String getApkFilePath(Context context) {
        String packageName = context.getPackageName();
        PackageManager pm = context.getPackageManager();
        try {
            // Flags 0 requests no extra metadata; publicSourceDir is the path of the APK the app
            // was installed from.
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            return info.publicSourceDir;
        } catch (Throwable e) {
        }
        // Any failure, including a missing package, returns null, so callers must check for it.
        return null;
    }

    // 读取assets里面文件的内容
    public static String readAssetsFile(Context context, String file_name) {
        StringBuilder stringBuilder = new StringBuilder();
        BufferedReader bf = null;
        InputStream stream = null;
        try {
            stream = context.getAssets().open(file_name);
            bf = new BufferedReader(new InputStreamReader(stream, charset));

            String line;
            // readLine drops line terminators and each line is re-added with a "\n", so CRLF files
            // come back with LF only and the result always ends in a newline unless the file is
            // empty.
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bf != null) {
                try {
                    bf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return stringBuilder.toString();
    }
}
