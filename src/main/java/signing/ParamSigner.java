/*
 * Computes request signatures and a few small helper values. sign keeps the non-empty parameters
 * and sorts their names by character code. It concatenates the upper-cased name and value pairs
 * between two copies of the key, then returns the SHA-1 digest as lowercase hex through sha1 and
 * toHex. toStringMap flattens a JSONObject into string pairs, and isAdPlayEnabled reads a stored
 * boolean switch.
 */
package signing;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

/**
 * 參數簽名相關工具類
 */
public class ParamSigner {

    private static String toHex(byte[] bytes) {
        StringBuilder stringBuilder = new StringBuilder();
        for (byte b : bytes == null ? new byte[0] : bytes) {
            // High nibble: (b + 256) % 256 maps the signed byte into 0..255. For b = -1 this gives
            // 255, and 255 / 16 = 15, which is 'f'.
            int i = (b + 256) % 256 / 16;
            if (i >= 0 && i < 16) {
                stringBuilder.append("0123456789abcdef".charAt(i));
            }
            // Low nibble: in Java, -1 % 16 is -1, which is shifted to 15, so byte -1 becomes "ff".
            // Each byte yields two characters.
            i = b % 16;
            if (i < 0) {
                i += 16;
            }
            stringBuilder.append("0123456789abcdef".charAt(i));
        }
        return stringBuilder.toString();
    }

    /**
     * 獲取訪問簽名
     * @param key 拼接在首尾的簽名密鑰
     * @param params 請求的參數
     * @return 簽名
     */
    public static String sign(String key, Map<String, String> params) {
        // A null key, or no parameters, yields an empty signature rather than a digest.
        if (key == null || params == null || params.isEmpty()) {
            return "";
        }

        List<String> list = new ArrayList<>();

        // Entries with a null or empty name or value are left out of the signature entirely.
        for (String name : params.keySet()) {
            if (name != null && !name.equals("")) {
                String valueStr = params.get(name);
                if (valueStr != null && !valueStr.equals("")) {
                    list.add(name);
                }
            }
        }

        // Orders by char code and puts a proper prefix first, for example "a" < "ab" < "b" and "B"
        // < "a".
        Collections.sort(list, new Comparator<String>() {
            @Override
            public int compare(String left, String right) {
                if (left != null && right != null) {
                    for (int i = 0; i < left.length(); i++) {
                        if (i >= right.length()) {
                            return 1;
                        } else {
                            int res = left.charAt(i) - right.charAt(i);
                            if (res > 0) {
                                return 1;
                            } else if (res < 0) {
                                return -1;
                            }
                        }
                    }

                    return left.length() >= right.length() ? 0 : -1;
                }

                return 0;
            }
        });
        final StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(key);

        // Example: key "K" with {b: "x", a: "y1"} builds "KAY1BXK" before hashing.
        for (String name : list) {
            stringBuilder.append(toUpperAscii(name));
            String value = params.get(name);
            stringBuilder.append(toUpperAscii(value));
        }

        stringBuilder.append(key);

        return sha1(stringBuilder.toString());
    }

    public static boolean isAdPlayEnabled() {
        // Defaults to true when nothing has been stored.
        return SharedPreferencesFactory.get(QyContext.getAppContext(), "PHA-ADR_PHA-APL_1_ccply1385", true);
    }

    /**
     * Returns null for a null object or when reading fails, and an empty map for an empty object.
     * Values come from optString, with "" as the default.
     */
    public static Map<String, String> toStringMap(JSONObject jo) {

        Map<String, String> map = new HashMap<>();
        if (jo != null) {
            try {
                Iterator<?> keys = jo.keys();
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    String val = jo.optString(key, "");
                    map.put(key, val);
                }
                return map;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 小寫轉大寫
     */
    private static String toUpperAscii(String input) {
        if (input == null) {
            return "";
        }
        final StringBuilder stringBuilder = new StringBuilder();

        for (char c : input.toCharArray()) {
            // Only ASCII a–z change, so digits and other characters pass through unchanged; for
            // example "y1" becomes "Y1".
            if ((c >= 'a') && (c <= 'z')) {
                c -= ('a' - 'A'); // <=> 'A' + (c - 'a')
                stringBuilder.append(c);
            } else {
                stringBuilder.append(c);
            }
        }
        return stringBuilder.toString();
    }

    private static String sha1(String input) {
        String resultString = "";
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA1");
            // getBytes uses the platform default charset, and a null input hashes an empty byte
            // array.
            byte[] bytes = messageDigest.digest(input != null ? input.getBytes() : (new byte[0]));
            resultString = toHex(bytes);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return resultString;
    }
}
