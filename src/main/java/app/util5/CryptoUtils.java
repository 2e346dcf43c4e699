package app.util5;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

import utils.AesUtils;

public class CryptoUtils {

    /**
     * Lowercase digits, so toHex output is all lowercase.
     */
    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5','6', '7', '8', '9','a', 'b', 'c', 'd', 'e', 'f'};

    private static final byte[] ZERO_IV = {
            0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0
    };

    /**
     * 已知字符串需要对其进行 MD5 摘要，返回结果中的英文字符全部为小写
     * @param text 字符串
     * @return MD5 摘要结果
     */
    public static String md5(String text) {
        // Java always supports UTF-8, so the catch branch that ends in null is not expected to
        // run.
        try {
            return md5Bytes(text.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException should) {
            Logger2.logError("SecretUtil", "should never happen!", should);
        }
        return null;
    }

    /**
     * Hashes the whole input in one update; returns null only if the MD5 algorithm is unavailable.
     */
    private static String md5Bytes(byte[] input) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(input);
            byte[] digest = md.digest();
            return toHex(digest);
        } catch (NoSuchAlgorithmException e) {
            Logger2.logError("SecretUtil", "Should never happen!", e);
            return null;
        }
    }

    /**
     * NO_WRAP keeps the output on one line; Base64 output is ASCII, so building the string with
     * the default charset keeps it unchanged.
     */
    public static String base64Encode(byte[] value) {
        return new String(Base64.encode(value, Base64.NO_WRAP));
    }

    public static byte[] base64Decode(byte[] value) {
        return Base64.decode(value, Base64.NO_WRAP);
    }

    public static byte[] encrypt(byte[] value) {
        return AesUtils.encrypt(value);
    }

    public static byte[] decrypt(byte[] value) {
        return AesUtils.decrypt(value);
    }

    // 每个字符减1（decode为true）或加1后再做Base64编码
    public static String obfuscate(String text, boolean decode) {
        // With decode false, "ab" becomes "bc" before encoding; with decode true, "bc" becomes
        // "ab".
        StringBuilder sb = new StringBuilder();
        int len = text.length();
        if(decode){
	        for(int i = 0; i < len; ++ i) {
	            char curChar = (char) (text.charAt(i) - 1);
	            sb.append(curChar);
	        }
        }else{
	        for(int i = 0; i < len; ++ i) {
	            char curChar = (char) (text.charAt(i) + 1);
	            sb.append(curChar);
	        }
        }
        // The bytes use the platform default charset, as decodeShift does when it reads them back.
        return base64Encode(sb.toString().getBytes());
    }
    /**
     * 解密
     * @param encoded 加密消息
     * @return 解密后字符串
     */
    public static String decodeShift(String encoded){
        byte[] array = base64Decode(encoded.getBytes());
        String oriStr = new String(array);
        int len = oriStr.length();
        StringBuilder sb = new StringBuilder();
        for(int i = 0; i < len; ++ i) {
            char curChar = (char) (oriStr.charAt(i) - 1);
            sb.append(curChar);
        }
        return sb.toString();
    }

    // Base64解码后先按加1还原，若"ua"为H5标识则直接返回；否则按减1还原并写入指定ua
    public static String decodeUaPayload(String uap, String ua) {
        // The first pass adds one to each decoded char; if that gives JSON whose "ua" is the H5
        // marker, the shifted text is returned without rewriting.
        byte[] array = base64Decode(uap.getBytes());
        String oriStr = new String(array);
        int len = oriStr.length();
        StringBuilder sb = new StringBuilder();
        for(int i = 0; i < len; ++ i) {
            char curChar = (char) (oriStr.charAt(i) + 1);
            sb.append(curChar);
        }
        String payloadJson = sb.toString();
        try{
            JSONObject jsonObj = new JSONObject(payloadJson);
            String pb = jsonObj.getString("ua");
            if ("vendor_h5".equals(pb)) {
                return payloadJson;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The second pass subtracts one instead; the result must parse and contain key "0" or null
        // is returned, and on success its "ua" is replaced with the given value.
        sb = new StringBuilder();
        for(int i = 0; i < len; ++ i) {
            char curChar = (char) (oriStr.charAt(i) - 1);
            sb.append(curChar);
        }
        payloadJson = sb.toString();
        try{
            JSONObject jsonObj = new JSONObject(payloadJson);
            String authcookie = jsonObj.getString("0");
            jsonObj.put("ua",
                    ua);
            return jsonObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * True only when the body parses as JSON and its "ua" equals the H5 marker; bad JSON or a
     * missing key gives false.
     */
    public static boolean isVendorH5Ua(String requestBody){
        try{
            JSONObject jsonObj = new JSONObject(requestBody);
            String pb = jsonObj.getString("ua");
            return "vendor_h5".equals(pb);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Emits two hex chars per byte, high nibble first; the mask and unsigned shift keep negative
     * bytes in range, so byte 0xAF gives "af".
     */
    static public String toHex(byte[] array) {
        StringBuilder sb = new StringBuilder(array.length * 2);
        for (int i = 0; i < array.length; i++) {
            sb.append(HEX_DIGITS[(array[i] & 0xf0) >>> 4]);
            sb.append(HEX_DIGITS[array[i] & 0x0f]);
        }
        return sb.toString();
    }
}
