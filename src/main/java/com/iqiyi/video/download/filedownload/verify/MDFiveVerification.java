/*
 * Computes upper-case hex MD5 digests of files and strings, and checks a downloaded file against
 * an expected digest. verify hashes the file through fileMD5, which streams it through a
 * DigestInputStream, then compares case-insensitively. Any failure to read the file therefore ends
 * in false.
 */
package com.iqiyi.video.download.filedownload.verify;

import android.text.TextUtils;

import com.iqiyi.video.download.filedownload.utils.DlException;

import java.io.FileInputStream;
import java.io.IOException;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MDFiveVerification implements BaseVerification {
    /**
     * Each byte becomes two upper-case hex characters, high nibble first, so a 16-byte MD5 digest
     * gives 32 characters.
     */
    private static String byteArrayToHex(byte[] byteArray) {
        // 首先初始化一个字符数组，用来存放每个16进制字符
        char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        // new一个字符数组，这个就是用来组成结果字符串的（解释一下：一个byte是八位二进制，也就是2位十六进制字符（2的8次方等于16的2次方））
        char[] resultCharArray = new char[byteArray.length * 2];
        // 遍历字节数组，通过位运算，转换成字符放到字符数组中去
        int index = 0;
        for (byte b : byteArray) {
            // b is widened to int with sign extension before the shift, and the 0xf mask keeps
            // only the high nibble: byte 0xAB (-85) gives 0xA → 'A', then 0xB → 'B'.
            resultCharArray[index++] = hexDigits[b >>> 4 & 0xf];
            resultCharArray[index++] = hexDigits[b & 0xf];
        }

        // 字符数组组合成字符串返回
        return new String(resultCharArray);
    }

    /**
     * 生成文件的md5校验值
     *
     * @param filePath 文件路径
     * @return 文件的md5值，失败时返回null
     */
    public static String fileMD5(String filePath) {
        FileInputStream fis = null;
        DigestInputStream dis = null;
        try {
            {
                // 拿到一个MD5转换器
                MessageDigest messageDigest = MessageDigest.getInstance("MD5");
                // 使用DigestInputStream
                fis = new FileInputStream(filePath);
                dis = new DigestInputStream(fis, messageDigest);
                // read的过程中进行MD5处理，直到读完文件
                byte[] buffer = new byte[256 * 1024];
                // Each read feeds the digest; the loop stops when read returns -1 at end of file.
                while (dis.read(buffer)>0)
                    ;
                // 通过messageDigest拿到的MD5值
                String md5Value = byteArrayToHex(dis.getMessageDigest().digest());
                return md5Value;
            }
        } catch (NoSuchAlgorithmException e) {
            // Both failures, including a missing file, fall through to return null.
            DlException.printStackTrace(e);
        } catch (IOException e) {
            DlException.printStackTrace(e);
        } finally {
            // This cleanup also runs after the return inside the try block.
            if (dis != null) {
                try {
                    dis.close();
                } catch (Exception e) {
                    DlException.printStackTrace(e);
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                    DlException.printStackTrace(e);
                }
            }
        }

        return null;
    }

    /**
     * Hex-encodes the MD5 of the string's UTF-8 bytes in the same upper-case form as
     * byteArrayToHex.
     */
    public static String md5(String string) {
        try {
            String result = "";
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.reset();
            digest.update(string.getBytes("UTF-8"));
            byte[] bytes = digest.digest();
            StringBuilder sb = new StringBuilder("");
            String str;
            char[] HEX = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
            for (byte b : bytes) {
                // Using >> with the 0x0F mask gives the same nibble as >>> would, because the mask
                // drops the sign-extended bits.
                str = HEX[b >> 4 & 0x0F] + "";
                sb.append(str);
                str = HEX[b & 0x0F] + "";
                sb.append(str);
            }
            result = sb.toString();
            return result;
        } catch (Exception e) {
            DlException.printStackTrace(e);
            // On any failure, including a null input, the input itself is returned in place of a
            // digest.
            return string;
        }
    }

    /**
     * 文件校验
     *
     * @param path   文件路径
     * @param md5Str md5字符串
     * @return 检验结果
     */
    @Override
    public boolean verify(String path, String md5Str) {
        String filemd5 = fileMD5(path);
        // The comparison ignores case, so an expected lower-case digest matches fileMD5's
        // upper-case output; a null or empty value on either side gives false.
        if (!TextUtils.isEmpty(filemd5) && !TextUtils.isEmpty(md5Str) && filemd5 != null && filemd5.equalsIgnoreCase(md5Str)) {
            return true;
        } else {
            return false;
        }
    }

}
